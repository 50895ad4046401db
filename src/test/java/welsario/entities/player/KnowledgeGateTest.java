/*
 * Checks that crafting a recipe that uses item field_8725 gives an empty result at 250 INT points
 * and a result at 400. A test recipe is added to the server, a crafting menu is opened for the
 * player, and the result slot is read after each insert.
 */
package welsario.entities.player;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1661;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1714;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1856;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3955;
import net.minecraft.class_5455;
import net.minecraft.class_8566;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class KnowledgeGateTest {
	// One redstone in the grid crafts a redstone block: crafting with redstone needs Regular INT.
	private static final class_3955 REDSTONE_BLOCK = new class_3955() {
		// Matches any grid that holds at least one field_8725 stack, wherever it is placed.
		public boolean method_8115(class_8566 grid, class_1937 world) {
			return grid.method_51305().stream().anyMatch(stack -> stack.method_31574(class_1802.field_8725));
		}

		// Crafting returns the same kind of new stack that method_8110 builds.
		public class_1799 method_8116(class_8566 grid, class_5455 registries) { return method_8110(registries); }
		public boolean method_8113(int width, int height) { return true; }
		public class_1799 method_8110(class_5455 registries) { return new class_1799(class_1802.field_8793); }
		public class_2960 method_8114() { return new class_2960("ssc-extras", "test_redstone_block"); }
		// No serializer is given. The test only adds the recipe through standIn$add.
		public class_1865<?> method_8119() { return null; }
		public class_2371<class_1856> method_8117() {
			class_2371<class_1856> ingredients = class_2371.method_10211();
			ingredients.add(new class_1856(new class_1799(class_1802.field_8725)));
			return ingredients;
		}
	};

	/**
	 * Opens the menu through the player so that it becomes field_7512, then casts that field back.
	 * The cast works because the factory always builds a class_1714.
	 */
	private static class_1714 openCraftingTable(class_3222 player) {
		player.method_17355(new class_3908() {
			public class_2561 method_5476() { return class_2561.method_43471("container.crafting"); }
			public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 owner) { return new class_1714(syncId, inventory); }
		});
		return (class_1714) player.field_7512;
	}

	@Test
	void craftingWithRedstoneGivesNoResultBelowRegularInt() {
		MinecraftServer server = Main.start(false);
		server.method_3772().standIn$add(REDSTONE_BLOCK);
		class_3222 player = server.method_3760().method_14571().get(0);
		PlayerMind.setPoints(player, 250);
		class_1714 table = openCraftingTable(player);
		// Slot 1 is a grid slot and slot 0 is the result slot, which must stay empty at 250
		// points.
		table.method_7611(1).method_48931(new class_1799(class_1802.field_8725));
		assertTrue(table.method_7611(0).method_7677().method_7960());

		PlayerMind.setPoints(player, 400);
		// The grid slot is filled again after the points change, so the result is read after a
		// fresh insert and not left over from the refused one.
		table.method_7611(1).method_48931(new class_1799(class_1802.field_8725));
		assertFalse(table.method_7611(0).method_7677().method_7960());
	}
}
