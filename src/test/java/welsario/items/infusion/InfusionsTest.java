/*
 * Checks that a pickaxe stored in the player's infusion data sets the digging speed on stone only
 * while the main hand is empty. A test-only item registered below gives a known speed on stone.
 * The helper writes that item into the player's saved data, reloads the data, and reads the speed
 * back with a given stack in hand.
 */
package welsario.items.infusion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

class InfusionsTest {
	// A pickaxe of this test: four times as fast as a hand on stone.
	private static final class_1792 PICKAXE = class_2378.method_10230(class_7923.field_41178, new class_2960("ssc-extras-test", "pickaxe"),
		new class_1792(new class_1792.class_1793()) {
			@Override
			public float method_7865(class_1799 stack, class_2680 state) {
				// Gives 4.0 only for the stone block's states and 1.0 for every other state.
				return state.method_27852(class_2246.field_10340) ? 4.0F : 1.0F;
			}
		});

	/** How fast the player digs stone holding the stack, with the pickaxe infused through its saved data. */
	private static float diggingSpeedWithInfusedPickaxe(class_1799 held) {
		class_3222 player = Main.start(false).method_3760().method_14571().get(0);
		// Round-trips the player through NBT. It writes the player out and puts the saved pickaxe
		// stack under the PICKAXE slot name in the infusion component's Items compound. Reading
		// the data back makes the infusion arrive as it would from a save.
		class_2487 nbt = new class_2487();
		player.method_5647(nbt);
		nbt.method_10562("cardinal_components").method_10562("ssc-extras:infusions").method_10562("Items")
			.method_10566(InfusionSlot.PICKAXE.name(), new class_1799(PICKAXE).method_7953(new class_2487()));
		player.method_5651(nbt);
		// The held stack is placed after loading. The digging speed is then taken against stone's
		// default state.
		player.method_6122(class_1268.field_5808, held);
		return player.method_7351(class_2246.field_10340.method_9564());
	}

	@Test
	void anInfusedPickaxeDigsForTheBareHand() {
		assertEquals(4.0F, diggingSpeedWithInfusedPickaxe(class_1799.field_8037));
	}

	@Test
	void anItemInTheHandKeepsTheInfusedPickaxeOut() {
		// Holding any item must give 1.0, the pickaxe's non-stone speed, instead of the infused
		// 4.0.
		assertEquals(1.0F, diggingSpeedWithInfusedPickaxe(new class_1799(class_1802.field_8550)));
	}
}
