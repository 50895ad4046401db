/*
 * Holds the GeckoLib bones of a form model in the entity's retained pose while
 * Petrification.poseLocked is true for it. The FormModel entry maps the default animation system's
 * six body bone ids to the render offsets of the matching player parts. It then picks the slim or
 * default model resource and hands the registered bones to the shared private loop. The other
 * public entry passes no offsets. For each bone, the loop retains position minus offset, rotation
 * and scale under a key built from the model id and bone name, then writes the result back with
 * the offset added again.
 */
package welsario.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1007;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.render.form_render.DefaultModelAnimationSystem;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormModel;

import software.bernie.geckolib.cache.object.GeoBone;

import welsario.entities.petrification.Petrification;

/**
 * Applies the held Petrification pose to the GeckoLib bones of shape-shifter
 * form models. Bones driven by the default animation system are stored
 * relative to the render offset of the matching player model part.
 */
public final class PetrificationFormPose {
    private PetrificationFormPose() {}

    public static void apply(class_1657 player, FormModel model, class_1007 renderer) {
        Map<String, class_243> offsets = new HashMap<>();
        // Offsets exist only for models driven by DefaultModelAnimationSystem; for other systems
        // the map stays empty, so every bone falls back to the zero vector.
        if (model.AnimationSystem instanceof DefaultModelAnimationSystem system) {
            class_591<class_742> body = renderer.method_4038();
            offsets.put(system.RM_HeadGeoBoneID, PetrificationModelPose.playerRenderOffset(body.field_3398));
            offsets.put(system.RM_BodyGeoBoneID, PetrificationModelPose.playerRenderOffset(body.field_3391));
            offsets.put(system.RM_LeftArmGeoBoneID, PetrificationModelPose.playerRenderOffset(body.field_27433));
            offsets.put(system.RM_RightArmGeoBoneID, PetrificationModelPose.playerRenderOffset(body.field_3401));
            offsets.put(system.RM_LeftLegGeoBoneID, PetrificationModelPose.playerRenderOffset(body.field_3397));
            offsets.put(system.RM_RightLegGeoBoneID, PetrificationModelPose.playerRenderOffset(body.field_3392));
        }
        // The resource string becomes part of every pose key, so the slim and default resources
        // keep separate stored poses when their ids differ.
        boolean slim = player instanceof class_742 client && client.method_3121().equals("slim");
        apply(player, model.getModelResource(slim).toString(), model.getAnimationProcessor().getRegisteredBones(), offsets);
    }

    public static void apply(class_1309 entity, String id, Iterable<?> bones) {
        apply(entity, id, bones, java.util.Map.of());
    }

    private static void apply(class_1309 entity, String id, Iterable<?> bones, java.util.Map<String, class_243> offsets) {
        // Bones of entities that are not pose-locked are left exactly as the animation produced
        // them.
        if (!Petrification.poseLocked(entity)) {
            return;
        }
        for (Object bone : bones) {
            // Every element of the iterable must be a GeoBone, or the cast throws
            // ClassCastException.
            GeoBone geo = (GeoBone) bone;
            class_243 offset = offsets.getOrDefault(geo.getName(), class_243.field_1353);
            // The array handed to retain is the bone's current state with the offset removed, in
            // the order position 0-2, rotation 3-5 and scale 6-8. The returned array is what gets
            // written below, so a stored pose wins over the live animation.
            float[] value = Petrification.state(entity).pose().retain("bone/" + id + "/" + geo.getName(), new float[] {
                geo.getPosX() - (float) offset.field_1352,
                geo.getPosY() - (float) offset.field_1351,
                geo.getPosZ() - (float) offset.field_1350,
                geo.getRotX(),
                geo.getRotY(),
                geo.getRotZ(),
                geo.getScaleX(),
                geo.getScaleY(),
                geo.getScaleZ()
            });
            // Re-adding the offset makes stored positions follow the player part. For example, a
            // head offset of (0, 2, 0) and a retained posY of 5 set the bone's posY to 7.
            geo.setPosX(value[0] + (float) offset.field_1352);
            geo.setPosY(value[1] + (float) offset.field_1351);
            geo.setPosZ(value[2] + (float) offset.field_1350);
            geo.setRotX(value[3]);
            geo.setRotY(value[4]);
            geo.setRotZ(value[5]);
            geo.setScaleX(value[6]);
            geo.setScaleY(value[7]);
            geo.setScaleZ(value[8]);
        }
    }
}
