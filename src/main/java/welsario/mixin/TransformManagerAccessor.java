/*
 * Mixin invoker interface that gives static access to TransformManager.getPlayerData for a player;
 * the body runs, and throws, only if the invoker was not applied.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes SSC's per-player transform data lookup. */
@Mixin(value = TransformManager.class, remap = false)
public interface TransformManagerAccessor {

    @Invoker("getPlayerData")
    static TransformManager.PlayerTransformData welsaRio$getPlayerData(class_1657 player) {
        throw new AssertionError("Mixin invoker was not applied");
    }
}
