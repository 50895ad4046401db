/*
 * Redirects the applyStatusByChance call inside TransformativeBatEntity's tick to an empty method,
 * so that call site applies no status, whatever chance and target it is given.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.form_giving_custom_entity.bat.TransformativeBatEntity;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Drops the status application the bat makes on contact in its tick. */
@Mixin(TransformativeBatEntity.class)
public abstract class TransformativeBatMixin {

    /**
     * The parameters mirror the redirected call's arguments and are ignored. The void result
     * matches the call it replaces.
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/onixary/shapeShifterCurseFabric/form_giving_custom_entity/ITMob;applyStatusByChance",
            remap = false))
    private void welsaRio$avoidDuplicateContact(float chance, class_1657 target,
            BaseTransformativeStatusEffect effect) {
    }
}
