/*
 * Draws a rigged kobold body on top of the player model. For a player, prepare picks the geometry
 * and textures, animate samples the tail drag, the parent pose method fills the native parts and
 * pose converts them into per-joint transforms, and draw emits each joint's mesh parts into the
 * buffers stored by prepare. renderResident runs the same pose and draw path for a kobold entity
 * and ends with clear, so no entity or buffer reference outlives the call. Geometry and buffers
 * are set only by prepare or renderResident, so one of them must run before posing or drawing.
 */
package welsario.client;

import com.eliotlash.mclib.math.IValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1664;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5605;
import net.minecraft.class_5819;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_922;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.util.FormTextureUtils;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.keyframe.AnimationPoint;
import software.bernie.geckolib.core.keyframe.BoneAnimation;
import software.bernie.geckolib.core.keyframe.Keyframe;
import software.bernie.geckolib.loading.object.BakedAnimations;

import welsario.client.bodymorph.BodyPartMaterials;
import welsario.entities.kobold.KoboldEntity;
import welsario.entities.kobold.KoboldMorph;
import welsario.entities.petrification.Petrification;
import welsario.entities.player.bodymorph.BodyMorphState;

public final class KoboldPlayerModel extends AuthoredPlayerModel {

    /**
     * Clip file whose "blink" animation's left_eyelid z-position keyframes supply one closing
     * amount for every eyelid.
     */
    private static final class_2960 BLINK = new class_2960("ssc-extras", "animations/kobold_blink.animation.json");

    /**
     * Parts by joint name. The native parts are inserted first, in PLAYER_JOINTS order, and shape
     * then appends empty parts for joints that exist only in the geometry.
     */
    private final Map<String, class_630> joints = new LinkedHashMap<>();
    /**
     * One accumulated matrix per geometry joint. It is created on the first shape call only and
     * rebuilt on every pose.
     */
    private final Map<String, Matrix4f> frames = new LinkedHashMap<>();
    /**
     * Shared scratch vector for pose and soleHeight. Each use overwrites it.
     */
    private final Vector3f scratch = new Vector3f();
    private KoboldGeometry geometry;
    private class_742 player;
    private KoboldEntity resident;
    private class_4597 buffers;
    /**
     * Last tail drag sample. It is NONE after clear and is left unchanged while animate resets the
     * physics.
     */
    private FormTailPhysics.Drag drag = FormTailPhysics.Drag.NONE;
    private class_2960 scales;
    private class_2960 playerSkin;
    private boolean blinkPlayer;

    /**
     * Pairs the names in PLAYER_JOINTS with the six native parts by position, starting from the
     * parent's 64x64 mesh.
     */
    public KoboldPlayerModel() {
        super(class_591.method_32028(class_5605.field_27715, false).method_32111()
                .method_32112(64, 64));
        List<class_630> nativeParts = List.of(field_3391, field_3398, field_27433,
                field_3401, field_3397, field_3392);
        for (int i = 0; i < PLAYER_JOINTS.size(); i++) {
            joints.put(PLAYER_JOINTS.get(i), nativeParts.get(i));
        }
    }

    /**
     * Geometry is replaced on every call, but the joints and frames maps are filled only while
     * frames is still empty. Later shapes therefore reuse the first set of names.
     */
    private void shape(KoboldGeometry.Shape shape) {
        this.geometry = KoboldGeometry.get(shape);
        if (this.frames.isEmpty()) {
            for (String name : this.geometry.joints.keySet()) {
                this.joints.computeIfAbsent(name, key -> new class_630(List.of(), Map.of()));
                this.frames.put(name, new Matrix4f());
            }
        }
    }

