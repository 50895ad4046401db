/*
 * Appends a drake stable piece to mansion and pillager-outpost structure starts once vanilla has
 * built them. The hook reads the start vanilla returned and works out a stall origin from its
 * bounding box, or from the mansion's entrance piece. It then samples the terrain height near that
 * origin and returns a new start whose piece list is the old list plus the stable. The stable gets
 * six stalls at a mansion and three at an outpost.
 */
package welsario.mixin;

import java.util.ArrayList;
import java.util.function.Predicate;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_1966;
import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3195;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_3471;
import net.minecraft.class_3485;
import net.minecraft.class_5455;
import net.minecraft.class_5539;
import net.minecraft.class_6624;
import net.minecraft.class_6880;
import net.minecraft.class_7138;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

@Mixin(class_3195.class)
public abstract class DrakeStableStructureMixin {
    @Inject(method = "createStructureStart", at = @At("RETURN"), cancellable = true)
    private void welsaRio$outpostStable(
            class_5455 registryManager, class_2794 chunkGenerator,
            class_1966 biomeSource, class_7138 noiseConfig,
            class_3485 templateManager, long seed, class_1923 chunkPos,
            int referenceCount, class_5539 world,
            Predicate<class_6880<class_1959>> biomePredicate,
            CallbackInfoReturnable<class_3449> cir) {
        class_3449 start = cir.getReturnValue();
        // The structure's registry id is looked up so that only the two vanilla structures named
        // below are handled.
        class_2960 id = registryManager.method_30530(class_7924.field_41246).method_10221((class_3195) (Object) this);
        boolean mansion = new class_2960("minecraft", "mansion").equals(id);
        // Returns early unless the start passes method_16657, and also when the id is neither the
        // mansion nor the pillager outpost.
        if (!start.method_16657() || !mansion
                && !new class_2960("minecraft", "pillager_outpost").equals(id)) {
            return;
        }
        class_3341 box = start.method_14969();
        int stalls = mansion ? 6 : 3;
        // Default origin: x is 6 past the box's method_35418 value and z is 6 short of its
        // method_22874 z. For example, 100 and 200 give (106, 194).
        int x = box.method_35418() + 6;
        int z = box.method_22874().method_10260() - 6;
        if (mansion) {
            // Place the stalls relative to the mansion's entrance piece.
            class_3471.class_3480 entrance =
                    (class_3471.class_3480) start.method_14963().get(0);
            // This relies on the mansion's first piece being of type class_3471.class_3480,
            // because the cast above fails otherwise.
            class_2338 origin = DrakeStableLayout.mansionOrigin(
                    box, entrance.method_14935(), entrance.method_16888());
            x = origin.method_10263();
            z = origin.method_10260();
        }
        // Height is sampled 10 along x and 13 (mansion) or 6 (outpost) along z from the origin,
        // then lowered by 1. For example, an outpost origin of (106, 194) samples column (116,
        // 200).
        int y = chunkGenerator.method_16397(x + 10, z + (mansion ? 13 : 6),
                class_2902.class_2903.field_13194, world, noiseConfig) - 1;
        // The vanilla pieces are copied into a new list, so the returned start's list is left
        // unchanged.
        ArrayList<class_3443> pieces = new ArrayList<>(start.method_14963());
        pieces.add(new DrakeStablePiece(x, y, z, stalls));
        // The new start keeps the original structure, chunk position and reference count, and only
        // its piece collection is replaced.
        cir.setReturnValue(new class_3449(start.method_16656(), start.method_34000(),
                start.method_23676(), new class_6624(pieces)));
    }
}
