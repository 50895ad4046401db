/*
 * Runs farm-piece block placement at the start of class_3898's method_17227 for each proto chunk
 * it receives. Chunks of type class_2821 are excluded. The shadowed world is passed along so
 * DrakeFarmPiece knows which world the chunk belongs to.
 */
package welsario.mixin;

import net.minecraft.class_2791;
import net.minecraft.class_2821;
import net.minecraft.class_2839;
import net.minecraft.class_3193;
import net.minecraft.class_3218;
import net.minecraft.class_3898;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.structures.farm.DrakeFarmPiece;

@Mixin(class_3898.class)
public abstract class FarmChunkGenerationMixin {
    /**
     * This is the world the storage serves, and it is handed to DrakeFarmPiece with each chunk.
     */
    @Shadow @Final private class_3218 field_17214;

    /**
     * Lets farm pieces place their blocks into freshly generated proto chunks.
     */
    @Inject(method = "method_17227", at = @At("HEAD"))
    private void welsaRio$placeFarm(class_3193 holder, class_2791 chunk,
            CallbackInfoReturnable<class_2791> cir) {
        // class_2821 is itself a class_2839, so the second check is what keeps those chunks out.
        if (chunk instanceof class_2839 proto && !(proto instanceof class_2821)) {
            DrakeFarmPiece.placeGeneratedChunk(field_17214, proto);
        }
    }
}
