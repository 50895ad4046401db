/*
 * Loads one authored guardian body per stage and draws it bone by bone, posed either by a vanilla
 * biped model or by a GuardianPlayerModel. On first use, each stage's mesh is read once and
 * indexed: every bone is assigned to the nearest player joint at or above it, and the tail links
 * and glow parts are collected. A draw walks the bones and gives each one its owner joint's
 * transform and any tail sway, then picks each part's texture through its body-part appearance. It
 * emits the part plainly, along its tail links, or remapped onto trainer limbs, and adds an
 * emission pass. Adornments and trainer molds are drawn last, after every bone. reload empties the
 * per-stage cache, and the next get rebuilds it from the resources.
 */
package welsario.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import welsario.client.bodymorph.BodyPartMaterials;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.items.trainer.QuadrupedalTrainer;

/// The authored body of a runebound guardian stage (guardian/runebound_<stage>.json): the six biped joints with
/// their hands and feet, a tail chain (tail_0, tail_1, ...) on the body, the core (core parts) and runes that glow
/// through the stone texture's emission. Texture 0 of a part is the stone; others are the mesh's own textures.
/// The first part of the head is the skull.
public final class GuardianMesh {
    public static final List<String> PLAYER_JOINTS = AuthoredPlayerModel.PLAYER_JOINTS;
    /**
     * One mesh per stage, indexed 0 to 3; get with any other stage fails on the array bounds.
     */
    private static final GuardianMesh[] STAGES = new GuardianMesh[4];

    /// This frame's motion: whether the core is in, the head hidden (first person), the age and stride,
    /// a statue's stillness, the tail's drag and flight.
    public record Motion(boolean core, boolean hideHead, float age, float limbAngle, float limbDistance,
                         boolean statue, FormTailPhysics.Drag drag, boolean flying) {
        /**
         * Because statue is true, sway returns at once and the tail stays straight; the core is
         * shown and the head is drawn.
         */
        static final Motion REST = new Motion(true, false, 0.0F, 0.0F, 0.0F, true, FormTailPhysics.Drag.NONE, false);
    }

    /** How a joint is placed for a draw. */
    private interface Rig {
        void transform(class_4587 matrices, String joint);
    }

    private final int stage;
    private final RiggedMesh mesh;
    /**
     * Bone name to the nearest bone at or above it whose name is in PLAYER_JOINTS, or null when no
     * ancestor is a joint; null-owned bones get no rig transform and are skipped whenever onlyArm
     * is set.
     */
    private final Map<String, String> owners = new HashMap<>();
    /**
     * Tail link names in order, from tail_0 up to the first missing index.
     */
    private final List<String> tail = new ArrayList<>();
    private final MeshEmission glow;
    /**
     * Parts remapped for trainer limbs, keyed by the source part object itself and prepared once
     * on first use.
     */
    private final Map<RiggedMesh.Part, RiggedMesh.Part> trainerParts = new IdentityHashMap<>();
    /**
     * Per limb root, the mold surfaces built from the model passed on that limb's first mold draw
     * and reused on every later draw.
     */
    private final Map<String, TrainerMeshMolds.Surface[]> molds = new HashMap<>();

    private GuardianMesh(int stage) {
        this.stage = stage;
        try {
            this.mesh = RiggedMesh.load(RuneboundGuardian.id("guardian/runebound_" + stage + ".json"),
                    RuneboundGuardian.id("textures/guardian/"));
        } catch (IOException exception) {
            // Wrapped as unchecked so a missing mesh surfaces from get without a throws clause.
            throw new IllegalStateException("Missing Runebound Guardian mesh " + stage, exception);
        }
        for (RiggedMesh.Bone bone : mesh.bones.values()) {
            String owner = null;
            // Climbs through parent names and stops at the first joint, or when a parent name has
            // no bone.
            for (RiggedMesh.Bone up = bone; up != null && owner == null; up = mesh.bones.get(up.parent())) {
                if (PLAYER_JOINTS.contains(up.name())) owner = up.name();
            }
            owners.put(bone.name(), owner);
        }
        // A gap in the numbering ends the chain, so tail_0, tail_1, tail_3 gives a two-link tail.
        for (int i = 0; mesh.bones.containsKey("tail_" + i); i++) tail.add("tail_" + i);
        List<class_2960> emission = new ArrayList<>();
        for (boolean weathered : new boolean[] {false, true}) {
            // Emission textures for the unweathered and weathered stone, both with awake runes and
            // using the third look only at stage 3.
            emission.add(emission(permanentTexture(weathered, true, stage == 3)));
        }
        this.glow = new MeshEmission(mesh.bones.values().stream().flatMap(bone -> bone.parts().stream()).toList(), emission);
    }

