/*
 * Re-skins the trainer's limb joints with texture taken from a shape-shifter form that hides that
 * limb. For each active limb pair, and each side, it picks the first hiding form whose limb bone
 * holds a cube, and takes the largest cube from that bone tree. It then walks the joint parts
 * under the player's limb. Every cuboid under a visible joint is redrawn with that cube's quads,
 * stretched to the cuboid's box and UV-sliced to the joint's share of the limb height. Trainer pad
 * cuboids take the pad tint and appearance; all other cuboids use the natural appearance and full
 * brightness.
 */
package welsario.client;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormAnimatable;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormModel;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderUtils;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;

import welsario.client.bodymorph.BodyPartMaterials;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.items.trainer.QuadrupedalTrainer;

/**
 * Skins the trainer's limb joints with the texture of the form whose renderer hides that limb,
 * stretching the form's largest limb cube over each joint.
 */
public final class TrainerFormSkin {

    private TrainerFormSkin() {}

    /**
     * Pairs the form renderer that supplies the texture with the cube whose geometry and UVs are
     * copied.
     */
    private static final class Material {
        final FormRenderer renderer;
        final GeoCube cube;

        Material(FormRenderer renderer, GeoCube cube) {
            this.renderer = renderer;
            this.cube = cube;
        }
    }
    /**
     * Forms are tried in the order the library returns them. A form whose limb bone is missing or
     * holds no cubes is passed over, and null comes back when no form hides this limb.
     */
    private static Material material(class_742 player, boolean slim, boolean arm, boolean left) {
        for (FormRenderer renderer : FormRenderUtils.getPlayerAllFormRenderer(player)) {
            FormModel form = renderer.realModel;
            // Only forms that hide this limb supply its skin.
            boolean hidden = arm ? left ? form.Hidden_LeftArm : form.Hidden_RightArm
                                 : left ? form.Hidden_LeftLeg : form.Hidden_RightLeg;
            if (!hidden) continue;
            // The renderer is bound to this player and skin type before its animatable is used to
            // look up the model resource.
            renderer.setPlayer(player, slim);
            BakedGeoModel baked = form.getBakedModel(form.getModelResource((FormAnimatable) renderer.getAnimatable()));
            GeoBone root = baked.getBone("biped" + (left ? "Left" : "Right") + (arm ? "Arm" : "Leg")).orElse(null);
            GeoCube armor = largest(root);
            if (armor != null) return new Material(renderer, armor);
        }
        return null;
    }

    /**
     * Searches depth-first through child bones. The strict comparison keeps the earlier cube on
     * ties, so a bone's own cube beats an equally sized child cube.
     */
    private static GeoCube largest(GeoBone bone) {
        if (bone == null) return null;
        GeoCube largest = null;
        for (GeoCube cube : bone.getCubes()) {
            if (largest == null || volume(cube) > volume(largest)) largest = cube;
        }
        for (GeoBone child : bone.getChildBones()) {
            GeoCube found = largest(child);
            if (found != null && (largest == null || volume(found) > volume(largest))) largest = found;
        }
        return largest;
    }

    /**
     * The box volume, from the product of the cube's three size components.
     */
    private static double volume(GeoCube cube) {
        return cube.size().field_1352 * cube.size().field_1351 * cube.size().field_1350;
    }

    /**
     * Works by running the same material lookup that rendering uses, so it agrees with render on
     * which limbs get a skin.
     */
    public static boolean covers(class_742 player, class_591<?> model, boolean arm, boolean left) {
        return material(player, player.method_3121().equals("slim"), arm, left) != null;
    }

