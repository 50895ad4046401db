package welsario.structures.drakes;

import java.util.Optional;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2378;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5539;
import net.minecraft.class_5819;
import net.minecraft.class_6625;
import net.minecraft.class_7138;
import net.minecraft.class_7151;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/** Test fixture: a vanilla structure started and placed in a world the way world generation does, on ground at y 64. */
public final class Outposts {
	public static final int GROUND = 64;

	private Outposts() {
	}

	/** Starts the structure registered as {@code id} with one piece in chunk (0, 0), places it and returns the start. */
	public static class_3449 place(MinecraftServer server, String id, class_3443 piece) {
		class_3218 world = server.method_30002();
		// Its only generation step adds the one given piece, so every other piece in the start
		// comes from outside this structure.
		class_3195 structure = new class_3195(new class_3195.class_7302(null)) {
			@Override
			protected Optional<class_3195.class_7150> method_38676(class_3195.class_7149 context) {
				return Optional.of(new class_3195.class_7150(piece.method_14935().method_22874(), pieces -> pieces.method_35462(piece)));
			}

			@Override
			public class_7151<?> method_41618() {
				return null;
			}
		};
		// Registered under the vanilla id, so code that looks structures up by id treats it as
		// that structure. With no namespace, the id falls in minecraft's.
		class_2378.method_10230(server.method_30611().method_30530(class_7924.field_41246), new class_2960(id), structure);
		class_2794 generator = new class_2794() {
			@Override
			public int method_16397(int x, int z, class_2902.class_2903 heightmap, class_5539 view, class_7138 noise) {
				return GROUND;
			}
		};
		class_1923 chunk = new class_1923(0, 0);
		class_3449 start = structure.method_41614(server.method_30611(), generator, null, null, null, 0L, chunk, 0, world, biome -> true);
		// The start joins the world's structure lookup before placing, so anything searching for
		// it during placement finds it.
		world.method_27056().standIn$add(start);
		// One box from -256 to 256 on x and z places the whole start in a single call rather than
		// chunk by chunk.
		start.method_14974(world, world.method_27056(), generator, world.field_9229, new class_3341(-256, -64, -256, 256, 320, 256), chunk);
		return start;
	}

	/** A pillager outpost of one tower piece on stone ground (reaching 160 blocks north, where drakes run off), and the stable world generation adds to it. */
	public static DrakeStablePiece outpost(MinecraftServer server) {
		class_3449 start = place(server, "pillager_outpost", new class_3443(null, 0, new class_3341(0, GROUND - 1, 0, 15, GROUND + 8, 15)) {
			@Override
			protected void method_14943(class_6625 context, class_2487 nbt) {
			}

			@Override
			public void method_14931(class_5281 world, class_5138 accessor, class_2794 generator, class_5819 random,
					class_3341 chunkBox, class_1923 chunkPos, class_2338 pivot) {
				// Stone at y 63 over 80 by 192 blocks (x -16..63, z -160..31), 15,360 in all,
				// reaching far north of the tower.
				for (class_2338 pos : class_2338.method_10094(-16, GROUND - 1, -160, 63, GROUND - 1, 31)) {
					world.method_8652(pos, class_2246.field_10340.method_9564(), 2);
				}
			}
		});
		// The stable is taken to be the start's last piece, so the cast fails if anything is added
		// after it.
		return (DrakeStablePiece) start.method_14963().get(start.method_14963().size() - 1);
	}
}
