/*
 * Checks the crafting recipe that turns three potion bottles and a bucket into a petrification
 * bucket. Taking the result must leave a bottle item in each bottle slot and empty the bucket
 * slot. The helper opens a real crafting screen and fills the grid, so the result slot updates as
 * the slots change.
 */
package welsario.items.potions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1713;
import net.minecraft.class_1714;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_747;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.petrification.Petrification;

class PotionBucketRecipeTest {
	private static class_1714 grid(class_3222 player, class_1842 potion) {
		// Opens a crafting screen for the player so the grid becomes the player's current handler,
		// which the helper then casts and fills.
		player.method_17355(new class_747((id, inventory, user) -> new class_1714(id, inventory), class_2561.method_43470("Crafting")));
		class_1714 table = (class_1714) player.field_7512;
		// Grid slots 1 to 3 get bottles of the given potion and slot 5 gets a bucket. Slot 0 is
		// the result.
		for (int slot = 1; slot <= 3; slot++) table.method_7611(slot).method_48931(class_1844.method_8061(new class_1799(class_1802.field_8574), potion));
		table.method_7611(5).method_48931(new class_1799(class_1802.field_8550));
		return table;
	}

	@Test
	void threePetrificationBottlesAndABucketCraftThePetrificationBucketLeavingTheBottles() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		class_1714 table = grid(player, Petrification.POTION);
		// A pickup click on result slot 0 takes the crafted item onto the cursor, where the bucket
		// is expected.
		table.method_7593(0, 0, class_1713.field_7790, player);
		assertTrue(table.method_34255().method_31574(Petrification.BUCKET));
		// Each of slots 1 to 3 must keep a bottle item after crafting, while slot 5 is emptied.
		for (int slot = 1; slot <= 3; slot++) assertTrue(table.method_7611(slot).method_7677().method_31574(class_1802.field_8469));
		assertTrue(table.method_7611(5).method_7677().method_7960());
	}

	@Test
	void bottlesOfAnotherPotionCraftNothing() {
		MinecraftServer server = Main.start(false);
		// The same layout with enlarging bottles must leave the result slot empty.
		class_1714 table = grid(server.method_3760().method_14571().get(0), class_1844.method_8063(SizePotion.ENLARGING.bottle()));
		assertTrue(table.method_7611(0).method_7677().method_7960());
	}
}
