/*
 * Overrides the arm pose of illager models after vanilla has set their angles, based on the
 * illager's soulbinding role or its petting flag. Each posing branch hides field_3423, shows
 * field_3417 and field_3426, and sets pitch, yaw and roll on those two. Shoeing and holding also
 * call DrakeShoeModel.reach to aim the arms at a grip point when one exists. Roles are checked in
 * a fixed order, and petting is used only when no role matches.
 */
package welsario.mixin;

import net.minecraft.class_1543;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_575;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.DrakeShoeModel;
import welsario.events.drakes.DrakeAttention;
import welsario.events.drakes.DrakeSoulbinding;

@Mixin(class_575.class)
public abstract class DrakePettingIllagerModelMixin {
    @Shadow @Final private class_630 field_3423;

    @Shadow @Final private class_630 field_3426;

    @Shadow @Final private class_630 field_3417;

    @Inject(method = "setAngles(Lnet/minecraft/entity/mob/IllagerEntity;FFFFF)V", at = @At("TAIL"))
    private void welsaRio$stroke(class_1543 illager, float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch, CallbackInfo ci) {
        int role = DrakeSoulbinding.role(illager);
        // The model object is shared by every illager this renderer draws, so the Y scale is reset
        // on each call; otherwise a scale left by one entity's pose would carry over to the next.
        field_3417.field_37939 = 1;
        field_3426.field_37939 = 1;
        if (role == DrakeSoulbinding.SHOE) {
            field_3423.field_3665 = false;
            field_3417.field_3665 = true;
            field_3426.field_3665 = true;
            // Sine swings between -1 and 1, so this pitch moves between -1.05 and -0.25 radians,
            // at 0.65 radians of phase per tick.
            field_3426.field_3654 = -0.65F + class_3532.method_15374(ageInTicks * 0.65F) * 0.4F;
            field_3417.field_3654 = -0.9F;
            field_3426.field_3675 = -0.15F;
            field_3417.field_3675 = 0.15F;
            field_3417.field_3674 = 0;
            field_3426.field_3674 = 0;
            // reach is called only when a grip point exists; with a null grip the fixed angles
            // above stand.
            class_243 grip = DrakeShoeModel.grip(illager);
            if (grip != null) {
                DrakeShoeModel.reach(field_3417, illager, grip, ageInTicks);
                // The second arm aims 0.08 above the grip. A sway of plus or minus 0.16 is then
                // added on top of the pitch it ends with.
                DrakeShoeModel.reach(field_3426, illager, grip.method_1031(0, 0.08, 0), ageInTicks);
                field_3426.field_3654 += class_3532.method_15374(ageInTicks * 0.65F) * 0.16F;
            }
        } else if (role == DrakeSoulbinding.FEED) {
            field_3423.field_3665 = false;
            field_3417.field_3665 = true;
            field_3426.field_3665 = true;
            // Slower feeding sway: pitch moves between -1.35 and -1.05, while the other arm stays
            // at -0.5.
            field_3426.field_3654 = -1.2F + class_3532.method_15374(ageInTicks * 0.25F) * 0.15F;
            field_3426.field_3675 = -0.15F;
            field_3426.field_3674 = 0;
            field_3417.field_3654 = -0.5F;
            field_3417.field_3675 = field_3417.field_3674 = 0;
        } else if (role == DrakeSoulbinding.HOLD || role == DrakeSoulbinding.CHANT) {
            field_3423.field_3665 = false;
            field_3417.field_3665 = true;
            field_3426.field_3665 = true;
            // Both arms share one pitch and get mirrored yaw and roll. Chanting raises them to
            // about -2.35 with a sway of plus or minus 0.12; holding keeps a fixed -0.9.
            boolean chant = role == DrakeSoulbinding.CHANT;
            field_3417.field_3654 = field_3426.field_3654 =
                chant ? -2.35F + class_3532.method_15374(ageInTicks * 0.18F) * 0.12F : -0.9F;
            field_3417.field_3675 = chant ? 0.35F : 0.12F;
            field_3426.field_3675 = -field_3417.field_3675;
            field_3417.field_3674 = chant ? 0.3F : 0;
            field_3426.field_3674 = -field_3417.field_3674;
            // Only holding aims at the grip, and both arms reach to the same point.
            if (!chant) {
                class_243 grip = DrakeShoeModel.grip(illager);
                if (grip != null) {
                    DrakeShoeModel.reach(field_3417, illager, grip, ageInTicks);
                    DrakeShoeModel.reach(field_3426, illager, grip, ageInTicks);
                }
            }
        } else if (((DrakeAttention.State)illager).welsaRio$petting()) {
            field_3423.field_3665 = false;
            field_3417.field_3665 = true;
            field_3426.field_3665 = true;
            // One arm strokes between -1.01 and -0.69 pitch, while the other hangs nearly at rest
            // at 0.1.
            field_3417.field_3654 = -0.85F + class_3532.method_15374(ageInTicks * 0.3F) * 0.16F;
            field_3417.field_3675 = 0.12F;
            field_3417.field_3674 = 0;
            field_3426.field_3654 = 0.1F;
            field_3426.field_3674 = field_3426.field_3675 = 0;
        }
    }
}