    public static GuardianMesh get(int stage) {
        if (STAGES[stage] == null) STAGES[stage] = new GuardianMesh(stage);
        return STAGES[stage];
    }

    /** Drops the loaded meshes; each loads again on its next use. */
    public static void reload() {
        Arrays.fill(STAGES, null);
    }

    /** The stone texture: weathered or not, runes awake or dark, and the last stage's own look. */
    public static class_2960 permanentTexture(boolean weathered, boolean awake, boolean third) {
        // Suffixes go in the order third, weathered, runes_off; for example weathered, dark and
        // not third gives textures/guardian/runebound_weathered_runes_off.png.
        return RuneboundGuardian.id("textures/guardian/runebound" + (third ? "_third" : "")
                + (weathered ? "_weathered" : "") + (awake ? "" : "_runes_off") + ".png");
    }

    private static class_2960 emission(class_2960 texture) {
        // runebound_third.png becomes runebound_third_emission.png in the same namespace.
        return new class_2960(texture.method_12836(), texture.method_12832().replace(".png", "_emission.png"));
    }

    public Vector3f pivot(String name) {
        // A copy, so callers cannot move the bone's stored pivot.
        return new Vector3f(mesh.bones.get(name).pivot());
    }

    public Vector3f size(String name) {
        Vector3f[] box = bounds(name);
        // The max corner minus the min corner of the bone's parts.
        return new Vector3f(box[1]).sub(box[0]);
    }

    /** The lowest point (largest y) of the limb and everything below it. */
    public float limbBottom(String root) {
        // Y points down here, so the largest y is the lowest point; the result stays negative
        // infinity when no bone belongs to root.
        float bottom = Float.NEGATIVE_INFINITY;
        for (RiggedMesh.Bone bone : mesh.bones.values()) {
            Vector3f[] box = root.equals(owners.get(bone.name())) ? RiggedMesh.bounds(bone.parts()) : null;
            if (box != null) bottom = Math.max(bottom, box[1].y);
        }
        return bottom;
    }

    public Vector3f[] bounds(String bone) {
        return RiggedMesh.bounds(mesh.bones.get(bone).parts());
    }

    public Vector3f[] skullBounds() {
        // Only the head's first part, which is the skull.
        return RiggedMesh.bounds(mesh.bones.get("bipedHead").parts().subList(0, 1));
    }

    /** A shell or ghost without gear, posed by a vanilla model (or standing at rest). */
    public void render(class_4587 matrices, class_4597 buffers, int light, class_591<?> pose, boolean awake,
            boolean weathered, float alpha, String onlyArm) {
        render(matrices, buffers, light, pose, awake, weathered, alpha, onlyArm, 0, Motion.REST, null);
    }

    public void render(class_4587 matrices, class_4597 buffers, int light, class_591<?> pose, boolean awake,
            boolean weathered, float alpha, String onlyArm, int equipment, Motion motion, BodyMorphState parts) {
        // Rotates the owner joint about its pivot by the vanilla part's angles in Z, Y, X order;
        // with no pose the matrices are left untouched, which gives the rest pose.
        Rig rig = (stack, joint) -> {
            if (pose == null) return;
            class_630 part = vanillaJoint(pose, joint);
            Vector3f pivot = mesh.bones.get(joint).pivot();
            stack.method_46416(pivot.x, pivot.y, pivot.z);
            stack.method_22907(new Quaternionf().rotationZYX(part.field_3674, part.field_3675, part.field_3654));
            stack.method_46416(-pivot.x, -pivot.y, -pivot.z);
        };
        // No hurt overlay, white tint, no trainer model or player, and never petrified.
        draw(matrices, buffers, light, class_4608.field_21444, 1, 1, 1, alpha, rig, null, null, awake, weathered,
                false, onlyArm, equipment, motion, parts);
    }

