/*
 * Checks the size potions and the mod's main creative tab. Drinking enlarging must scale the
 * standing height by 1.1 and leave a bottle in hand. The brewing chain must lead from the
 * morph-training potion to enlarging and then to shrinking. The main tab must be registered and
 * list both the enlarging bottle and the morph-training potion.
 */
package welsario.items.potions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1845;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4050;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.MorphTraining;

class SizePotionTest {
	@Test
	void drinkingEnlargingMakesThePlayerATenthTaller() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Standing height before drinking. After 60 ticks it must be 1.1 times that, within 1e-4;
		// for example, 1.8 becomes 1.98.
		float height = player.method_18377(class_4050.field_18076).field_18068;
		player.method_6122(class_1268.field_5808, SizePotion.ENLARGING.bottle());
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		server.standIn$tick(60);
		assertEquals(height * 1.1F, player.method_18377(class_4050.field_18076).field_18068, 1.0E-4F);
		// Drinking must leave the bottle item in the main hand.
		assertTrue(player.method_6047().method_31574(class_1802.field_8469));
	}

	@Test
	void brewingLeadsFromMorphFlexibilityToEnlargingToShrinking() {
		Main.start(false);
		// Brewing the morph-training potion with the first ingredient must match the enlarging
		// bottle's NBT. Brewing that result with the second ingredient must match the shrinking
		// bottle's NBT. Only NBT is compared, so the check concerns which potion results.
		class_1799 enlarging = class_1845.method_8078(new class_1799(class_1802.field_17517), MorphTraining.potion(class_1802.field_8574));
		assertEquals(SizePotion.ENLARGING.bottle().method_7969(), enlarging.method_7969());
		assertEquals(SizePotion.SHRINKING.bottle().method_7969(), class_1845.method_8078(new class_1799(class_1802.field_8711), enlarging).method_7969());
	}

	@Test
	void theMainTabExistsAndShowsThePotions() {
		Main.start(false);
		// Registry key for the ssc-extras:main tab. It must exist in the tab registry before its
		// entries are read.
		class_5321<class_1761> main = class_5321.method_29179(class_7924.field_44688, new class_2960("ssc-extras", "main"));
		assertTrue(class_7923.field_44687.method_10250(main.method_29177()));
		// Entries come from the Fabric item group event for that tab. The two potions are found by
		// full stack equality, so both item and NBT must match.
		List<class_1799> shown = ItemGroupEvents.entries(main);
		assertTrue(shown.stream().anyMatch(stack -> class_1799.method_7973(stack, SizePotion.ENLARGING.bottle())));
		assertTrue(shown.stream().anyMatch(stack -> class_1799.method_7973(stack, MorphTraining.potion(class_1802.field_8574))));
	}
}
