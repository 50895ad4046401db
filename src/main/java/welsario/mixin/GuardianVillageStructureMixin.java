/*
 * Adds guardian pedestal pieces to a structure start once it has been built. Starts are left alone
 * when the structure is a DrakeFarmStructure, fails method_16657, is not in the
 * class_7045.field_37045 tag, or already holds a pedestal. Otherwise it searches outward in rings
 * around the first piece's center for a flat, unoccupied spot for each of up to three pedestal
 * kinds. The random source is seeded from the world seed and chunk, so one chunk always yields the
 * same layout. The result is a new start carrying the extended piece list.
 */
package welsario.mixin;

import java.util.ArrayList;
import java.util.function.Predicate;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_3195;
import net.minecraft.class_3341;
import net.minecraft.class_3449;
import net.minecraft.class_3485;
import net.minecraft.class_5455;
import net.minecraft.class_5539;
import net.minecraft.class_5819;
import net.minecraft.class_6624;
import net.minecraft.class_6880;
import net.minecraft.class_7045;
import net.minecraft.class_7138;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.structures.farm.DrakeFarmStructure;
import welsario.structures.guardian.GuardianPedestalPiece;

@Mixin(class_3195.class)
public abstract class GuardianVillageStructureMixin {

    @Inject(method="createStructureStart", at= @At("RETURN"), cancellable=true)
    private void welsaRio$villagePedestal(class_5455 registries, class_2794 generator, class_1966 biomes, class_7138 noise, class_3485 templates, long seed, class_1923 chunk, int references, class_5539 world, Predicate<class_6880<class_1959>> allowed, CallbackInfoReturnable<class_3449> cir) {
        class_3449 start = cir.getReturnValue();
        if ((Object) this instanceof DrakeFarmStructure || !start.method_16657()
                || !registries.method_30530(class_7924.field_41246).method_47983((class_3195) (Object) this)
                        .method_40220(class_7045.field_37045)
                || start.method_14963().stream().anyMatch(piece -> piece instanceof GuardianPedestalPiece)) {
            // The existing-pedestal check keeps a start that already has one from gaining more.
            return;
        }
        // Every search ring is measured from the center of the first piece's bounding box.
        var center = start.method_14963().get(0).method_14935().method_22874();
        // A copy, so each new pedestal is also checked for overlap against pedestals added for
        // earlier kinds.
        var pieces = new ArrayList<>(start.method_14963());
        // XOR of the world seed, the chunk's method_8324 value and a fixed constant gives each
        // chunk its own repeatable sequence.
        var random = class_5819.method_43049(seed ^ chunk.method_8324() ^ 0x475541524449414EL);
        // Kind 0 is always placed; kinds 1 and 2 each have a coin-flip chance
        for (var kind = 0; kind <= 2; kind++) {
            if (kind != 0 && !random.method_43056()) continue;
            GuardianPedestalPiece pedestal = null;
            search:
            for (var radius = 8; radius <= 112; radius += 4) for (var step = 0; step < 16; step++) {
                // E.g. radius 8, step 4 gives angle π/2: cos rounds to 0 and sin to 1, so the spot
                // is at center x and center z + 8.
                var angle = Math.PI * step / 8;
                var x = center.method_10263() + (int) Math.round(Math.cos(angle) * radius);
                var z = center.method_10260() + (int) Math.round(Math.sin(angle) * radius);
                // Surface height is sampled one block in from the spot's corner and lowered by
                // one.
                var y = generator.method_16397(x + 1, z + 1, class_2902.class_2903.field_13194, world, noise) - 1;
                // Spots whose height is below generator.method_16398() are rejected.
                if (y < generator.method_16398()) continue;
                // A 6×6 footprint from x-1 to x+4 and z-1 to z+4, spanning the world's vertical
                // range, so overlap is tested only in plan view.
                var bounds = new class_3341(x - 1, world.method_31607(), z - 1, x + 4, world.method_31600() - 1, z + 4);
                if (pieces.stream().anyMatch(piece -> piece.method_14935().method_14657(bounds))) continue;
                var farY = generator.method_16397(x + 3, z + 3, class_2902.class_2903.field_13194, world, noise) - 1;
                // The near and far corner heights may differ by at most 2; e.g. 64 and 67 rejects
                // the spot.
                if (Math.abs(y - farY) > 2) continue;
                // Placed at the higher corner height, with one more random boolean passed as the
                // last argument.
                pedestal = new GuardianPedestalPiece(x, Math.max(y, farY), z, kind, random.method_43056());
                break search;
            }
            // Kind 0 must always be present, so with no spot found it falls back to three blocks
            // past the start's bounding-box method_35418 in x, level with the center in z.
            if (pedestal == null && kind == 0) {
                var x = start.method_14969().method_35418() + 3;
                var z = center.method_10260();
                var y = generator.method_16397(x + 1, z + 1, class_2902.class_2903.field_13194, world, noise) - 1;
                // This fallback skips the flatness and overlap checks.
                pedestal = new GuardianPedestalPiece(x, y, z);
            }
            // Kinds 1 and 2 are simply dropped when no spot is found.
            if (pedestal != null) pieces.add(pedestal);
        }
        // The new start keeps the old start's other three constructor values and swaps in a
        // container of the extended piece list.
        cir.setReturnValue(new class_3449(start.method_16656(), start.method_34000(),
                start.method_23676(), new class_6624(pieces)));
    }
}
