package welsario.client;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormAnimatable;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

import welsario.entities.drakes.EarthenDrake;
import welsario.items.trainer.QuadrupedalTrainer;

/**
 * GeckoLib twin of {@link TrainerFeatureRenderer}: the trainer's pads on the limb bones of a
 * native digitigrade form.
 */
public final class TrainerFormLayer extends GeoRenderLayer<FormAnimatable> {
    private final TrainerMoldModel mold = new TrainerMoldModel();

    /** One band around a limb cube, in model pixels. */
    public record Band(org.joml.Vector3f center, org.joml.Quaternionf rotation,
                       float width, float depth) {
        org.joml.Vector3f corner(int sx, int sz) {
            // Corners sit 0.3 pixels outside the half extents. A width of 4 puts x at ±2.3 before
            // rotation and translation.
            return new org.joml.Vector3f(sx * (width / 2 + 0.3f), 0f, sz * (depth / 2 + 0.3f))
                    .rotate(rotation).add(center);
        }
    }

    /** A foot's fitted shoe and the bands traced off its rig. */
    public record Fit(float x, float y, float z, float width, float depth, java.util.List<Band> bands) {}
    /** Fits computed once per bone, off the baked cube geometry. */
    private final java.util.IdentityHashMap<software.bernie.geckolib.cache.object.GeoBone, Fit> fits
            = new java.util.IdentityHashMap<>();

    // Decided once in preRender and reused by every bone callback of the pass.
    private boolean hands, feet;

    public TrainerFormLayer(FormRenderer renderer) { super(renderer); }

    @Override
    public void preRender(class_4587 poseStack, FormAnimatable animatable, BakedGeoModel model, class_1921 renderType,
                          class_4597 bufferSource, class_4588 buffer, float partialTick, int packedLight, int packedOverlay) {
        // Cleared before any early return, so a skipped pass leaves no pads enabled for its bone
        // callbacks.
        feet = hands = false;
        var player = animatable.e;
        // At this exact light value the pass draws nothing.
        if (player == null || player.method_5767() || player.method_7325()
                || packedLight == 2147483646) return;
        hands = QuadrupedalTrainer.nativeDigitigrade(player)
                && !QuadrupedalTrainer.equipped(player, QuadrupedalTrainer.HANDS, true).method_7960();
        feet = QuadrupedalTrainer.nativeDigitigrade(player)
                && !QuadrupedalTrainer.equipped(player, QuadrupedalTrainer.FEET, true).method_7960();
    }

    @Override
    public void renderForBone(class_4587 poseStack, FormAnimatable animatable, GeoBone bone, class_1921 renderType,
                              class_4597 bufferSource, class_4588 buffer, float partialTick, int packedLight, int packedOverlay) {
        String name = bone.getName();
        boolean arm = name.equals("bipedLeftArm") || name.equals("bipedRightArm");
        boolean leg = name.equals("bipedLeftLeg") || name.equals("bipedRightLeg");
        // A stage-3 drake wears the pads on its paw bones instead of the biped limbs.
        boolean segmented = EarthenDrake.stage(animatable.e) == 3;
        boolean pawFore = name.endsWith("_front_paw");
        boolean pawHind = name.endsWith("_hind_paw");
        if (bone.isHidden()
                || !(hands && (segmented ? pawFore : arm)
                      || feet && (segmented ? pawHind : leg))) return;
        boolean stageTwoDrake = EarthenDrake.stage(animatable.e) == 2;
        // The map is keyed by bone identity and never cleared, so the stage read at a bone's first
        // pass stays fixed for it. A null fit stores no entry and is computed again on every pass.
        Fit fit = fits.computeIfAbsent(bone, b -> fit(b, stageTwoDrake));
        if (fit == null) return;
        poseStack.method_22903();
        // Fit values are in vertex units; the extra 2.5/16 lifts the shoe by 2.5 pixels.
        poseStack.method_22904(fit.x, fit.y + 2.5 / 16, fit.z);
        poseStack.method_22905(fit.width, 1f, fit.depth);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(180));
        mold.foot(poseStack, bufferSource, packedLight);
        // Without traced bands the shoe gets a single band of its own.
        if (fit.bands.isEmpty()) {
            poseStack.method_22904(0, -0.1, 0);
            mold.band(poseStack, bufferSource, packedLight);
        }
        poseStack.method_22909();