    /** The guardian player's body on its posed model, with trainer limbs and molds and its adornments. */
    public void renderPlayer(class_4587 matrices, class_4597 buffers, int light, int overlay, GuardianPlayerModel model,
            boolean active, boolean weathered, float red, float green, float blue, float alpha, String onlyArm,
            int equipment, Motion motion) {
        class_1657 player = model.wearer();
        // A null motion falls back to REST, and the body-morph state comes from the wearer when
        // there is one.
        draw(matrices, buffers, light, overlay, red, green, blue, alpha, model::transform, model, player, active,
                weathered, model.petrified(), onlyArm, equipment, motion == null ? Motion.REST : motion,
                player == null ? null : BodyMorphState.get(player));
    }

    private static class_630 vanillaJoint(class_591<?> model, String joint) {
        return switch (joint) {
            case "bipedHead" -> model.field_3398;
            case "bipedLeftArm" -> model.field_27433;
            case "bipedRightArm" -> model.field_3401;
            case "bipedLeftLeg" -> model.field_3397;
            case "bipedRightLeg" -> model.field_3392;
            // Any other joint name, bipedBody included, follows the vanilla body.
            default -> model.field_3391;
        };
    }

    private void draw(class_4587 matrices, class_4597 buffers, int light, int overlay, float red, float green,
            float blue, float alpha, Rig rig, GuardianPlayerModel model, class_1657 player, boolean active,
            boolean weathered, boolean petrified, String onlyArm, int equipment, Motion motion, BodyMorphState parts) {
        class_2960 stone = permanentTexture(weathered, active, stage == 3);
        // The stone follows the active flag, while the glow texture always uses the awake
        // emission.
        class_2960 glowing = emission(permanentTexture(weathered, true, stage == 3));
        for (RiggedMesh.Bone bone : mesh.bones.values()) {
            String owner = owners.get(bone.name());
            // Bones with no owner are also skipped while onlyArm is set, because
            // onlyArm.equals(null) is false.
            if (onlyArm != null && !onlyArm.equals(owner) || motion.hideHead() && "bipedHead".equals(owner)) continue;
            // Trainer remapping only ever applies to the four limbs, and only when a player model
            // and wearer are given.
            UnaryOperator<Vector3f> trainer = model != null && player != null && owner != null
                    && !owner.equals("bipedBody") && !owner.equals("bipedHead")
                    ? TrainerGuardianRig.mapping(model, player, owner) : null;
            // Pushed per bone so one bone's rig and sway never carry into the next.
            matrices.method_22903();
            if (owner != null) rig.transform(matrices, owner);
            // Built after the owner transform, so the link matrices start in the owner joint's
            // frame.
            class_4587.class_4665[] links = tail.isEmpty() ? null : tailMatrices(matrices, motion);
            int link = tail.indexOf(bone.name());
            // Tail bone k applies the sways of links 0 through k one after another, so each link
            // bends on the ones before; indexOf gives -1 for other bones, which get none.
            for (int i = 0; i <= link; i++) sway(matrices, i, motion);
            for (RiggedMesh.Part part : bone.parts()) {
                // Core parts disappear whenever the motion says the core is out.
                if (part.core() && !motion.core()) continue;
                BodyMorphState.Appearance appearance = part.bodyPart() != null && parts != null
                        ? BodyPartMaterials.appearance(parts, part.bodyPart()) : BodyMorphState.Appearance.NATURAL;
                class_2960 texture = BodyPartMaterials.texture(part.texture() == 0 ? stone : mesh.textures[part.texture()], appearance);
                if (petrified) texture = PetrificationClient.texture(texture);
                class_4588 consumer = buffers.getBuffer(BodyPartMaterials.layer(texture, alpha));
                float r = red * BodyPartMaterials.channel(appearance, 16);
                float g = green * BodyPartMaterials.channel(appearance, 8);
                float b = blue * BodyPartMaterials.channel(appearance, 0);
                // A translucent draw uses the part's exterior shell when it has one.
                RiggedMesh.Part drawn = alpha < 1 && part.exterior() != null ? part.exterior() : part;
                if (trainer != null) {
                    RiggedMesh.emitMapped(trainerParts.computeIfAbsent(part, source -> TrainerGuardianRig.prepare(this, owner, source)),
                            trainer, matrices, consumer, light, r, g, b, alpha, overlay);
                } else if (part.tailJoints() != null) {
                    RiggedMesh.emit(drawn, matrices, links, consumer, light, r, g, b, alpha, overlay);
                } else {
                    RiggedMesh.emit(drawn, matrices, null, consumer, light, r, g, b, alpha, overlay);
                }
                // The glow pass runs only for an awake, unpetrified, fully opaque body that is not
                // trainer-mapped, at full-bright light and white.
                if (active && !petrified && alpha == 1 && trainer == null) {
                    RiggedMesh.emit(glow.part(part, glowing), matrices, links,
                            buffers.getBuffer(class_1921.method_23026(glowing)), 15728880, 1, 1, 1, 1, overlay);
                }
            }
            matrices.method_22909();
        }
        adornments(matrices, buffers, light, rig, onlyArm, equipment, motion);
        if (model != null && player != null) molds(matrices, buffers, light, model, player, onlyArm);
    }

