/*
 * Draws claw meshes on player limbs and measures how far down they reach. The mesh and its
 * distinct vertex positions load on first use and stay in static fields until clear. render covers
 * the four limbs of a posed model, skipping limbs that NativeBodySurfaces owns, while renderArm
 * covers one arm. Both go through vanilla, which draws one claw per added growth site, placed by
 * attach and scaled by growth. supportHeight repeats that placement without drawing.
 */
package welsario.client.bodymorph;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5609;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.joml.Vector3f;

import welsario.client.PetrificationClient;
import welsario.client.RiggedMesh;
import welsario.client.TrainerLimbModel;
import welsario.entities.petrification.Petrification;
import welsario.entities.player.MentalRequirements;
import welsario.entities.player.bodymorph.BodyAnatomy;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.Claws;

public final class ClawDeformation implements BodyMorphDeformation {
    /**
     * Both stay null until claw() first succeeds, and again after clear().
     */
    private static RiggedMesh.Part claw;
    private static Vector3f[] contactVertices;

    public static void clear() {
        claw = null;
        contactVertices = null;
    }

    /**
     * Claws add no model parts and pose nothing; all the work is in the render hooks.
     */
    @Override public void add(class_5609 model, boolean slim) {
    }

    @Override public void apply(class_591<?> model, class_1657 player) {
    }

    @Override
    public void render(class_591<?> model, class_742 player, class_4587 matrices, class_4597 buffers, int light,
                       float delta, class_2960 skin) {
        if (!Claws.hasAdditions(player)) return;
        class_630[] limbs = {model.field_27433, model.field_3401, model.field_3397, model.field_3392};
        Map<class_2960, BodyAnatomy.View> anatomy = BodyAnatomy.resolve(player);
        for (int i = 0; i < 4; i++) if (limbs[i].field_3665 && !NativeBodySurfaces.ownsLimb(player, BodyParts.PAWS.get(i))) {
            vanilla(limbs[i], player, i, anatomy, matrices, buffers, light);
        }
    }

    public static void renderArm(class_630 arm, class_742 player, boolean left, class_4587 matrices,
                                 class_4597 buffers, int light) {
        if (!Claws.hasAdditions(player) || player.method_5767() || player.method_7325()) return;
        vanilla(arm, player, left ? 0 : 1, BodyAnatomy.resolve(player), matrices, buffers, light);
    }

    private static void vanilla(class_630 arm, class_742 player, int limb, Map<class_2960, BodyAnatomy.View> anatomy,
                                class_4587 matrices, class_4597 buffers, int light) {
        // Only feet (limb 2 and up) can be covered: boots that are armor items not accepted by
        // MentalRequirements.morphscaleArmor hide the claws.
        if (covered(player, limb)) return;
        List<class_2960> sites = Claws.growthSites(BodyParts.PAWS.get(limb));
        for (int slot = 0; slot < sites.size(); slot += 1) {
            BodyAnatomy.View view = anatomy.get(sites.get(slot));
            if (!added(view)) continue;
            matrices.method_22903();
            // Each claw starts from the arm's own transform before attach moves it to its toe
            // slot. The matrix state is restored per slot, so offsets do not build up.
            arm.method_22703(matrices);
            attach(arm, player, limb, slot, matrices);
            draw(player, view, matrices, buffers, light, class_4608.field_21444, 1, 1, 1, 1);
            matrices.method_22909();
        }
    }

    private static void attach(class_630 arm, class_1657 player, int limb, int toe, class_4587 matrices) {
        boolean hand = limb < 2;
        // A trainer limb with a matching toe child uses that joint plus a fixed nudge. Any other
        // limb uses fixed offsets divided by 16.
        if (TrainerLimbModel.active(player, hand) && arm.method_41919("ssc_trainer_toe" + toe)) {
            TrainerLimbModel.joint(arm, "toe" + toe).method_22703(matrices);
            matrices.method_46416(0, 1.05F / 16, -2.35F / 16);
        } else {
            boolean slim = player instanceof class_742 client && client.method_3121().equals("slim");
            float side = hand ? (limb == 0 ? 1 : -1) * (slim ? 0.5F : 1) : 0;
            float spread = hand && slim ? 1 : 1.45F;
            // Example for a wide limb 0 hand, toe 2: side 1, spread 1.45, x = (1 + 1 × 1.45) / 16
            // ≈ 0.153, y = 9.48 / 16. Feet use side 0 and y = 11.48 / 16.
            matrices.method_46416((side + (toe - 1) * spread) / 16, (hand ? 9.48F : 11.48F) / 16, -1.85F / 16);
        }
    }