    /**
     * A non-null onlyArm limits drawing to that single limb part; passing null draws all four
     * limbs.
     */
    public static void render(class_742 player, class_591<?> model, class_4587 matrices, class_4597 consumers, int light,
                              class_630 onlyArm) {
        if (player.method_5767() || player.method_7325()) return;
        // Here arm=false means the legs; each pair is skipped while its trainer limb model is
        // inactive.
        for (boolean arm : new boolean[]{true, false}) {
            if (!TrainerLimbModel.active(player, arm)) continue;
            float tint = TrainerLimbModel.padTint(QuadrupedalTrainer.progress(player, arm ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET));
            for (boolean left : new boolean[]{true, false}) {
                class_630 bone = arm ? left ? model.field_27433 : model.field_3401
                                     : left ? model.field_3397 : model.field_3392;
                if (onlyArm != null && bone != onlyArm) continue;
                boolean slim = player.method_3121().equals("slim");
                Material material = material(player, slim, arm, left);
                if (material == null) continue;
                FormModel form = material.renderer.realModel;
                class_2960 texture = form.getTextureResource(slim);
                // The four pad sites are indexed as left arm, right arm, left leg, right leg.
                class_2960 site = BodyParts.PADS.get(arm ? left ? 0 : 1 : left ? 2 : 3);
                BodyMorphState.Appearance appearance = BodyPartMaterials.appearance(player, site);
                matrices.method_22903();
                // The joints are emitted in the limb's space, so the limb transform is applied
                // once on the stack and popped after all joints.
                bone.method_22703(matrices);
                for (String part : new String[]{"upper", "lower", "pastern", "knee_joint", "hock_joint", "paw", "toe0", "toe1", "toe2"}) {
                    class_630 padded = TrainerLimbModel.joint(bone, part);
                    if (!padded.field_3665) continue;
                    // The slice of the source cube's height, top to bottom, that this joint shows.
                    float u0, u1;
                    switch (part) {
                        case "upper" -> { u0 = 0f; u1 = 1f / 3f; }
                        case "lower" -> { u0 = 1f / 3f; u1 = 2f / 3f; }
                        case "pastern" -> { u0 = 2f / 3f; u1 = 1f; }
                        case "knee_joint" -> { u0 = 0.2f; u1 = 0.45f; }
                        case "hock_joint" -> { u0 = 0.55f; u1 = 0.78f; }
                        // Paws and toes share the bottom slice, from 0.84 to the foot.
                        default -> { u0 = 0.84f; u1 = 1f; }
                    }
                    // Every cuboid asks the source for a buffer keyed by its own skin texture,
                    // because pad and natural cuboids can resolve to different textures.
                    padded.method_35745(matrices, (entry, path, index, cuboid) -> {
                        boolean trainer = path.contains("ssc_trainer_pad");
                        BodyMorphState.Appearance padAppearance = trainer ? appearance
                                : BodyMorphState.Appearance.NATURAL;
                        class_2960 skin = BodyPartMaterials.texture(texture, padAppearance);
                        emit(material.cube, cuboid, entry,
                                consumers.getBuffer(class_1921.method_23578(skin)), light,
                                trainer ? tint : 1f, u0, u1, padAppearance);
                    });
                }
                matrices.method_22909();
            }
        }
    }

    /**
     * Stretches the source cube's quads over the target cuboid. Vertical edges take their UVs
     * between fractions {@code u0} and {@code u1} of the source edge.
     */
    private static void emit(GeoCube source, class_630.class_628 target, class_4587.class_4665 entry,
                             class_4588 consumer, int light, float tint, float u0, float u1,
                             BodyMorphState.Appearance appearance) {
        // The source cube's bounding box becomes the reference frame for the stretch.
        Vector3f lo = new Vector3f(Float.POSITIVE_INFINITY);
        Vector3f hi = new Vector3f(Float.NEGATIVE_INFINITY);
        for (GeoQuad quad : source.quads()) if (quad != null) for (GeoVertex vertex : quad.vertices()) {
            lo.min(vertex.position());
            hi.max(vertex.position());
        }
        for (GeoQuad quad : source.quads()) if (quad != null) for (GeoVertex vertex : quad.vertices()) {
            Vector3f position = vertex.position();
            Vector3f normal = quad.normal();
            // Cuboid bounds are in model pixels, so each result is divided by 16.
            float x = map(position.x, lo.x, hi.x, target.field_3645, target.field_3648) / 16;
            float y = map(position.y, lo.y, hi.y, target.field_3647, target.field_3644) / 16;
            float z = map(position.z, lo.z, hi.z, target.field_3646, target.field_3643) / 16;
            float u = vertex.texU(), v = vertex.texV();
            // This loop looks in the same quad for a partner vertex straight above or below, with
            // the same x and z but a different y. Top and bottom faces have no such partner, so
            // their vertices keep their own UVs.
            for (GeoVertex other : quad.vertices()) {
                Vector3f otherPosition = other.position();
                if (Math.abs(position.x - otherPosition.x) > 1e-6f
                        || Math.abs(position.z - otherPosition.z) > 1e-6f
                        || Math.abs(position.y - otherPosition.y) < 1e-6f) continue;
                GeoVertex top = position.y > otherPosition.y ? vertex : other;
                GeoVertex bottom = position.y > otherPosition.y ? other : vertex;
                // With "upper" (0 to 1/3), the top vertex keeps its UV and the bottom vertex takes
                // the UV one third of the way down the source edge.
                float profile = position.y > otherPosition.y ? u0 : u1;
                u = class_3532.method_16439(profile, top.texU(), bottom.texU());
                v = class_3532.method_16439(profile, top.texV(), bottom.texV());
                break;
            }
            consumer.method_22918(entry.method_23761(), x, y, z)
                    .method_22915(tint * BodyPartMaterials.channel(appearance, 16),
                            tint * BodyPartMaterials.channel(appearance, 8),
                            tint * BodyPartMaterials.channel(appearance, 0), 1f)
                    .method_22913(u, v).method_22922(class_4608.field_21444)
                    .method_22916(light).method_23763(entry.method_23762(), normal.x, -normal.y, -normal.z)
                    .method_1344();
        }
    }

    /**
     * The value's fraction across the source range is placed at the same fraction of the target
     * range. For example, 0.25 in the range 0 to 0.5 gives the midpoint of the target. A flat
     * source axis (span under 1e-6) maps every point to the target's midpoint instead of dividing
     * by nearly zero.
     */
    private static float map(float value, float sourceMin, float sourceMax, float targetMin, float targetMax) {
        float span = sourceMax - sourceMin;
        return class_3532.method_16439(span < 1e-6f ? 0.5f : (value - sourceMin) / span, targetMin, targetMax);
    }
}