    // Tail link i bends about its pivot: a drifting sway with the stride and the drag, still for a statue, trailing in flight
    private void sway(class_4587 matrices, int i, Motion motion) {
        // A statue's tail never moves.
        if (motion.statue()) return;
        float walk = class_3532.method_15363(motion.limbDistance(), 0, 1);
        // At limbDistance 0 only the slow age drift and the drag act; at 1 the drift drops out and
        // the stride term takes over; the first link takes the strongest drag.
        float yaw = class_3532.method_15374(motion.age() / 6 - i * 0.75F) * 0.04F * (1 - walk)
                + class_3532.method_15374(motion.limbAngle() * 0.6662F - i * 0.45F) * walk * 0.06F
                + motion.drag().horizontal() * (i == 0 ? 0.22F : 0.12F);
        // Flight fixes every link's pitch at 0.12 regardless of drag.
        float pitch = motion.flying() ? 0.12F : -motion.drag().vertical() * (i == 0 ? 0.14F : 0.055F);
        Vector3f pivot = mesh.bones.get(tail.get(i)).pivot();
        matrices.method_46416(pivot.x, pivot.y, pivot.z);
        matrices.method_22907(new Quaternionf().rotationZYX(0, yaw, pitch));
        matrices.method_46416(-pivot.x, -pivot.y, -pivot.z);
    }

    // One matrix per tail link, each bent on the one before, for parts whose vertices follow the links
    private class_4587.class_4665[] tailMatrices(class_4587 matrices, Motion motion) {
        class_4587.class_4665[] entries = new class_4587.class_4665[tail.size()];
        for (int i = 0; i < tail.size(); i++) {
            // Pushes without popping, so entry i holds the sways of links 0 through i.
            matrices.method_22903();
            sway(matrices, i, motion);
            entries[i] = matrices.method_23760();
        }
        // Pops every push from the loop above, so the caller's stack depth is unchanged.
        for (int i = 0; i < tail.size(); i++) matrices.method_22909();
        return entries;
    }