    /**
     * Reads the stored build, scale and eye values, then lets a previewed form override them
     * before choosing geometry and textures.
     */
    @Override
    public void prepare(class_742 player, class_4597 buffers) {
        this.player = player;
        this.buffers = buffers;
        BodyMorphState state = BodyMorphState.get(player);
        int build = state.koboldBuild();
        int pigment = state.koboldScales();
        int eyes = state.koboldEyes();
        boolean slim = "slim".equals(player.method_3121());
        // The rendered form may differ from the actual one while a morph is being previewed.
        IForm truth = FormUtils.getPlayerForm(player);
        IForm form = FormTextureUtils.getPlayerForm_Render(player);
        if (form != truth) {
            int variant = KoboldMorph.BODIES.indexOf(form);
            if (variant >= 0) {
                // Integer math: with MAX = 10, BODIES index 1 gives 1*10/2 = 5. A form not in
                // BODIES keeps the stored build, and pigment and eyes fall to MAX/2.
                build = variant * KoboldMorph.MAX / 2;
            }
            pigment = eyes = variant < 0 ? KoboldMorph.MAX / 2 : KoboldMorph.MAX;
            shape(KoboldGeometry.Shape.uniform(pigment, build, slim));
        } else {
            // The real form uses the player's stored per-part entries and inherited value.
            shape(new KoboldGeometry.Shape(state.entries(), 0, state.koboldInherited(), build, slim));
        }
        // Must come after shape, because rest() reads the current geometry. Any head growth above
        // 0 enables blinking even when eyes is 0.
        blinkPlayer = eyes > 0 || rest("bipedHead").growth() > 0f;
        class_2960 pigmentedSkin = KoboldTextures.player(player, KoboldMorph.nearest(build));
        class_2960 worn = player.method_3117();
        // While petrified, the unprocessed textures are kept; draw swaps them for petrified
        // versions.
        if (Petrification.replaceTexture(player)) {
            this.scales = pigmentedSkin;
            this.playerSkin = worn;
        } else {
            // Eye offset scales with the head's growth.
            int eyeLift = Math.round(4f * rest("bipedHead").growth());
            this.scales = KoboldSurfaces.texture(worn, pigmentedSkin, pigment, eyes, eyeLift, false);
            // With no skin parts this stays null, and draw never runs the skin pass.
            this.playerSkin = geometry.hasSkin
                    ? KoboldSurfaces.texture(worn, pigmentedSkin, pigment, eyes, eyeLift, true) : null;
        }
    }

    @Override
    public void animate(float delta) {
        // While the pose is locked or the player sleeps, the physics is reset and the previous
        // drag stays in use.
        if (Petrification.poseLocked(player) || player.method_6113()) {
            FormTailPhysics.reset(player);
        } else {
            drag = FormTailPhysics.sample(player, delta);
        }
    }

    @Override
    public void clear() {
        player = null;
        resident = null;
        buffers = null;
        drag = FormTailPhysics.Drag.NONE;
    }

    @Override
    public Map<String, class_630> poseJoints() {
        // The map is read-only, but the parts in it remain mutable.
        return Collections.unmodifiableMap(joints);
    }

    @Override
    public float renderScale() {
        // Runs from 1 to 16/15 with geometry.torso. It is 1 before any geometry exists.
        return geometry == null ? 1f : class_3532.method_16439(geometry.torso, 1f, 1f + 1f / 15f);
    }

    @Override
    public void method_17087(class_742 player, float moveDelta, float swing, float age,
            float headYaw, float headPitch) {
        // Reset all joints to neutral before the parent applies the player pose.
        joints.values().forEach(class_630::method_41923);
        super.method_17087(player, moveDelta, swing, age, headYaw, headPitch);
        // Only while field_3400 is set does the body part's y offset, converted to blocks, lower
        // the body frame.
        float body = field_3400 ? field_3391.field_3656 / 16f : 0f;
        // When blinkPlayer is false, 0 is passed and the eyelids stay at rest.
        pose(moveDelta, swing, age, body, blinkPlayer ? blink(player, age) : 0f);
    }

