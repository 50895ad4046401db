/*
 * Gives static access to the tail data map SSC keeps inside its animation system, keyed by player
 * UUID.
 */
package welsario.mixin;

import java.util.UUID;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.render.form_render.DefaultModelAnimationSystem;
import net.onixary.shapeShifterCurseFabric.util.util.ICachedDataMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes SSC's per-player tail data map. */
@Mixin(value = DefaultModelAnimationSystem.class, remap = false)
public interface FormTailStateAccessor {
    @Accessor("tailDataMap")
    static ICachedDataMap<UUID, class_1657, ?> welsaRio$tails() {
        // Mixin replaces this body at runtime, so the throw is reached only if the accessor was
        // never applied.
        throw new AssertionError();
    }
}