    // Adornments (1 wrists, 2 ankles, 4 collar) at the hands, feet and the head's root
    private void adornments(class_4587 matrices, class_4597 buffers, int light, Rig rig, String onlyArm, int equipment,
            Motion motion) {
        // The third column is the equipment bit; for example, equipment 5 draws both wrists and
        // the collar but no ankles.
        String[][] places = {{"left_hand", "display/wrist", "1"}, {"right_hand", "display/wrist", "1"},
                {"left_foot", "display/ankle", "2"}, {"right_foot", "display/ankle", "2"},
                {"bipedHead", "display/collar", "4"}};
        for (String[] place : places) {
            String owner = owners.get(place[0]);
            if ((equipment & Integer.parseInt(place[2])) == 0 || owner == null
                    || onlyArm != null && !onlyArm.equals(owner) || motion.hideHead() && place[2].equals("4")) continue;
            matrices.method_22903();
            // The collar follows the body joint, not the head, so it stays on the neck's root when
            // the head turns.
            rig.transform(matrices, place[2].equals("4") ? "bipedBody" : owner);
            Vector3f pivot = pivot(place[0]);
            matrices.method_46416(pivot.x, pivot.y, pivot.z);
            // Grows by a tenth per stage, so stage 3 draws adornments at 1.3 times their size.
            float scale = 1 + stage * 0.1F;
            matrices.method_22905(scale, scale, scale);
            GuardianAdornmentMesh.render(place[1], matrices, buffers, light);
            matrices.method_22909();
        }
    }

    // The trainer molds of worn fore or hind trainers, drawn on the limbs as they are mapped
    private void molds(class_4587 matrices, class_4597 buffers, int light, GuardianPlayerModel model, class_1657 player,
            String onlyArm) {
        for (String root : List.of("bipedLeftArm", "bipedRightArm", "bipedLeftLeg", "bipedRightLeg")) {
            boolean arm = root.endsWith("Arm");
            // Limbs whose trainer slot holds an empty stack get no molds.
            if (onlyArm != null && !onlyArm.equals(root) || QuadrupedalTrainer.equipped(player, arm ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET, true).method_7960()) continue;
            UnaryOperator<Vector3f> mapping = TrainerGuardianRig.mapping(model, player, root);
            // Without a mapping, points pass through unchanged.
            UnaryOperator<Vector3f> pose = mapping == null ? point -> point : mapping;
            TrainerMeshMolds.Surface[] surfaces = molds.computeIfAbsent(root, key -> surfaces(model, key));
            matrices.method_22903();
            model.transform(matrices, root);
            // Rails span all three surfaces along the limb's frame joints, then the band on the
            // lower limb, then the hand or foot mold.
            TrainerMeshMolds.rails(surfaces[0], surfaces[1], surfaces[2], TrainerGuardianRig.frameJoints(model, root),
                    matrices, buffers, light, pose);
            TrainerMeshMolds.band(surfaces[1], matrices, buffers, light, pose);
            TrainerMeshMolds.render(surfaces[2], matrices, buffers, light, pose, false);
            matrices.method_22909();
        }
    }

    // The limb's own geometry split at its first joint into upper and lower, and its hand or foot
    private TrainerMeshMolds.Surface[] surfaces(GuardianPlayerModel model, String root) {
        // The limb is cut at the height of its first frame joint.
        float knee = TrainerGuardianRig.frameJoints(model, root)[0].y;
        Vector3f down = new Vector3f(0, 1, 0);
        List<RiggedMesh.Part> upper = new ArrayList<>(), lower = new ArrayList<>(), paw = new ArrayList<>();
        for (RiggedMesh.Bone bone : mesh.bones.values()) {
            if (!root.equals(owners.get(bone.name()))) continue;
            for (RiggedMesh.Part part : bone.parts()) {
                if (bone.name().equals(root)) {
                    // Geometry of the root bone itself is split at the knee plane; child bones
                    // such as the hand or foot go to paw whole.
                    upper.add(RiggedMesh.clip(part, down, knee, true));
                    lower.add(RiggedMesh.clip(part, down, knee, false));
                } else {
                    paw.add(part);
                }
            }
        }
        // A limb with no child geometry reuses its lower half as its paw surface.
        return new TrainerMeshMolds.Surface[] {TrainerMeshMolds.prepare(upper), TrainerMeshMolds.prepare(lower),
                TrainerMeshMolds.prepare(paw.isEmpty() ? lower : paw)};
    }
}
