package welsario.mixin;

import net.minecraft.class_1007;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.onixary.shapeShifterCurseFabric.features.MouthItemFeature;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.AuthoredPlayerModel;
import welsario.client.bodymorph.SnoutDeformation;
import welsario.entities.player.PlayerMouth;
import welsario.items.trainer.QuadrupedalTrainer;

/** While the trainer has the player carrying items in the mouth, the mouth item is
 * drawn from the head, shifted for the snout, in place of the feature's own pose.
 * Authored player models keep the feature's pose. */
@Mixin(value = MouthItemFeature.class, remap = false)
public abstract class TrainerMouthAttachmentMixin {

    @Shadow @Final private class_759 heldItemRenderer;

    @Inject(method = "renderItemInMouth", at = @At("HEAD"), cancellable = true)
    private void trainerMouth(class_4587 matrices, class_4597 vertexConsumerProvider, int light,
            class_1309 livingEntity, class_1799 itemStack, float yaw, float pitch,
            CallbackInfo ci) {
        // Any failed condition returns early and leaves the feature's own pose in place.
        if (!(livingEntity instanceof class_742 player)
                || !QuadrupedalTrainer.mouth(player) || PlayerMouth.withoutTrainer(player)
                || !(class_310.method_1551().method_1561().method_3953(player)
                instanceof class_1007 playerRenderer)
                || playerRenderer.method_4038() instanceof AuthoredPlayerModel) return;

        class_591<class_742> model = playerRenderer.method_4038();

        matrices.method_22903();
        // Starting from the head's transform makes the item follow the head's rotation.
        model.field_3398.method_22703(matrices);
        // With a snout the item sits at the snout's front; otherwise at a fixed depth.
        matrices.method_22904(0.06, -0.1 + 0.1 * SnoutDeformation.amount(player),
                SnoutDeformation.amount(player) > 0 ? SnoutDeformation.front(player) / 16.0F - 0.1 : -0.35);
        // The offset above is (0.06, -0.1, -0.35) with no snout; with snout amount 1 and front 8
        // it is (0.06, 0.0, 0.4).
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180));
        heldItemRenderer.method_3233(livingEntity, itemStack, class_811.field_4318, false,
                matrices, vertexConsumerProvider, light);
        matrices.method_22909();
        // Cancelled only after drawing, so the feature's own render of the item is skipped.
        ci.cancel();
    }
}