        // Traced bands, joined corner to corner by rods down to the shoe.
        for (Band band : fit.bands) {
            poseStack.method_22903();
            poseStack.method_46416(band.center.x / 16f, band.center.y / 16f, band.center.z / 16f);
            poseStack.method_22907(band.rotation);
            // Bands are scaled against a 4.35-pixel mold, so a 4.35-pixel band keeps its size.
            poseStack.method_22905(band.width / 4.35f, 1f, band.depth / 4.35f);
            mold.band(poseStack, bufferSource, packedLight);
            poseStack.method_22909();
        }
        // Each of the four corners gets its own chain: consecutive band corners are joined, then
        // the last band corner runs to the shoe's matching corner, 2.5 pixels above fit.y. With no
        // bands, previous stays null and no rods are drawn.
        for (int sx : new int[]{-1, 1}) for (int sz : new int[]{-1, 1}) {
            Vector3f previous = null;
            for (Band band : fit.bands) {
                Vector3f here = band.corner(sx, sz);
                if (previous != null) mold.rod(poseStack, bufferSource, packedLight, previous, here);
                previous = here;
            }
            // Rod ends are in pixels in the unscaled pose, so fit coordinates are multiplied by 16
            // here. Band corners already come back in pixels.
            if (previous != null) mold.rod(poseStack, bufferSource, packedLight, previous,
                    new Vector3f(fit.x * 16 + sx * 2.45f * fit.width,
                                 fit.y * 16 + 2.5f,
                                 fit.z * 16 + sz * 2.2f * fit.depth));
        }
        // Request this pass's buffer again so the source switches back to its render type.
        bufferSource.getBuffer(renderType);
    }

    /**
     * Turns p about the cube's pivot by its X, then Y, then Z rotation. The pivot is in pixels and
     * is divided by 16 to match the vertex units.
     */
    private static void local(GeoCube cube, Vector3f p) {
        class_243 pivot = cube.pivot();
        class_243 rotation = cube.rotation();
        p.sub((float) pivot.field_1352 / 16, (float) pivot.field_1351 / 16, (float) pivot.field_1350 / 16)
                .rotateX((float) rotation.field_1352)
                .rotateY((float) rotation.field_1351)
                .rotateZ((float) rotation.field_1350)
                .add((float) pivot.field_1352 / 16, (float) pivot.field_1351 / 16, (float) pivot.field_1350 / 16);
    }

    /** A band around one cube, at fraction {@code along} of its height from the bottom. */
    private static Band band(GeoCube cube, float along) {
        Vector3f lo = new Vector3f(Float.POSITIVE_INFINITY);
        Vector3f hi = new Vector3f(Float.NEGATIVE_INFINITY);
        for (var quad : cube.quads()) if (quad != null) for (var vertex : quad.vertices()) { lo.min(vertex.position()); hi.max(vertex.position()); }
        // The center sits midway in X and Z and at the fraction along the height. A y span of 0 to
        // 0.5 with along 0.75 gives y 0.375.
        Vector3f c = new Vector3f((lo.x + hi.x) / 2, lo.y + (hi.y - lo.y) * along, (lo.z + hi.z) / 2);
        local(cube, c);
        class_243 rotation = cube.rotation();
        return new Band(c.mul(16f),
                new org.joml.Quaternionf().rotationZYX((float) rotation.field_1350, (float) rotation.field_1351, (float) rotation.field_1352),
                (hi.x - lo.x) * 16 + 0.3f, (hi.z - lo.z) * 16 + 0.3f);
    }

    /**
     * The shoe's XZ box and lowest height, measured off the bone's cube geometry. Unless
     * {@code wedgeFlip} is set, only points near the bottom count toward the box.
     */
    public static Fit fit(GeoBone bone, boolean wedgeFlip) {
        java.util.ArrayList<Vector3f> vertices = new java.util.ArrayList<>();
        // Only names ending in "Arm" count as fore limbs, so paw bones are fitted as hind limbs.
        boolean foreLimb = bone.getName().endsWith("Arm");
        java.util.List<GeoCube> cubes = bone.getCubes();
        // Stage-2 drakes get two traced bands, and their leading cubes are left out of the shoe.
        java.util.List<Band> bands = wedgeFlip ? java.util.List.of(
                band(cubes.get(foreLimb ? 0 : 1), foreLimb ? 0.75f : 0.60f),
                band(cubes.get(foreLimb ? 0 : 2), foreLimb ? 0.25f : 0.5f)) : java.util.List.of();
        // The shoe skips the traced cubes: cube 0 on an arm, cubes 0 to 4 on a leg.
        int first = wedgeFlip ? (foreLimb ? 1 : 5) : 0;
        for (int i = first; i < cubes.size(); i++) {
            GeoCube cube = cubes.get(i);
            for (var quad : cube.quads()) if (quad != null) for (var vertex : quad.vertices()) {
                Vector3f p = new Vector3f(vertex.position());
                local(cube, p);
                vertices.add(p);
            }
        }
        // No vertices means no pad for this bone.
        if (vertices.isEmpty()) return null;
        float top = Float.NEGATIVE_INFINITY, bottom = Float.POSITIVE_INFINITY;
        for (Vector3f p : vertices) { bottom = Math.min(bottom, p.y); top = Math.max(top, p.y); }
        Vector3f lo = new Vector3f(Float.POSITIVE_INFINITY), hi = new Vector3f(Float.NEGATIVE_INFINITY);
        // Without wedgeFlip, only the lowest 22% of the height counts toward the box, and never
        // less than 0.08. A height of 0.75 keeps points up to 0.165 above the bottom.
        for (Vector3f p : vertices) if (wedgeFlip || p.y <= bottom + Math.max(0.08f, (top - bottom) * 0.22f)) { lo.min(p); hi.max(p); }
        // Width is a scale factor against a 4.8-pixel shoe, never below 0.4. A span of 0.3 is 4.8
        // pixels, which gives 1.0.
        float width = Math.max(0.4f, (hi.x - lo.x) * 16 / 4.8f);
        float depth = Math.max(0.4f, (hi.z - lo.z) * 16 / 6.0f);
        // A wedge-flipped shoe is pulled back in Z by 3/64 of its depth factor.
        return new Fit((lo.x + hi.x) / 2, bottom, (lo.z + hi.z) / 2
                - (wedgeFlip ? 3f / 64f * depth : 0f), width, depth, bands);
    }
}
