/*
 * Finds the registered DrakeFarmStructure and starts it in chunk (0, 0) with a generator that
 * gives GROUND for every column. The start is stored in that chunk and in the world's structure
 * accessor. Each chunk the start's box covers is then finished through a class_3898, and the
 * method returns the farm that DrakeFarms.placed(world) lists first.
 */
package welsario.structures.farm;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.class_1923;
import net.minecraft.class_2794;
import net.minecraft.class_2839;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_3898;
import net.minecraft.class_5539;
import net.minecraft.class_7138;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/** Test fixture: the drake farm of the mod's data started in chunk (0, 0) on ground at y 64 and generated chunk by chunk, as world generation does. */
public final class Farms {
	public static final int GROUND = 64;

	private Farms() {
	}

	public static FarmSite place(MinecraftServer server) {
		class_3218 world = server.method_30002();
		DrakeFarmStructure structure = (DrakeFarmStructure) server.method_30611().method_30530(class_7924.field_41246).method_10223(new class_2960("ssc-extras", "drake_farm"));
		class_2794 generator = new class_2794() {
			@Override
			public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 view, class_7138 noise) {
				return GROUND;
			}
		};
		class_1923 origin = new class_1923(0, 0);
		class_3449 start = structure.method_41614(server.method_30611(), generator, null, null, null, 0L, origin, 0, world, biome -> true);
		world.method_8402(0, 0, null, false).method_12184(structure, start);
		world.method_27056().standIn$add(start);
		class_3341 box = start.method_14969();
		class_3898 storage = new class_3898(world);
		// >> 4 turns block coordinates into chunk coordinates and rounds down for negatives, so a
		// box from x -5 to 40 covers chunks -1 to 2.
		for (int x = box.method_35415() >> 4; x <= box.method_35418() >> 4; x++) {
			for (int z = box.method_35417() >> 4; z <= box.method_35420() >> 4; z++) {
				class_2839 chunk = new class_2839(new class_1923(x, z));
				// Each finished chunk references the start by the packed position of chunk (0, 0),
				// where the start was stored above.
				chunk.method_12179().put(structure, LongSet.of(origin.method_8324()));
				storage.standIn$finish(chunk);
			}
		}
		return DrakeFarms.placed(world).get(0);
	}
}
