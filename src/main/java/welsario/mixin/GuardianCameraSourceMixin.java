/*
 * Runs at the head of the entity render dispatcher's render for every entity drawn, reading the
 * game options' perspective and the current camera entity each time.
 */
package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.guardian.GuardianAnchorEntity;

/** In first person through a guardian anchor, the entity it follows is not drawn. */
@Mixin(class_898.class)
public abstract class GuardianCameraSourceMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void guardianView(
            class_1297 entity,
            double cameraX,
            double cameraY,
            double cameraZ,
            float yaw,
            float time,
            class_4587 matrices,
            class_4597 consumers,
            int light,
            CallbackInfo info
    ) {
        // Both the perspective's method_31034 and a camera entity that is a GuardianAnchorEntity
        // are required, and follows then decides per entity; any other camera or perspective
        // renders as usual.
        if (class_310.method_1551().field_1690.method_31044().method_31034()
                && class_310.method_1551().method_1560() instanceof GuardianAnchorEntity anchor
                && anchor.follows(entity)) {
            // Cancelling at HEAD skips everything this render call would have drawn for that
            // entity.
            info.cancel();
        }
    }
}
