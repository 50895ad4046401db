/*
 * Checks the harvester-seeder cart on two wheat plots. tow turns the first player into drake stage
 * FORMS[2] and lays farmland under z 1 and 2. It spawns the cart at z 0.5 with seeds in slot 0 and
 * hitches it to the drake, placed one tow length further along z. Each test then moves the drake
 * so one server tick drags the cart to z 2.5 over both plots, and checks the crops and the cargo.
 */
package welsario.entities.cart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1792;
import net.minecraft.class_1798;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.drakes.EarthenDrake;

class CartFarmingTest {
	/**
	 * A block item made for the wheat block, used as the seed cargo the cart plants from.
	 */
	private static final class_1792 WHEAT_SEEDS = new class_1798(class_2246.field_10293, new class_1792.class_1793());

	private static class_2680 wheat(int age) {
		// Wheat state at the given age; 7 is the ripe age the first test harvests, 0 a fresh
		// planting.
		return class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, age);
	}

	// A drake hitches the cart at z 0.5 and tows it two blocks south, over the crops of z 1 and 2.
	private static CartEntity tow(MinecraftServer server, CartKind kind, int seeds) {
		class_3218 world = server.method_30002();
		class_3222 drake = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(drake, EarthenDrake.FORMS[2]);
		for (int z = 1; z <= 2; z++) world.method_8652(new class_2338(0, 63, z), class_2246.field_10362.method_9564(), 3);
		CartEntity cart = new CartEntity(Carts.TYPES.get(kind), world, kind);
		cart.method_5808(0.5, 64.0, 0.5, 0.0F, 0.0F);
		world.method_8649(cart);
		cart.method_5447(0, new class_1799(WHEAT_SEEDS, seeds));
		// The drake starts exactly one tow length past the cart along z, so hitching happens at
		// tow distance.
		drake.method_5814(0.5, 64.0, 0.5 + CartTowing.towLength(drake));
		cart.hitch(drake, drake, false);
		return cart;
	}

	@Test
	void aHarvesterSeederReapsRipeWheatAndReplantsItFromItsCargo() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		for (int z = 1; z <= 2; z++) world.method_8652(new class_2338(0, 64, z), wheat(7), 3);
		CartEntity cart = tow(server, CartKind.HARVESTER_SEEDER, 5);
		// With the drake at z 2.5 plus the tow length, one tick should leave the cart at z 2.5,
		// past both z 1 and z 2.
		cart.hauler().method_5814(0.5, 64.0, 2.5 + CartTowing.towLength(cart.hauler()));
		server.standIn$tick(1);
		for (int z = 1; z <= 2; z++) assertEquals(wheat(0), world.method_8320(new class_2338(0, 64, z)));
		// Five seeds less one per replanted plot leaves 3.
		assertEquals(3, cart.method_5438(0).method_7947());
		// The cargo gains 2 of item field_8861, one per harvested plant.
		assertEquals(2, cart.method_18861(class_1802.field_8861));
	}

	@Test
	void aSeederSowsBareFarmlandButLeavesGrowingWheat() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		// Only z 2 has wheat, at age 3; z 1 is bare farmland.
		world.method_8652(new class_2338(0, 64, 2), wheat(3), 3);
		CartEntity cart = tow(server, CartKind.HARVESTER_SEEDER, 5);
		cart.hauler().method_5814(0.5, 64.0, 2.5 + CartTowing.towLength(cart.hauler()));
		server.standIn$tick(1);
		assertEquals(wheat(0), world.method_8320(new class_2338(0, 64, 1)));
		assertEquals(wheat(3), world.method_8320(new class_2338(0, 64, 2)));
		// Only the bare plot took a seed: 5 - 1 = 4.
		assertEquals(4, cart.method_5438(0).method_7947());
	}
}
