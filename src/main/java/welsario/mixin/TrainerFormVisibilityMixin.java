/*
 * Hooks the tail of four static passes in FormRenderFeature. The two PartA hooks set field_3665 on
 * the player model's limb and sleeve parts from TrainerLimbModel.active and
 * TrainerFormSkin.covers. The two PartB hooks hand the same model to TrainerFormSkin.render, with
 * null for the world model and the drawn hand part for first person. Every hook reads the model
 * through renderer.method_4038(), so flags set in a PartA hook stay on that model until something
 * assigns them again.
 */
package welsario.mixin;

import net.minecraft.class_1007;
import net.minecraft.class_1664;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.TrainerFormSkin;
import welsario.client.TrainerLimbModel;
import welsario.client.bodymorph.BodyMorphModels;

/**
 * After SSC's form render passes, shows or hides the player's limbs (and their
 * sleeve layers) depending on whether the trainer skin covers them, then draws
 * the trainer skin itself for both the world model and the first-person hand.
 */
@Mixin(value = FormRenderFeature.class, remap = false)
public abstract class TrainerFormVisibilityMixin {

    /**
     * The arm block and the leg block are independent. Each runs only when TrainerLimbModel.active
     * reports that limb kind for this player, so a kind that isn't active keeps whatever
     * field_3665 values earlier code gave it.
     */
    @Inject(method = "rM_PartA", at = @At("TAIL"))
    private static void trainerLimbs(class_1007 renderer, class_742 player, float yaw, float delta,
            class_4587 matrices, class_4597 source, int light, CallbackInfo ci) {
        if (player.method_7325()) return; // spectators are left untouched
        class_591<class_742> model = renderer.method_4038();
        // A limb shows only where the skin doesn't cover it; its sleeve also follows the player's part setting.
        if (TrainerLimbModel.active(player, true)) {
            // The two booleans passed to covers pick arm versus leg and then the side: field_27433
            // is passed true and field_3401 false, the same pairing trainerHand uses.
            model.field_27433.field_3665 = !TrainerFormSkin.covers(player, model, true, true);
            model.field_3401.field_3665 = !TrainerFormSkin.covers(player, model, true, false);
            // A sleeve follows its limb. It shows only if the limb shows and method_7348 allows
            // its class_1664 part, so a covered limb hides its sleeve whatever the player's
            // setting.
            model.field_3484.field_3665 = model.field_27433.field_3665
                    && player.method_7348(class_1664.field_7568);
            model.field_3486.field_3665 = model.field_3401.field_3665
                    && player.method_7348(class_1664.field_7570);
        }
        if (TrainerLimbModel.active(player, false)) {
            model.field_3397.field_3665 = !TrainerFormSkin.covers(player, model, false, true);
            model.field_3392.field_3665 = !TrainerFormSkin.covers(player, model, false, false);
            model.field_3482.field_3665 = model.field_3397.field_3665
                    && player.method_7348(class_1664.field_7566);
            model.field_3479.field_3665 = model.field_3392.field_3665
                    && player.method_7348(class_1664.field_7565);
        }
    }

    /**
     * First-person counterpart of trainerLimbs for the one hand being drawn. Comparing hand with
     * field_27433 by reference picks both the side argument to covers and the class_1664 setting
     * that governs the sleeve; any other hand part takes the false side. It returns early when
     * arms aren't active, so BodyMorphModels.apply only runs in that case.
     */
    @Inject(method = "rFPM_PartA", at = @At("TAIL"))
    private static void trainerHand(class_1007 renderer, class_4587 matrices, class_4597 source, int light,
            class_742 player, class_630 hand, class_630 sleeve, CallbackInfo ci) {
        if (!TrainerLimbModel.active(player, true)) return;
        hand.field_3665 = !TrainerFormSkin.covers(player, renderer.method_4038(), true,
                hand == renderer.method_4038().field_27433);
        sleeve.field_3665 = hand.field_3665 && player.method_7348(hand == renderer.method_4038().field_27433
                ? class_1664.field_7568 : class_1664.field_7570);
        BodyMorphModels.apply(renderer.method_4038(), player);
    }

    @Inject(method = "rM_PartB", at = @At("TAIL"))
    private static void trainerSkin(class_1007 renderer, class_742 player, float yaw, float delta, class_4587 matrices,
            class_4597 source, int light, CallbackInfo ci) {
        // A null last argument marks the world-model pass; trainerHandSkin passes the hand part in
        // that slot instead.
        TrainerFormSkin.render(player, renderer.method_4038(), matrices, source, light, null);
    }

    @Inject(method = "rFPM_PartB", at = @At("TAIL"))
    private static void trainerHandSkin(class_1007 renderer, class_4587 matrices, class_4597 source, int light,
            class_742 player, class_630 hand, class_630 sleeve, CallbackInfo ci) {
        TrainerFormSkin.render(player, renderer.method_4038(), matrices, source, light, hand);
    }
}