    /**
     * Samples the left_eyelid z track at a per-entity phase. It returns 0 when the clip is missing
     * or has no length.
     */
    private static float blink(class_1309 player, float age) {
        // Sleeping entities keep their eyes closed.
        if (player.method_6113()) {
            return 1f;
        }
        BakedAnimations clips = GeckoLibCache.getBakedAnimations().get(BLINK);
        Animation blink = clips == null ? null : clips.getAnimation("blink");
        if (blink == null || blink.length() <= 0) {
            return 0f;
        }
        // The low 8 bits of the hash shift each entity by 0–255 ticks before wrapping. Example:
        // age 40, offset 100 and length 60 give 140 % 60 = 20.
        double t = (age + (player.method_5667().hashCode() & 0xFF)) % blink.length();
        for (BoneAnimation bone : blink.boneAnimations()) {
            if (!bone.boneName().equals("left_eyelid")) {
                continue;
            }
            // Subtracts keyframe lengths until t falls inside one; zero-length frames are skipped.
            // Example: lengths 10 and 5 with t = 12 land in the second frame at t = 2.
            for (Keyframe<IValue> key : bone.positionKeyFrames().zKeyframes()) {
                double length = key.length();
                if (length <= 0 || t > length) {
                    t -= length;
                    continue;
                }
                double start = key.startValue().get();
                double end = key.endValue().get();
                // Equal endpoints skip easing. Otherwise the keyframe's easing is evaluated at t.
                return (float) (start == end ? start
                        : key.easingType().apply(new AnimationPoint(key, t, length, start, end)));
            }
        }
        // A t past every keyframe, or no left_eyelid bone, leaves the eyes open.
        return 0f;
    }

