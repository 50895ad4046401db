/*
 * Customizes the player renderer. Drake Golems get the base class's setupTransforms plus an
 * optional tilt. When FormPlayerModels resolves a rig for a player, full renders swap that rig in
 * as the model and scale by its render scale, and first-person arms are drawn by the rig. A
 * per-renderer rig map is cleared whenever FormPlayerModels reports a new generation.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1007;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_922;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.AuthoredPlayerModel;
import welsario.client.FormPlayerModels;
import welsario.client.GuardianEquipmentRenderer;
import welsario.entities.golem.DrakeGolem;
import welsario.items.guardian.GuardianEquipment;

@Mixin(class_1007.class)
public abstract class GuardianModelMixin
        extends class_922<class_742, class_591<class_742>> {
    /**
     * Rig cache handed to FormPlayerModels.resolve. It belongs to this renderer instance and is
     * emptied when the generation changes.
     */
    @Unique private final Map<class_2960, AuthoredPlayerModel> welsaRio$rigs = new HashMap<>();
    /**
     * Generation the map was filled under. Starting at -1 makes the first lookup record the
     * current generation.
     */
    @Unique private int welsaRio$rigGeneration = -1;

    @Inject(method = "setupTransforms(Lnet/minecraft/client/network/AbstractClientPlayerEntity;"
            + "Lnet/minecraft/client/util/math/MatrixStack;FFF)V",
            at = @At("HEAD"), cancellable = true)
    private void welsaRio$golemBodyAxis(class_742 player, class_4587 matrices, float age,
                                         float yaw, float delta, CallbackInfo ci) {
        if (!DrakeGolem.is(player)) return;
        // Golem bodies use the base transforms, pitched slightly while gliding or swimming.
        super.method_4058(player, matrices, age, yaw, delta);
        if (player.method_6128() || player.method_5681()) {
            // The tilt is -0.35 times the method_36455 value; for example, 40 gives a -14 degree
            // rotation about field_40714.
            matrices.method_22907(class_7833.field_40714.rotationDegrees(
                    -player.method_36455() * 0.35F));
        }
        ci.cancel();
    }

    /**
     * Java requires this constructor because the mixin extends class_922, whose constructor takes
     * these three arguments.
     */
    protected GuardianModelMixin(class_5617.class_5618 context, class_591<class_742> model,
                                 float shadow) {
        super(context, model, shadow);
    }

    @Unique
    private AuthoredPlayerModel welsaRio$rig(class_742 player) {
        // A changed generation means earlier rigs may be stale, so the map is emptied before
        // resolving.
        if (welsaRio$rigGeneration != FormPlayerModels.generation()) {
            welsaRio$rigs.clear();
            welsaRio$rigGeneration = FormPlayerModels.generation();
        }
        return FormPlayerModels.resolve(player, welsaRio$rigs);
    }

    @WrapMethod(method = "render(Lnet/minecraft/client/network/AbstractClientPlayerEntity;"
            + "FFLnet/minecraft/client/util/math/MatrixStack;"
            + "Lnet/minecraft/client/render/VertexConsumerProvider;I)V")
    private void welsaRio$authoredBody(class_742 player, float yaw, float delta,
                                        class_4587 matrices, class_4597 buffers, int light,
                                        Operation<Void> original) {
        AuthoredPlayerModel rig = welsaRio$rig(player);
        if (rig == null) {
            original.call(player, yaw, delta, matrices, buffers, light);
            return;
        }

        // Swap the rig in as the renderer's model for this render only.
        class_591<class_742> previous = field_4737;
        // field_4737 is the model the original render draws with, so this substitution is what
        // makes the rig appear.
        field_4737 = rig;
        rig.prepare(player, buffers);
        try {
            // Animates after prepare and before the original render, so the rig's pose is set by
            // the time it is drawn.
            rig.animate(delta);
            original.call(player, yaw, delta, matrices, buffers, light);
        } finally {
            // Restoring in finally keeps a throw from animate or the render from leaving the rig
            // installed for later players.
            field_4737 = previous;
            rig.clear();
        }
    }

    @Inject(method = "scale(Lnet/minecraft/client/network/AbstractClientPlayerEntity;"
            + "Lnet/minecraft/client/util/math/MatrixStack;F)V", at = @At("TAIL"))
    private void welsaRio$authoredScale(class_742 player, class_4587 matrices, float delta,
                                         CallbackInfo ci) {
        AuthoredPlayerModel rig = welsaRio$rig(player);
        if (rig == null) return;
        float scale = rig.renderScale();
        // Applied at TAIL, so it multiplies on top of the original scale; for example, 0.5 halves
        // all three axes.
        matrices.method_22905(scale, scale, scale);
    }

    @WrapMethod(method = "renderArm")
    private void welsaRio$authoredHand(class_4587 matrices, class_4597 buffers, int light,
                                        class_742 player, class_630 arm, class_630 sleeve,
                                        Operation<Void> original) {
        AuthoredPlayerModel rig = welsaRio$rig(player);
        if (rig == null) {
            original.call(matrices, buffers, light, player, arm, sleeve);
            return;
        }

        boolean left = arm == field_4737.field_27433;
        rig.prepare(player, buffers);
        try {
            // The original renderArm is not called on this path; the rig draws the hand by itself.
            rig.renderHand(matrices, light, left);
        } finally {
            rig.clear();
        }
    }

    @Inject(method = "renderArm", at = @At("TAIL"))
    private void guardianOriginalCuff(class_4587 matrices, class_4597 buffers, int light,
                                      class_742 player, class_630 arm, class_630 sleeve,
                                      CallbackInfo ci) {
        // Draws only for the ORIGINAL_SHIFTER form and only when method_7960 on the wrist item
        // returns false.
        if (FormUtils.getPlayerForm(player) != RegPlayerForms.ORIGINAL_SHIFTER
                || GuardianEquipment.equipped(player, "wrist").method_7960()) return;
        @SuppressWarnings("unchecked")
        class_591<class_742> model = ((class_1007) (Object) this).method_4038();
        GuardianEquipmentRenderer.limb(player, arm,
                arm == model.field_27433, true, matrices, buffers, light);
    }
}
