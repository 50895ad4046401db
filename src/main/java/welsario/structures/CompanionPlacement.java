/*
 * Accepts a chunk when that chunk, shifted back by a fixed X/Z offset, is accepted by a structure
 * set holding an entry that passes the source predicate. method_40168 removes the offset and
 * delegates to sourceChunk, which checks every set the calculator supplies. The static
 * sourceChunks collects such chunks inside a square ring around a center, following nested
 * companions by shifting the search and class_6872 placements by sampling one candidate per grid
 * cell. locatePlacements wraps each matching class_6872 placement so its chosen chunks move by
 * this offset.
 */
package welsario.structures;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.class_1923;
import net.minecraft.class_2382;
import net.minecraft.class_3195;
import net.minecraft.class_6872;
import net.minecraft.class_6874;
import net.minecraft.class_6880;
import net.minecraft.class_7059;
import net.minecraft.class_7869;

public abstract class CompanionPlacement extends class_6874 {
	private final Predicate<class_6880<class_3195>> source;
	protected final int offsetX;
	protected final int offsetZ;

	protected CompanionPlacement(Predicate<class_6880<class_3195>> source, int offsetX, int offsetZ) {
		super(class_2382.field_11176, class_6874.class_7154.field_37782, 1F, 0, Optional.empty());
		this.source = source;
		this.offsetX = offsetX;
		this.offsetZ = offsetZ;
	}

	@Override
	protected boolean method_40168(class_7869 calculator, int x, int z) {
		// With offset (3, -2), chunk (10, 5) is accepted exactly when (7, 7) is a source chunk.
		return sourceChunk(calculator, x - this.offsetX, z - this.offsetZ);
	}

	public boolean sourceChunk(class_7869 calculator, int x, int z) {
		// A set counts only if it both holds a matching entry and its own placement accepts (x, z)
		// through method_41639.
		return calculator.method_46697().stream().anyMatch(set ->
				set.comp_349().comp_510().stream()
						.anyMatch(entry -> this.source.test(entry.comp_512())) &&
				set.comp_349().comp_511().method_41639(calculator, x, z));
	}

	public List<class_1923> sourceChunks(class_7869 calculator, class_1923 center, int radius) {
		return CompanionPlacement.sourceChunks(calculator, this.source, center, radius);
	}

	public static List<class_1923> sourceChunks(class_7869 calculator, Predicate<class_6880<class_3195>> source, class_1923 center, int radius) {
		// An inner radius of -1 leaves no hole, since every distance exceeds it and the skip check
		// needs a value of at least zero.
		return CompanionPlacement.sourceChunks(calculator, source, center, -1, radius);
	}

	public static List<class_1923> sourceChunks(class_7869 calculator, Predicate<class_6880<class_3195>> source, class_1923 center, int innerRadius, int radius) {
		// A chunk reached through several sets is kept once, in the order it was first found.
		LinkedHashSet<class_1923> chunks = new LinkedHashSet<>();
		for (class_6880<class_7059> set : calculator.method_46697()) {
			if (set.comp_349().comp_510().stream()
					.noneMatch(entry -> source.test(entry.comp_512())))
				continue;
			if (set.comp_349().comp_511() instanceof CompanionPlacement companion) {
				// The search recurses around the center shifted back by the companion's offset,
				// and each hit is shifted forward again: offset (4, 0) and center (10, 10) search
				// around (6, 10), so a hit at (6, 12) becomes (10, 12).
				for (class_1923 candidate : sourceChunks(calculator, companion.source, new class_1923(center.field_9181 - companion.offsetX, center.field_9180 - companion.offsetZ), innerRadius, radius)) {
					chunks.add(new class_1923(candidate.field_9181 + companion.offsetX, candidate.field_9180 + companion.offsetZ));
				}
			} else if (set.comp_349().comp_511() instanceof class_6872 spread) {
				int spacing = spread.method_41632();
				// Grid cells of spacing chunks that overlap the square: spacing 32, center x 0 and
				// radius 40 give cells floorDiv(-40, 32) = -2 through floorDiv(40, 32) = 1.
				for (int x = Math.floorDiv(center.field_9181 - radius, spacing); x <= Math.floorDiv(center.field_9181 + radius, spacing); ++x) {
					for (int z = Math.floorDiv(center.field_9180 - radius, spacing); z <= Math.floorDiv(center.field_9180 + radius, spacing); ++z) {
						// Region lies fully inside the inner radius: skip ahead past it
						if (innerRadius >= 0 && x * spacing >= center.field_9181 - innerRadius && (x + 1) * spacing - 1 <= center.field_9181 + innerRadius
								&& z * spacing >= center.field_9180 - innerRadius && (z + 1) * spacing - 1 <= center.field_9180 + innerRadius) {
							// The loop's ++z still runs after continue, so it resumes at the cell
							// containing center z + innerRadius + 1; spacing 8, center 0 and inner
							// radius 20 set z to 1, resuming at cell 2.
							z = Math.floorDiv(center.field_9180 + innerRadius + 1, spacing) - 1;
							continue;
						}
						class_1923 candidate = spread.method_40169(calculator.method_46714(), x * spacing, z * spacing);
						// Distance is the larger axis gap, which makes both radii bound squares
						// rather than circles.
						int distance = Math.max(Math.abs(candidate.field_9181 - center.field_9181), Math.abs(candidate.field_9180 - center.field_9180));
						if (distance > innerRadius && distance <= radius)
							if (spread.method_41639(calculator, candidate.field_9181, candidate.field_9180))
								chunks.add(candidate);
					}
				}
			}
		}
		// The result is an unmodifiable list.
		return List.copyOf(chunks);
	}

	public List<class_6874> locatePlacements(class_7869 calculator) {
		ArrayList<class_6874> placements = new ArrayList<>();
		for (class_6880<class_7059> set : calculator.method_46697()) {
			if (!(set.comp_349().comp_511() instanceof class_6872 spread)) continue;
			if (set.comp_349().comp_510().stream().noneMatch(entry -> this.source.test(entry.comp_512())))
				continue;
			placements.add(new class_6872(spread.method_41632(), spread.method_41633(), spread.method_41634(), 0) {
				@Override
				public class_1923 method_40169(long seed, int x, int z) {
					// The candidate is computed on the unshifted grid and then moved by the
					// offset, matching the shift in method_40168.
					class_1923 original = spread.method_40169(seed, x - CompanionPlacement.this.offsetX, z - CompanionPlacement.this.offsetZ);
					return new class_1923(original.field_9181 + CompanionPlacement.this.offsetX, original.field_9180 + CompanionPlacement.this.offsetZ);
				}
			});
		}
		return placements;
	}
}