    /**
     * For each geometry joint, starts from its parent's frame as computed so far in iteration
     * order, or from the floor offset for a root. It adds rotations, pivots the frame and writes
     * the position and angles back to the part.
     */
    private void pose(float moveDelta, float swing, float age, float bodyDrop, float blink) {
        float bodyPitch = field_3391.field_3654;
        // Needs a player, so kobold residents never take the crouch corrections. renderHand clears
        // field_3400 first.
        boolean sneaking = player != null && field_3400 && !field_3449;
        for (Map.Entry<String, KoboldGeometry.Joint> entry : geometry.joints.entrySet()) {
            String name = entry.getKey();
            KoboldGeometry.Joint rest = entry.getValue();
            float growth = rest.growth();
            Vector3f pivot = rest.pivot();
            class_630 joint = joints.get(name);
            Matrix4f frame = frames.get(name);
            if (rest.parent() == null) {
                frame.translation(0f, geometry.floorOffset, 0f);
            } else {
                frame.set(frames.get(rest.parent()));
            }

            float pitch = joint.field_3654;
            float yaw = joint.field_3675;
            float roll = joint.field_3674;
            if (name.equals("bipedBody")) {
                // Children copy this frame, so they inherit the body drop.
                frame.translate(0f, bodyDrop, 0f);
            }
            // Joints outside PLAYER_JOINTS ignore their part's rotation. They get a gait value,
            // negated unless the name starts with "left", and each bend uses only its positive
            // half.
            if (!PLAYER_JOINTS.contains(name)) {
                pitch = roll = yaw = 0f;
                float stride = class_3532.method_15362(moveDelta * 0.6662f) * swing
                        * (name.startsWith("left") ? 1 : -1);
                if (name.endsWith("_shin")) {
                    // Example: stride 0.5 at growth 1 gives shin 0.2, hock -0.13 and forearm -0.1.
                    pitch = Math.max(0f, stride) * 0.4f * growth;
                }
                if (name.endsWith("_hock")) {
                    pitch = -Math.max(0f, stride) * 0.26f * growth;
                }
                if (name.endsWith("_forearm")) {
                    pitch = -Math.max(0f, stride) * 0.2f * growth;
                }
                if (blink != 0f && name.endsWith("_eyelid")) {
                    // A fully closed lid (blink 1) slides back by the whole distance from the
                    // head's first bound corner to the lid pivot.
                    float depth = pivot.z - rest("bipedHead").bounds()[0].z;
                    frame.translate(0f, 0f, -blink * depth);
                }
                if (name.startsWith("tail_")) {
                    // The last character is read as a digit, so "tail_3" gives segment 3. Each
                    // segment lags the sway phase by 0.42.
                    int segment = name.charAt(name.length() - 1) - '0';
                    float drift = class_3532.method_15374(age * 0.10f - segment * 0.42f);
                    yaw = growth * (drift * 0.035f + drag.horizontal() * 0.12f);
                    pitch = growth * drag.vertical() * 0.09f;
                }
            }
            // Crouching cancels the body pitch on the head, arms and legs, and folds the legs by
            // growth-scaled amounts.
            if (sneaking) {
                if (name.equals("bipedHead") || name.endsWith("Arm")) {
                    pitch -= bodyPitch;
                }
                if (name.endsWith("Leg")) {
                    pitch -= bodyPitch + 0.65f * growth;
                }
                if (name.endsWith("_shin")) {
                    pitch += 1.13f * growth;
                }
                if (name.endsWith("_hock")) {
                    pitch -= 0.48f * growth;
                }
            }

            // Rotate about the joint's pivot; children inherit this frame.
            frame.translate(pivot).rotateZYX(roll, yaw, pitch).translate(-pivot.x, -pivot.y, -pivot.z);
            // The pivot is carried through the full frame and scaled to pixels. The angles come
            // from the same accumulated frame, so each part gets absolute values rather than
            // values relative to its parent.
            frame.transformPosition(scratch.set(pivot)).mul(16f);
            joint.method_2851(scratch.x, scratch.y, scratch.z);
            frame.getEulerAnglesZYX(scratch);
            joint.method_33425(scratch.x, scratch.y, scratch.z);
        }
        if (sneaking) {
            // Shift every joint so the lower foot meets the ground while crouching.
            float soleY = Math.max(soleHeight("left_foot"), soleHeight("right_foot"));
            // Example: renderScale 1 gives 1.5 − 0.125/0.9375 ≈ 1.3667. A soleY of 1.3 then adds
            // 0.0667 × 16 ≈ 1.07 to every part's y.
            float seatOffset = (1.5f - 0.125f / (0.9375f * renderScale())) - soleY;
            for (class_630 joint : joints.values()) {
                joint.field_3656 += seatOffset * 16f;
            }
        }

        // Each of these six parts copies the final pose of its native partner.
        field_3394.method_17138(field_3398);
        field_3483.method_17138(field_3391);
        field_3484.method_17138(field_27433);
        field_3486.method_17138(field_3401);
        field_3482.method_17138(field_3397);
        field_3479.method_17138(field_3392);
    }

    /**
     * Takes the bottom centre of the foot's rest box (x and z midway, y from bounds[1]) through
     * the foot frame. The result is only current after pose.
     */
    private float soleHeight(String foot) {
        Vector3f[] box = rest(foot).bounds();
        scratch.set(box[0]).add(box[1]).mul(0.5f);
        scratch.y = box[1].y;
        return frames.get(foot).transformPosition(scratch).y;
    }

    /**
     * Applies the part's posed transform, then shifts back by the rest pivot, so geometry laid out
     * around the rest pivot lands at the posed place.
     */
    void transform(class_4587 matrix, String name) {
        Vector3f pivot = geometry.joints.get(name).pivot();
        joints.get(name).method_22703(matrix);
        matrix.method_46416(-pivot.x, -pivot.y, -pivot.z);
    }

    class_630 joint(String name) {
        return joints.get(name);
    }

    KoboldGeometry.Joint rest(String name) {
        return geometry.joints.get(name);
    }

    float humanHeight() {
        return geometry.humanHeight;
    }

