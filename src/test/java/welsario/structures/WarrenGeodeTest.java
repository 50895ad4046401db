/*
 * Builds a warren the way world generation leaves one: a registered structure whose start is kept
 * in chunk (0, 0) and referenced from it. It then asks class_5588 to generate at a point inside
 * the warren's piece. The test passes only if method_13151 reports false and the block at that
 * point is unchanged.
 */
package welsario.structures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Optional;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2470;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3233;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_3471;
import net.minecraft.class_5588;
import net.minecraft.class_5589;
import net.minecraft.class_5821;
import net.minecraft.class_7151;
import net.minecraft.class_7924;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

class WarrenGeodeTest {
	@Test
	void aGeodeTouchingAKoboldWarrenIsNotPlaced() {
		class_3218 world = Main.start(false).method_30002();
		// Every start of this structure holds one piece, boxed from (0, -40, 0) to (15, -30, 15).
		class_3195 warren = new class_3195(new class_3195.class_7302(null)) {
			protected Optional<class_3195.class_7150> method_38676(class_3195.class_7149 context) {
				return Optional.of(new class_3195.class_7150(new class_2338(0, -40, 0), pieces -> pieces.method_35462(
						new class_3471.class_3480(new class_3341(0, -40, 0, 15, -30, 15), class_2470.field_11467))));
			}

			public class_7151<?> method_41618() { return null; }
		};
		class_2378.method_10230(world.method_30349().method_30530(class_7924.field_41246), new class_2960("ssc-extras", "kobold_warren"), warren);
		// What world generation does for the warren: its start kept in its chunk, and referenced from there
		class_1923 home = new class_1923(0, 0);
		class_3449 start = warren.method_41614(world.method_30349(), world.method_14178().method_12129(), null, null, null, 0L, home, 0, world, biome -> true);
		class_2791 chunk = world.method_8402(0, 0, class_2806.field_16423, true);
		chunk.method_12184(warren, start);
		chunk.method_12179().computeIfAbsent(warren, structure -> new LongOpenHashSet()).add(home.method_8324());

		// (8, -35, 8) lies inside that box: x and z of 8 are within 0 to 15, and y of -35 is
		// within -40 to -30.
		class_2338 origin = new class_2338(8, -35, 8);
		// A known block at the origin lets the last assertion tell whether anything was written
		// there.
		world.method_8652(origin, class_2246.field_10340.method_9564(), 3);
		assertFalse(new class_5588().method_13151(new class_5821<>(new class_3233(world, home), origin, new class_5589(-4, 4))));
		assertEquals(class_2246.field_10340, world.method_8320(origin).method_26204());
	}
}