    /** Returns the safe lowest support point in Minecraft's player-local Y-down frame. */
    public static float supportHeight(class_1657 player, class_630 arm, int limb,
                                      Map<class_2960, BodyAnatomy.View> anatomy) {
        // Negative infinity is returned when no claw counts: empty anatomy, covered feet or a
        // natively owned limb.
        float height = Float.NEGATIVE_INFINITY;
        if (anatomy.isEmpty() || covered(player, limb) || NativeBodySurfaces.ownsLimb(player, BodyParts.PAWS.get(limb))) {
            return height;
        }
        class_4587 matrices = new class_4587();
        arm.method_22703(matrices);
        Vector3f point = new Vector3f();
        List<class_2960> sites = Claws.growthSites(BodyParts.PAWS.get(limb));
        for (int slot = 0; slot < sites.size(); slot += 1) {
            BodyAnatomy.View view = anatomy.get(sites.get(slot));
            if (!added(view)) continue;
            // Called to make sure the mesh is loaded, since contactVertices is read just below.
            claw();
            matrices.method_22903();
            attach(arm, player, limb, slot, matrices);
            matrices.method_22905(view.growth(), view.growth(), view.growth());
            for (Vector3f vertex : contactVertices) {
                matrices.method_23760().method_23761().transformPosition(vertex, point);
                // Positions are scaled back by 16, and the largest Y is kept across all claws and
                // vertices.
                height = Math.max(height, point.y * 16);
            }
            matrices.method_22909();
        }
        return height;
    }

    public static boolean added(BodyAnatomy.View view) {
        return Claws.added(view);
    }

    private static boolean covered(class_1657 player, int limb) {
        if (limb < 2) return false;
        class_1799 boots = player.method_6118(class_1304.field_6166);
        return boots.method_7909() instanceof class_1738 &&
               !MentalRequirements.morphscaleArmor(boots);
    }

    private static void draw(class_1657 player, BodyAnatomy.View view, class_4587 matrices, class_4597 buffers,
                             int light, int overlay, float red, float green, float blue, float alpha) {
        BodyMorphState.Appearance art = BodyPartMaterials.appearance(player, view.definition().id());
        // An undyed claw gets a fixed colour whose channel multipliers are 244/255 ≈ 0.957,
        // 232/255 ≈ 0.910 and 204/255 = 0.800.
        if (art.dye() == null) art = new BodyMorphState.Appearance((244 << 16) | (232 << 8) | 204, art.texture());
        class_2960 texture = BodyPartMaterials.texture(BodyPartMaterials.PLAIN, art);
        if (Petrification.poseLocked(player)) {
            texture = PetrificationClient.texture(texture);
            // Petrification drops the dye as well, so channel returns 1 for each colour.
            art = BodyMorphState.Appearance.NATURAL;
        }
        matrices.method_22905(view.growth(), view.growth(), view.growth());
        RiggedMesh.emit(claw(), matrices, null, buffers.getBuffer(BodyPartMaterials.layer(texture, alpha)), light,
                red * BodyPartMaterials.channel(art, 16), green * BodyPartMaterials.channel(art, 8),
                blue * BodyPartMaterials.channel(art, 0), alpha, overlay);
    }

    private static RiggedMesh.Part claw() {
        if (claw == null) {
            try {
                claw = RiggedMesh.load(BodyParts.id("models/body_morph/clawthorn.json"),
                                BodyParts.id("textures/body_morph/"))
                        .bones.get("claw").parts().get(0);
                LinkedHashSet<Vector3f> contact = new LinkedHashSet<>();
                float[] vertices = claw.vertices();
                // The vertex data is read in strides of 8 floats, with the first three as a
                // position. LinkedHashSet drops repeated positions and keeps their order.
                for (int i = 0; i < vertices.length; i += 8) contact.add(
                        new Vector3f(vertices[i], vertices[i + 1], vertices[i + 2]));
                contactVertices = contact.toArray(Vector3f[]::new);
            } catch (IOException error) {
                // An IOException from loading is rethrown unchecked. claw stays null, so a later
                // call tries again.
                throw new IllegalStateException("Cannot load approved Clawthorn mesh", error);
            }
        }
        return claw;
    }
}