    /**
     * Picks a random player joint and returns the geometry's attachment part posed like it.
     * Without geometry, the parent's choice is used.
     */
    @Override
    public class_630 method_22697(class_5819 random) {
        if (geometry == null) {
            return super.method_22697(random);
        }
        String name = PLAYER_JOINTS.get(random.method_43048(PLAYER_JOINTS.size()));
        class_630 proxy = geometry.attachment(name);
        proxy.method_17138(joints.get(name));
        return proxy;
    }

    /**
     * Moves to the hand joint, then offsets to the grip. Its x moves by a width that runs from
     * humanWidth to 1 with growth, signed by side. Its y gains a reach that drops to 0 at full
     * growth; for example, growth 0.5 with humanHeight 1 gives 0.09375.
     */
    public void method_2803(class_1306 arm, class_4587 matrix) {
        boolean left = arm == class_1306.field_6182;
        String joint = left ? "left_hand" : "right_hand";
        transform(matrix, joint);
        Vector3f grip = rest(joint).pivot();
        float growth = rest(joint).growth();
        float reach = (1f - growth) * geometry.humanHeight * 3f / 16f;
        matrix.method_46416(grip.x + (left ? -1 : 1) * class_3532.method_16439(growth,
                geometry.humanWidth, 1f) / 16f, grip.y + reach - 0.625f, grip.z + 0.125f);
    }

    /**
     * The passed consumer is ignored. draw fetches layers from the buffers stored earlier and
     * draws every joint.
     */
    @Override
    public void method_2828(class_4587 matrix, class_4588 ignored, int light, int overlay,
            float red, float green, float blue, float alpha) {
        draw(matrix, light, overlay, red, green, blue, alpha, null);
    }

    /**
     * Petrification is checked on the player, or else on the resident. The scale pass always runs;
     * the skin pass runs only for a player whose geometry has skin. A non-null owner limits
     * drawing to joints it owns.
     */
    private void draw(class_4587 matrix, int light, int overlay, float red, float green,
            float blue, float alpha, String owner) {
        boolean petrified = player != null ? Petrification.replaceTexture(player)
                : resident != null && Petrification.replaceTexture(resident);
        class_2960 scale = petrified ? PetrificationClient.texture(scales) : scales;
        class_1921 material = BodyPartMaterials.layer(scale, alpha);
        drawPass(matrix, buffers.getBuffer(material), light, overlay, red, green, blue, alpha, owner, false);
        if (player != null && geometry.hasSkin) {
            class_2960 skin = petrified ? PetrificationClient.texture(playerSkin) : playerSkin;
            drawPass(matrix, buffers.getBuffer(class_1921.method_23580(skin)), light, overlay,
                    red, green, blue, alpha, owner, true);
        }
    }

    private void drawPass(class_4587 matrix, class_4588 consumer, int light, int overlay,
            float red, float green, float blue, float alpha, String owner, boolean skin) {
        class_310 minecraft = class_310.method_1551();
        // Only for the player matching minecraft.method_1560(), with the option test true and
        // field_1755 null, are head-owned joints and the neck skipped.
        boolean firstPerson = player != null && player == minecraft.method_1560()
                && minecraft.field_1690.method_31044().method_31034() && minecraft.field_1755 == null;
        for (Map.Entry<String, KoboldGeometry.Joint> entry : geometry.joints.entrySet()) {
            String name = entry.getKey();
            KoboldGeometry.Joint joint = entry.getValue();
            if (owner != null && !owner.equals(joint.owner()) || firstPerson
                    && ("bipedHead".equals(joint.owner()) || name.equals("neck"))) {
                continue;
            }
            List<RiggedMesh.Part> parts = skin ? joint.skin() : joint.surface();
            // A joint with an owner is drawn only while the owner's part has field_3665 set. A
            // joint without an owner is drawn whenever it has parts.
            if (!parts.isEmpty() && (joint.owner() == null || joints.get(joint.owner()).field_3665)) {
                matrix.method_22903();
                transform(matrix, name);
                for (RiggedMesh.Part part : parts) {
                    // On the skin pass, texture-1 parts are hidden when visibleOuterSkin reports
                    // the owner's carrier as off.
                    if (skin && part.texture() == 1 && !visibleOuterSkin(joint.owner())) {
                        continue;
                    }
                    RiggedMesh.emit(part, matrix, null, consumer, light, red, green, blue,
                            skin ? alpha * (1f - joint.growth()) : alpha, overlay);
                }
                matrix.method_22909();
            }
        }
    }

