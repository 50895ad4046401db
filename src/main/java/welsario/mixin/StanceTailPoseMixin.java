/*
 * Bends the tail bones of the default form animation after each processAnimation pass and undoes
 * the change after rendering. For a player in a generic quadruped stance, every tail chain of at
 * least two bones is levelled to follow the body's forward pitch. Each bone's prior rotation is
 * saved first. afterRender writes the saved rotations back and empties the map, so the animation
 * system starts from its own values next pass. The two hooks must run in that order on the same
 * instance, and EarthenDrakeAnimation is left alone.
 */
package welsario.mixin;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1007;
import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.onixary.shapeShifterCurseFabric.render.form_render.DefaultModelAnimationSystem;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormModel;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.GeoBone;

import welsario.client.EarthenDrakeAnimation;
import welsario.client.FormTailPhysics;
import welsario.entities.player.PlayerStance;

/// In a generic four-legged stance the tail bones are levelled with the pitched body for the draw,
/// and their original rotations are restored after rendering.
@Mixin(value = DefaultModelAnimationSystem.class, remap = false)
public abstract class StanceTailPoseMixin {
    /**
     * Keyed by object identity. levelTail fills it and restoreNativeAxes empties it.
     */
    @Unique
    private final Map<GeoBone, Vector3f> welsaRio$tailRotations = new IdentityHashMap<>();

    @Inject(method = "processAnimation", at = @At("TAIL"))
    private void levelTail(
            FormRenderer renderer,
            FormModel model,
            class_1007 formRenderer,
            class_1657 player,
            float animationProgress,
            float animationSpeed,
            float tickProgress,
            float ageInTicks,
            float relativeHeadYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        var self = (DefaultModelAnimationSystem) (Object) this;
        // Returns without touching any bone when the subclass is EarthenDrakeAnimation, the stance
        // is not quadruped, or the tail chain is missing or does not apply to this player.
        if (
                self instanceof EarthenDrakeAnimation
                        || !PlayerStance.genericQuadruped(player)
                        || self.tailChain == null
                        || !self.tailChain.canApply(player)
        ) {
            return;
        }
        // The body bone supplies the pitch, so without it no chain can be levelled.
        var body = model.getCachedGeoBone(self.RM_BodyGeoBoneID);
        if (body == null) {
            return;
        }
        for (List<String> chain : self.tailChain.chain) {
            // A chain needs separate root and end bones to measure a rest pitch, so shorter chains
            // are skipped.
            if (chain.size() < 2) {
                continue;
            }
            var root = model.getCachedGeoBone(chain.get(0));
            var end = model.getCachedGeoBone(chain.get(chain.size() - 1));
            if (root == null || end == null) {
                continue;
            }
            // How far the body is pitched forward, from 0 (level) to 1 (a quarter turn).
            var posePitch = class_3532.method_15363(body.getRotX() / 1.5707964F, 0.0F, 1.0F);
            // The chain's rest pitch away from vertical, scaled by that amount.
            var levellingPitch = (FormTailPhysics.quadrupedRestPitch(root, end) - 1.5707964F) * posePitch;
            // Example: a body rotX of 0.785 gives posePitch 0.5. A rest pitch of 0.5 then gives
            // levellingPitch (0.5 - 1.5708) × 0.5 ≈ -0.535.
            for (var tailName : chain) {
                var bone = model.getCachedGeoBone(tailName);
                if (bone == null) {
                    continue;
                }
                // Saved before quadrupedSway changes the bone, so restoreNativeAxes can put back
                // what processAnimation left.
                welsaRio$tailRotations.put(bone, new Vector3f(bone.getRotX(), bone.getRotY(), bone.getRotZ()));
                // The root receives the body pitch with levellingPitch as the second value. Every
                // later bone receives body pitch plus levellingPitch as the first value and 0 as
                // the second.
                FormTailPhysics.quadrupedSway(
                        bone,
                        body.getRotX() + (bone == root ? 0.0F : levellingPitch),
                        bone == root ? levellingPitch : 0.0F
                );
            }
        }
    }

    /**
     * Runs after the model is drawn, so the levelled pose affects only that draw.
     */
    @Inject(method = "afterRender", at = @At("TAIL"))
    private void restoreNativeAxes(
            FormRenderer renderer,
            FormModel model,
            class_1007 formRenderer,
            class_1657 player,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            float animationProgress,
            float animationSpeed,
            float tickProgress,
            float ageInTicks,
            float relativeHeadYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        welsaRio$tailRotations.forEach((bone, rotation) -> {
            bone.setRotX(rotation.x);
            bone.setRotY(rotation.y);
            bone.setRotZ(rotation.z);
        });
        // Emptied so the next pass saves fresh rotations instead of stale ones.
        welsaRio$tailRotations.clear();
    }
}
