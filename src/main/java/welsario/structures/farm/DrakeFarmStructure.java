/*
 * Chooses where a farm may start. The origin sits at the start chunk's minimum corner and takes
 * its height from the surface at the layout's centre. A site is rejected if that height is not
 * above sea level, or if any of the four corners is more than three blocks higher or lower. On
 * success, a single DrakeFarmPiece at that origin goes to the piece collector.
 */
package welsario.structures.farm;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3195;
import net.minecraft.class_7151;

// A drake farm on flat dry ground, its origin at the start chunk's corner.
public final class DrakeFarmStructure extends class_3195 {
    public static final Codec<DrakeFarmStructure> CODEC = method_42699(DrakeFarmStructure::new);

    public DrakeFarmStructure(class_3195.class_7302 config) {
        super(config);
    }

    @Override
    protected Optional<class_3195.class_7150> method_38676(class_3195.class_7149 context) {
        int x = context.comp_568().method_8326();
        int z = context.comp_568().method_8328();
        class_2338 last = DrakeFarmLayout.LAST_BLOCK;
        // With LAST_BLOCK at x 56 and z 32, the centre sample lies 28 east and 16 south of the
        // chunk corner.
        int y = height(context, x + last.method_10263() / 2, z + last.method_10260() / 2);
        // A centre at or below sea level is rejected.
        if (y <= context.comp_562().method_16398()) return Optional.empty();
        // Every corner must lie within three blocks of the centre's height.
        for (int cornerX : new int[]{0, last.method_10263()}) {
            for (int cornerZ : new int[]{0, last.method_10260()}) {
                // For example, with the centre at 70, a corner at 74 fails while one at 67 passes.
                if (Math.abs(height(context, x + cornerX, z + cornerZ) - y) > 3) return Optional.empty();
            }
        }
        class_2338 origin = new class_2338(x, y, z);
        return Optional.of(new class_3195.class_7150(origin, collector -> collector.method_35462(new DrakeFarmPiece(origin))));
    }

    private static int height(class_3195.class_7149 context, int x, int z) {
        // The surface query gives the first free height, so subtracting one yields the top solid
        // block the floor replaces.
        return context.comp_562().method_16397(x, z, class_2902.class_2903.field_13194, context.comp_569(), context.comp_564()) - 1;
    }

    @Override
    public class_7151<?> method_41618() {
        return DrakeFarms.STRUCTURE;
    }
}