    /**
     * Maps the six player part names to carriers and asks the stored player. Any other name throws
     * IllegalArgumentException.
     */
    private boolean visibleOuterSkin(String joint) {
        class_742 player = this.player;
        class_1664 carrier = switch (joint) {
            case "bipedHead" -> class_1664.field_7563;
            case "bipedBody" -> class_1664.field_7564;
            case "bipedLeftArm" -> class_1664.field_7568;
            case "bipedRightArm" -> class_1664.field_7570;
            case "bipedLeftLeg" -> class_1664.field_7566;
            case "bipedRightLeg" -> class_1664.field_7565;
            default -> throw new IllegalArgumentException("Unknown player skin carrier " + joint);
        };
        return player.method_7348(carrier);
    }

    /**
     * The flags are cleared before posing, because pose's crouch test reads them. The arm is posed
     * with zero motion, moved so its pivot sits at ±5/16 and 1/8, and only the joints it owns are
     * drawn.
     */
    @Override
    public void renderHand(class_4587 matrix, int light, boolean leftSide) {
        field_3449 = false;
        field_3400 = false;
        field_3447 = 0f;
        method_2805(true);
        method_17087(player, 0f, 0f, 0f, 0f, 0f);
        String arm = leftSide ? "bipedLeftArm" : "bipedRightArm";
        Vector3f pivot = rest(arm).pivot();
        matrix.method_22903();
        matrix.method_46416((leftSide ? 5 : -5) / 16f - pivot.x, 0.125f - pivot.y, -pivot.z);
        draw(matrix, light, class_4608.field_21444, 1f, 1f, 1f, 1f, arm);
        matrix.method_22909();
    }

    /**
     * Builds a uniform MAX-pigment geometry whose build is physique × MAX / 2, drives the native
     * limbs and head directly, poses, draws with the entity's overlay and then clears.
     */
    void renderResident(KoboldEntity kobold, float tickDelta, class_4587 matrix,
            class_4597 vertices, int light) {
        buffers = vertices;
        resident = kobold;
        shape(KoboldGeometry.Shape.uniform(KoboldMorph.MAX, kobold.physique() * KoboldMorph.MAX / 2, false));
        scales = KoboldTextures.atlas(kobold.palette(), kobold.physique());
        joints.values().forEach(class_630::method_41923);
        float moveDelta = kobold.field_42108.method_48572(tickDelta);
        float swing = kobold.field_42108.method_48570(tickDelta);
        float stride = class_3532.method_15362(moveDelta * 0.6662f) * swing;
        // Arms and legs on the same side swing opposite ways. The head angles are converted from
        // degrees to radians.
        field_3397.field_3654 = field_3401.field_3654 = -stride;
        (field_3392).field_3654 = field_27433.field_3654 = stride;
        field_3398.field_3675 = class_3532.method_15393(class_3532.method_17821(tickDelta,
                kobold.field_6259, kobold.field_6241) - class_3532.method_17821(tickDelta,
                kobold.field_6220, kobold.field_6283)) * 0.017453292f;
        field_3398.field_3654 = kobold.method_5695(tickDelta) * 0.017453292f;
        float age = kobold.field_6012 + tickDelta;
        // A pose-locked kobold keeps blinking from its stored animation age, so its lids stay
        // frozen.
        float blinkAge = Petrification.poseLocked(kobold)
                ? Petrification.state(kobold).animationAge : age;
        pose(moveDelta, swing, age, 0f, blink(kobold, blinkAge));
        draw(matrix, light, class_922.method_23622(kobold, 0f), 1f, 1f, 1f, 1f, null);
        clear();
    }
}
