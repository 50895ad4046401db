/*
 * Fits Morphscale armor, plain or netherite, onto custom player shapes after GeckoLib has set up
 * the armor bones. It first copies each vanilla body part's scale onto the matching armor bone. It
 * then looks up the renderer the dispatcher uses for the wearing client player and passes the
 * armor to the fit helper for that model type. Kobold, Drake Golem and Guardian fits end the
 * method early, while any other player model goes through the Trainer fit. If the method gets that
 * far, a stage-3 Earthen Drake wearer then gets fixed scale factors on the bones of the slot being
 * drawn, replacing the copied scales.
 */
package welsario.mixin;

import net.minecraft.class_1007;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.items.armors.MorphScaleArmor;
import net.onixary.shapeShifterCurseFabric.items.armors.NetheriteMorphScaleArmor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

import welsario.client.DrakeGolemArmorFit;
import welsario.client.DrakeGolemPlayerModel;
import welsario.client.GuardianArmorFit;
import welsario.client.GuardianPlayerModel;
import welsario.client.KoboldArmorFit;
import welsario.client.KoboldPlayerModel;
import welsario.client.TrainerArmorFit;
import welsario.entities.drakes.EarthenDrake;

@Mixin(value = GeoArmorRenderer.class, remap = false)
public abstract class DrakeMorphscaleArmorMixin {
    @Inject(method = "applyBaseTransformations",at=@At(value = "TAIL"))
    private void welsaRio$fitDrakeArmor(class_572<?> baseModel, CallbackInfo ci) {
        GeoArmorRenderer<?> renderer = (GeoArmorRenderer<?>)(Object)this;
        class_1799 stack = renderer.getCurrentStack();
        // Only the two Morphscale armor classes are adjusted; any other armor keeps the transforms
        // GeckoLib gave it.
        if (!(stack.method_7909() instanceof MorphScaleArmor) && !(stack.method_7909() instanceof NetheriteMorphScaleArmor)) return;
        // Copy the scale of each vanilla model part onto the matching armor bone
        scale(renderer.getHeadBone(), baseModel.field_3398.field_37938, baseModel.field_3398.field_37939, baseModel.field_3398.field_37940);
        scale(renderer.getBodyBone(), baseModel.field_3391.field_37938, baseModel.field_3391.field_37939, baseModel.field_3391.field_37940);
        scale(renderer.getLeftArmBone(), baseModel.field_27433.field_37938, baseModel.field_27433.field_37939, baseModel.field_27433.field_37940);
        scale(renderer.getRightArmBone(), baseModel.field_3401.field_37938, baseModel.field_3401.field_37939, baseModel.field_3401.field_37940);
        scale(renderer.getLeftLegBone(), baseModel.field_3397.field_37938, baseModel.field_3397.field_37939, baseModel.field_3397.field_37940);
        scale(renderer.getRightLegBone(), baseModel.field_3392.field_37938, baseModel.field_3392.field_37939, baseModel.field_3392.field_37940);
        // Boot bones take the leg parts' scale, since the vanilla biped model has no separate foot
        // part.
        scale(renderer.getLeftBootBone(), baseModel.field_3397.field_37938, baseModel.field_3397.field_37939, baseModel.field_3397.field_37940);
        scale(renderer.getRightBootBone(), baseModel.field_3392.field_37938, baseModel.field_3392.field_37939, baseModel.field_3392.field_37940);
        // The model comes from the renderer the dispatcher currently assigns to this player rather
        // than from baseModel, so the fit follows the shape actually drawn. Branch order matters:
        // a Kobold model is matched before any Drake Golem or Guardian check.
        if (renderer.getCurrentEntity() instanceof class_742 player
                && class_310.method_1551().method_1561().method_3953(player) instanceof class_1007 lookup
                && lookup.method_4038() instanceof KoboldPlayerModel model) {
            KoboldArmorFit.fit(model, renderer, renderer.getCurrentSlot());
            return;
        } else if (baseModel instanceof DrakeGolemPlayerModel model) {
            DrakeGolemArmorFit.fit(model, renderer, renderer.getCurrentSlot());
            return;
        } else if (renderer.getCurrentEntity() instanceof class_742 player
                && class_310.method_1551().method_1561().method_3953(player) instanceof class_1007 lookup
                && lookup.method_4038() instanceof DrakeGolemPlayerModel model) {
            DrakeGolemArmorFit.fit(model, renderer, renderer.getCurrentSlot());
            return;
        } else if (renderer.getCurrentEntity() instanceof class_742 player
                && class_310.method_1551().method_1561().method_3953(player) instanceof class_1007 lookup
                && lookup.method_4038() instanceof GuardianPlayerModel model) {
            // Guardian models get both fits in this order, so the Trainer fit works on bones the
            // Guardian fit has already adjusted.
            GuardianArmorFit.fit(model, renderer, renderer.getCurrentSlot());
            TrainerArmorFit.fit(player, model, renderer, renderer.getCurrentSlot());
            return;
        } else if (renderer.getCurrentEntity() instanceof class_742 player
                && class_310.method_1551().method_1561().method_3953(player) instanceof class_1007 lookup) {
            // Fallback for any other client player: the Trainer fit gets whatever model the
            // renderer holds. Unlike the branches above, this one does not return, so the stage-3
            // scaling below can still apply.
            TrainerArmorFit.fit(player, lookup.method_4038(), renderer, renderer.getCurrentSlot());
        }
        // Reached only when no early-returning branch matched. For example, a stage-3 player drawn
        // in the head slot gets a head bone 0.64 wide, 0.38 tall and 0.68 deep, replacing the
        // scale copied from the vanilla head.
        if (renderer.getCurrentEntity() instanceof class_1657 player&& EarthenDrake.stage(player) == 3) {
            switch (renderer.getCurrentSlot()) {
                case field_6169 -> scale(renderer.getHeadBone(), 0.64F, 0.38F, 0.68F);
                // In this slot only the arm bones' height changes, to 85 percent; width and depth
                // return to 1.
                case field_6174 -> {
                    scale(renderer.getLeftArmBone(), 1, 0.85F, 1);
                    scale(renderer.getRightArmBone(), 1, 0.85F, 1);
                }
                case field_6172 -> {
                    scale(renderer.getLeftLegBone(), 0.78F, 0.65F, 0.9F);
                    scale(renderer.getRightLegBone(), 0.78F, 0.65F, 0.9F);
                }
                case field_6166 -> {
                    scale(renderer.getLeftBootBone(), 0.78F, 0.65F, 0.9F);
                    scale(renderer.getRightBootBone(), 0.78F, 0.65F, 0.9F);
                }
            }
        }
    }

    @Unique
    private static void scale(GeoBone bone, float x, float y, float z) {
        // A renderer can lack a bone for a part, so a null bone is skipped instead of throwing.
        if (bone == null) return;
        bone.setScaleX(x);
        bone.setScaleY(y);
        bone.setScaleZ(z);
    }
}
