/*
 * Three collar tests. In the first, crafting a taming collar with a familiar-fox potion gives a
 * collar with the fox infusion that passes the binding check and leaves field_8469 in the potion
 * slot. Using that collar gives the player the matching transformative effect after a tick. In the
 * second, a cursed collar stays in the inventory while the uncursed auto-equip rule is off and
 * moves into collar slot 0 once the rule is on. In the third, a taming collar in the trinkets
 * chest necklace slot is moved to collar slot 0 on the next tick.
 */
package welsario.items.collar;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.trinkets.api.TrinketsApi;

import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1714;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1890;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.items.RegCustomPotions;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;
import net.onixary.shapeShifterCurseFabric.status_effects.RegTStatusEffect;

import org.junit.jupiter.api.Test;

import welsario.config.WelsaRioGameRules;

class CollarsTest {
	@Test
	void aCollarCraftedWithAFoxPotionIsInfusedAndCursesItsWearer() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Opens a crafting menu on the player so the test can fill its grid slots directly and
		// take the result.
		player.method_17355(new class_747((id, inventory, user) -> new class_1714(id, inventory), class_2561.method_43470("Crafting")));
		class_1714 table = (class_1714) player.field_7512;
		table.method_7611(1).method_48931(new class_1799(Collars.TAMING));
		// The potion item carries the familiar-fox form potion; grid slots 1 and 2 are the two
		// inputs.
		table.method_7611(2).method_48931(class_1844.method_8061(new class_1799(class_1802.field_8574), RegCustomPotions.FAMILIAR_FOX_FORM_POTION));
		// A click on slot 0, the result slot, crafts the collar; the next line reads it back from
		// the menu.
		table.method_7593(0, 0, class_1713.field_7790, player);
		class_1799 collar = table.method_34255();
		assertSame(RegTStatusEffect.TO_FAMILIAR_FOX_0_EFFECT, Collars.infusion(collar));
		assertTrue(class_1890.method_8224(collar));
		// The potion slot must hold a leftover item instead of becoming empty.
		assertTrue(table.method_7611(2).method_7677().method_31574(class_1802.field_8469));
		player.method_6122(class_1268.field_5808, collar);
		player.field_13974.method_14256(player, player.method_37908(), collar, class_1268.field_5808);
		server.standIn$tick(1);
		assertSame(RegTStatusEffect.TO_FAMILIAR_FOX_0_EFFECT, PlayerFormComponent.COMPONENT.get(player).transformativeEffect.effect);
	}

	@Test
	void aCursedCollarStaysInTheInventoryWhenTheRuleForUncursedPlayersIsOff() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// The rule is turned off before the collar is placed, so the first tick runs with it off.
		server.method_3767().method_20746(WelsaRioGameRules.CURSED_LOOT_AUTO_EQUIP_UNCURSED).method_20758(false, server);
		player.method_31548().method_5447(9, new class_1799(Collars.CURSED));
		server.standIn$tick(1);
		assertTrue(player.method_31548().method_5438(9).method_31574(Collars.CURSED));
		server.method_3767().method_20746(WelsaRioGameRules.CURSED_LOOT_AUTO_EQUIP_UNCURSED).method_20758(true, server);
		server.standIn$tick(1);
		// Once the rule is back on, one tick is enough to empty slot 9 and fill collar slot 0.
		assertTrue(player.method_31548().method_5438(9).method_7960());
		assertTrue(CollarSlots.get(player).get(0).stack().method_31574(Collars.CURSED));
	}

	@Test
	void aCollarAnOlderVersionLeftInATrinketsSlotMovesToTheNecklaceSlot() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Puts the collar straight into the first necklace slot of the trinkets chest group, not
		// into the collar slots.
		TrinketsApi.getTrinketComponent(player).orElseThrow().getInventory().get("chest").get("necklace").setStack(0, new class_1799(Collars.TAMING));
		server.standIn$tick(1);
		assertTrue(TrinketsApi.getTrinketComponent(player).orElseThrow().getInventory().get("chest").get("necklace").getStack(0).method_7960());
		assertTrue(CollarSlots.get(player).get(0).stack().method_31574(Collars.TAMING));
	}
}
