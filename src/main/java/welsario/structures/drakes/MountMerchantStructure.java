package welsario.structures.drakes;

import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2902;
import net.minecraft.class_3195;
import net.minecraft.class_3218;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_6624;
import net.minecraft.class_7059;
import net.minecraft.class_7151;
import net.minecraft.class_7869;
import net.minecraft.class_7924;

import welsario.entities.drakes.MountMerchants;
import welsario.events.drakes.DrakeCaptureGoal;

// Places the mount merchant's booth in a chunk whose counterpart sixteen chunks to
// the west would start a drake stable, tying the booth to that stable.
public final class MountMerchantStructure extends class_3195 {
	public static final Codec<MountMerchantStructure> CODEC = method_42699(MountMerchantStructure::new);

	public MountMerchantStructure(class_3195.class_7302 config) {
		super(config);
	}

	// A booth start at the given position for commands, tied to a stable found
	// within 384 blocks of it.
	public class_3449 commandStart(class_3218 world, class_2338 source) {
		DrakeStablePiece stable = DrakeCaptureGoal.findStable(world, source, 384);
		return new class_3449(this, new class_1923(source), 0,
				new class_6624(List.of(new MountMerchantPiece(source, stable))));
	}

	@Override
	protected Optional<class_3195.class_7150> method_38676(class_3195.class_7149 context) {
		// The source chunk is 16 chunks west on X: for chunk (20, 5) it is (4, 5).
		class_1923 sourceChunk = new class_1923(context.comp_568().field_9181 - 16, context.comp_568().field_9180);

		class_2378<class_7059> sets = context.comp_561().method_30530(class_7924.field_41248);
		class_7869 calculator = class_7869.method_46703(context.comp_564(), context.comp_567(),
				context.comp_563(), sets.method_40270().map(entry -> entry));

		for (class_7059 set : sets) {
			// Only sets holding a source structure can place a stable to stand beside.
			if (set.comp_510().stream().noneMatch(entry -> MountMerchantPlacement.source(entry.comp_512()))) {
				continue;
			}

			// Only a set that would start a structure in the source chunk can have put a stable
			// there.
			if (!set.comp_511().method_41639(calculator, sourceChunk.field_9181,
					sourceChunk.field_9180)) {
				continue;
			}

			for (class_7059.class_7060 entry : set.comp_510()) {
				if (!MountMerchantPlacement.source(entry.comp_512())) {
					continue;
				}

				// Generate the source structure's start to find its stable piece.
				class_3195 generator = entry.comp_512().comp_349();
				class_3449 pieceSource = generator.method_41614(context.comp_561(), context.comp_562(),
						context.comp_563(), context.comp_564(), context.comp_565(), context.comp_567(),
						sourceChunk, 0, context.comp_569(), generator.method_41607()::method_40241);

				// The first stable piece decides. A rejected site ends the search, and no further
				// entries or sets are tried.
				for (class_3443 piece : pieceSource.method_14963()) {
					if (piece instanceof DrakeStablePiece stable) {
						// Starting two blocks into the chunk, the 13 by 11 footprint ends at block
						// 14 on X and block 12 on Z, so the booth stays inside this chunk.
						int x = context.comp_568().method_8326() + 2;
						int z = context.comp_568().method_8328() + 2;

						// No ground under the booth's centre: no placement.
						class_2338 lastBlock = MountMerchantMaintenance.LAST_BLOCK;
						// The centre is sampled 6 blocks in on X and 5 on Z, the integer halves of
						// 12 and 10.
						int y = height(context, x + lastBlock.method_10263() / 2, z + lastBlock.method_10260() / 2);
						if (y <= context.comp_562().method_16398()) {
							return Optional.empty();
						}

						// Every corner must lie within three blocks of the centre's height.
						for (int cornerX : new int[] { 0, lastBlock.method_10263() }) {
							for (int cornerZ : new int[] { 0, lastBlock.method_10260() }) {
								// For example, a centre at 70 accepts corners from 67 to 73.
								if (Math.abs(height(context, x + cornerX, z + cornerZ) - y) > 3) {
									return Optional.empty();
								}
							}
						}

						class_2338 pos = new class_2338(x, y, z);
						return Optional.of(new class_3195.class_7150(pos,
								collector -> collector.method_35462(new MountMerchantPiece(pos, stable))));
					}
				}
			}
		}

		return Optional.empty();
	}

	private static int height(class_3195.class_7149 context, int x, int z) {
		// The height is lowered by one, and the booth's floor (local Y 0) is placed at the
		// resulting Y.
		return context.comp_562().method_16397(x, z, class_2902.class_2903.field_13194, context.comp_569(),
				context.comp_564()) - 1;
	}

	@Override
	public class_7151<?> method_41618() {
		return MountMerchants.STRUCTURE;
	}
}
