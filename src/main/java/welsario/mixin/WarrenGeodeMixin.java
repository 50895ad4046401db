/*
 * Runs at the head of geode generation and returns false, cancelling it, when a kobold_warren
 * structure could overlap the geode. It builds the geode's box from its offsets and scans the
 * warren references of chunks within one chunk of the region's center that the box covers. Each
 * referenced structure start's pieces are then tested against the box. A reference whose chunk is
 * not yet available also cancels the geode.
 */
package welsario.mixin;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3233;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_5588;
import net.minecraft.class_5589;
import net.minecraft.class_5821;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cancels a geode whose placement box touches a piece of a nearby kobold warren, or
 * whose warren-referencing chunk isn't loaded yet, so geodes don't carve into warrens.
 */
@Mixin(class_5588.class)
abstract class WarrenGeodeMixin {

    @Unique
    private static final class_2960 WARREN =
            new class_2960("ssc-extras", "kobold_warren");

    @Inject(method = "generate", at = @At("HEAD"), cancellable = true)
    private void welsaRio$keepWarrenOpen(class_5821<class_5589> ctx,
            CallbackInfoReturnable<Boolean> cir) {
        if (!(ctx.method_33652() instanceof class_3233 world)) return;
        class_3195 warren = world.method_30349().method_30530(class_7924.field_41246)
                .method_10223(WARREN);
        // If the registry holds no ssc-extras:kobold_warren, generation goes ahead unchanged.
        if (warren == null) return;
        class_2338 origin = ctx.method_33655();
        class_5589 geode = ctx.method_33656();
        // the geode's min and max generation offsets
        int minOffset = geode.field_27328;
        int maxOffset = geode.field_27329;
        // The box is a cube from origin plus min to origin plus max on every axis. For example,
        // offsets -16 and 16 at origin (100, 40, 200) give x 84..116, y 24..56 and z 184..216.
        class_3341 box = class_3341.method_34390(
                origin.method_10069(minOffset, minOffset, minOffset), origin.method_10069(maxOffset, maxOffset, maxOffset));
        class_1923 home = world.method_33561();
        // Block coordinates shifted right by 4 give chunk coordinates; x 84..116 becomes chunks
        // 5..7. Clamping to home ±1 limits the scan to at most a 3x3 area around the region's
        // center chunk, even when the box reaches further.
        for (int cz = Math.max(home.field_9180 - 1, box.method_35417() >> 4);
             cz <= Math.min(home.field_9180 + 1, box.method_35420() >> 4); cz++) {
            for (int cx = Math.max(home.field_9181 - 1, box.method_35415() >> 4);
                 cx <= Math.min(home.field_9181 + 1, box.method_35418() >> 4); cx++) {
                LongSet refs = world.method_22342(cx, cz, class_2806.field_16422)
                        .method_12179().get(warren);
                if (refs == null) continue;
                for (long ref : refs) {
                    class_1923 pos = new class_1923(ref);
                    // Passing false requests no loading, so chunk is null when the referenced
                    // chunk hasn't reached that status. The code then falls through and cancels
                    // the geode instead of skipping that reference.
                    class_2791 chunk = world.method_8402(pos.field_9181, pos.field_9180,
                            class_2806.field_16423, false);
                    if (chunk != null) {
                        class_3449 start = chunk.method_12181(warren);
                        // No start, or a start whose pieces all miss the box, lets the scan go on
                        // to the next reference.
                        if (start == null || start.method_14963().stream()
                                .noneMatch(pc -> pc.method_14935().method_14657(box))) {
                            continue;
                        }
                    }
                    // The first overlapping or unavailable reference ends the whole scan.
                    cir.setReturnValue(false);
                    return;
                }
            }
        }
    }
}
