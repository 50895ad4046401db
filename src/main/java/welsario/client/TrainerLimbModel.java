/*
 * Adds a jointed limb mesh (three segments, two joint caps, a paw and three toes) under each arm,
 * leg, sleeve and pants part. On each frame it poses that mesh from trainer progress, plants paws
 * and shifts the model so its lowest support meets the floor. add must run on the mesh first,
 * since reshape returns early unless method_41919 accepts the ssc_trainer_upper name. apply drives
 * reshape, which lays out joints through segment and toes. It then measures support heights
 * through soleHeight, StraightMold or cached native corners, all of which use localPoint to carry
 * points into the limb's parent space. NATIVE_LIMBS, a per-part cache of measured corners, is the
 * only shared state.
 */
package welsario.client;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Vector3f;

import welsario.client.bodymorph.BodyMorphModels;
import welsario.client.bodymorph.ClawDeformation;
import welsario.client.bodymorph.PawPadDeformation;
import welsario.entities.player.PlayerStance;
import welsario.entities.player.bodymorph.BodyAnatomy;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.Claws;
import welsario.items.drakes.DrakeShoes;
import welsario.items.trainer.QuadrupedalTrainer;

public final class TrainerLimbModel {
    /**
     * Prefix on every child name add creates; method_32086 lookups here and in joint use the same
     * prefix, so it must change everywhere at once.
     */
    private static final String PREFIX = "ssc_trainer_";

    /**
     * Corners of a part's own cuboids plus a mold centred on them; handMold is null when the part
     * has no cuboids of its own.
     */
    private record NativeLimb(Vector3f[] corners, StraightMold handMold) {
    }

    /**
     * WeakHashMap keys are weak, so an entry goes once its part is otherwise unreachable; values
     * are computed once, so later changes to a part's cuboids are not seen.
     */
    private static final Map<class_630, NativeLimb> NATIVE_LIMBS = new WeakHashMap<>();

    private TrainerLimbModel() {
    }

    /**
     * Texture offsets come from side, kind and overlay, e.g. right_sleeve gets u 40, v 32 and
     * left_pants u 0, v 48. Overlays use a 0.25 dilation and get no pads; slim arms are 3 wide
     * instead of 4.
     */
    public static void add(class_5609 mesh, boolean slim) {
        for (String limb : new String[]{"left_arm", "right_arm", "left_leg", "right_leg", "left_sleeve", "right_sleeve", "left_pants", "right_pants"}) {
            boolean hand = limb.contains("arm") || limb.contains("sleeve");
            boolean left = limb.startsWith("left");
            boolean overlay = limb.contains("sleeve") || limb.contains("pants");
            int u = hand ? (left ? 32 : 40) : (left ? 16 : 0);
            int v = left ? 48 : overlay ? 32 : 16;
            if (overlay && left) u = hand ? 48 : 0;
            class_5610 part = mesh.method_32111().method_32116(limb);
            float width = hand && slim ? 3.0F : 4.0F;
            class_5605 dilation = new class_5605(overlay ? 0.25F : 0.0F);
            int lowerV = v;
            // Each segment box is nominally 4 long (from -0.1 over 4.2), which segment relies on
            // when it sets the y scale to length / 4; texture rows step by 4 per segment.
            for (String segment : new String[]{"upper", "lower", "pastern"}) {
                part.method_32117(PREFIX + segment, class_5606.method_32108().method_32101(u, lowerV)
                        .method_32098(-width / 2F, -0.1F, -2.0F, width, 4.2F, 4.0F, dilation), class_5603.field_27701);
                lowerV += 4;
            }
            part.method_32117(PREFIX + "knee_joint", class_5606.method_32108().method_32101(u, v + 3)
                    .method_32098(-2.0F, -1.65F, -2.0F, 4.0F, 3.3F, 4.0F, dilation), class_5603.field_27701);
            part.method_32117(PREFIX + "hock_joint", class_5606.method_32108().method_32101(u, v + 7)
                    .method_32098(-1.65F, -1.45F, -1.65F, 3.3F, 2.9F, 3.3F, dilation), class_5603.field_27701);
            class_5610 paw = part.method_32117(PREFIX + "paw", class_5606.method_32108().method_32101(u, v + 5)
                    .method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 1.8F, 4.0F, dilation), class_5603.field_27701);
            // Pads go only on the base paw and toes; reshape and toes likewise configure pads only
            // when overlay is false.
            if (!overlay) {
                PawPadDeformation.addTrained(paw, u, v, false);
            }
            for (int toeIndex = 0; toeIndex < 3; toeIndex++) {
                class_5610 toe = part.method_32117(PREFIX + "toe" + toeIndex,
                        class_5606.method_32108().method_32101(u + 4, v + 8)
                                .method_32098(-0.625F, 0.0F, -2.5F, 1.25F, 1.7F, 2.5F, dilation), class_5603.field_27701);
                if (!overlay) PawPadDeformation.addTrained(toe, u, v, true);
            }
        }
    }

    /**
     * arms selects the HANDS slot, otherwise FEET.
     */
    public static boolean active(class_1657 player, boolean arms) {
        return QuadrupedalTrainer.reshapes(player, arms ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET);
    }

    public static void apply(class_591<?> model, class_1657 player) {
        boolean quadrupedal = PlayerStance.quadrupedal(player);
        // canPlant combines five player state checks and gates both paw planting and the floor
        // shift below.
        boolean canPlant = player.method_24828() && !player.method_5681()
                && !player.method_6128() && !player.method_5765() && !player.method_6113();
        boolean arms = active(player, true);
        boolean legs = active(player, false);
        Map<class_2960, BodyAnatomy.View> regions = BodyAnatomy.resolve(player);
        for (int leg = 0; leg < 4; leg++) {
            boolean front = leg < 2;
            boolean leftSide = leg % 2 == 0;
            // Hind legs plant whenever grounded; forelegs only in the quadrupedal stance.
            boolean planted = canPlant && (quadrupedal || !front);
            class_630 part = front ? (leftSide ? model.field_27433 : model.field_3401)
                    : (leftSide ? model.field_3397 : model.field_3392);
            class_630 overlay = front ? (leftSide ? model.field_3484 : model.field_3486)
                    : (leftSide ? model.field_3482 : model.field_3479);
            boolean trained = front ? arms : legs;
            float progress = QuadrupedalTrainer.progress(player, front ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET);
            // BodyAnatomy.resolve must return a view for each pad region listed at indices 0 to 3,
            // since growth() is called on the lookup result directly.
            float growth = regions.get(BodyParts.PADS.get(leg)).growth();
            boolean rigged = !QuadrupedalTrainer.equipped(player, front ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET, false).method_7960();
            // tanh caps the swing near ±0.38: a swing of 0.65 becomes 0.38 × tanh(1) ≈ 0.29, while
            // small swings scale by about 0.38 / 0.65. Authored models and the quadrupedal stance
            // keep their own swing.
            if (!front && (trained || rigged) && planted && !quadrupedal && !(model instanceof AuthoredPlayerModel)) {
                // Damp the leg swing while standing on reshaped hind legs.
                part.field_3654 = 0.38F * (float) Math.tanh(part.field_3654 / 0.65F);
                overlay.method_17138(part);
            }
            // Worked: rigged at progress 1 needs |x| of at least 3.55, trained only 2.75; left
            // legs stay positive, right negative, and a wider existing spread is kept.
            if (!front && (trained || rigged) && !QuadrupedalTrainer.nativeDigitigrade(player)) {
                // Spread the hind legs at least this far apart.
                float extent = rigged ? 2.9F + 0.65F * progress : 2.0F + 0.75F * progress;
                part.field_3657 = (leftSide ? 1F : -1F) * Math.max(Math.abs(part.field_3657), extent);
                overlay.field_3657 = part.field_3657;
            }
            // Front limbs outside the quadrupedal stance keep pivot 10; otherwise it is 12 less
            // 0.7 when rigged or 0.18 × progress, e.g. 11.82 at progress 1.
            float pivot = front ? 10.0F : 12.0F;
            if (quadrupedal || !front) pivot = 12.0F - (rigged ? 0.7F : 0.18F * progress);
            reshape(part, front, leftSide, trained, progress, growth, pivot, false);
            reshape(overlay, front, leftSide, trained, progress, growth, pivot, true);
            // The paw gets the opposite of the limb's pitch, then toes runs again so the toes
            // follow the paw's new X rotation; reshape placed them before the paw was pitched.
            if (trained && planted) {
                float plant = supportPitch(part);
                part.method_32086(PREFIX + "paw").field_3654 = plant;
                overlay.method_32086(PREFIX + "paw").field_3654 = plant;
                toes(part, progress, growth, false);
                toes(overlay, progress, growth, true);
            }
        }
        // Move the whole body so that its lowest support rests on the floor.
        boolean clawed = Claws.hasAdditions(player);
        // sleepingOnAllFours lets the floor shift run even when canPlant fails.
        boolean sleepingOnAllFours = player.method_6113() && PlayerStance.genericQuadruped(player);
        // Runs when legs are trained, FEET is in the equipment bits, trained arms are in the
        // quadrupedal stance, or claws exist; authored models and native digitigrade players are
        // left alone.
        if ((canPlant || sleepingOnAllFours) && (legs || (QuadrupedalTrainer.equipment(player) & QuadrupedalTrainer.FEET) != 0
                || (quadrupedal && arms) || clawed)
                && !(model instanceof AuthoredPlayerModel) && !QuadrupedalTrainer.nativeDigitigrade(player)) {
            // tallest tracks the greatest y any support reaches, the one compared to floorHeight;
            // forelegs (indices 0 and 1) only count in the quadrupedal stance.
            float tallest = Float.NEGATIVE_INFINITY;
            Map<class_2960, BodyAnatomy.View> morphRegions = clawed ? BodyAnatomy.resolve(player) : Map.of();
            for (int leg = quadrupedal ? 0 : 2; leg < 4; leg++) {
                boolean front = leg < 2;
                class_630 part = front ? (leg == 0 ? model.field_27433 : model.field_3401)
                        : (leg == 2 ? model.field_3397 : model.field_3392);
                boolean rigged = !QuadrupedalTrainer.equipped(player, front ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET, false).method_7960();
                // The trainer-based height counts only for limbs that are trained, rigged or
                // clawed; the claw height is checked for each limb in range.
                if ((front ? arms : legs) || rigged || clawed) {
                    tallest = Math.max(tallest, supportHeight(player, part, front, leg % 2 == 0, rigged));
                }
                // Claws may reach further down than the paw itself.
                tallest = Math.max(tallest, ClawDeformation.supportHeight(player, part, leg, morphRegions));
            }
            // Worked: floor 24 and a lowest support at 22.5 give lift 1.5, added to each listed
            // part's y offset.
            float lift = floorHeight(player) - tallest;
            // Sleeping or sprinting on all fours only ever lowers the body.
            if (sleepingOnAllFours || (quadrupedal && player.method_5624())) lift = Math.min(0.0F, lift);
            // All twelve listed parts shift by the same lift, so their relative pose is unchanged.
            for (class_630 part : new class_630[]{model.field_3398, model.field_3394, model.field_3391, model.field_3483,
                    model.field_27433, model.field_3401, model.field_3484, model.field_3486,
                    model.field_3397, model.field_3392, model.field_3482, model.field_3479}) {
                part.field_3656 += lift;
            }
        }
        // Limit the head pitch while the neck is locked.
        if (QuadrupedalTrainer.neckLocked(player) && !player.method_6113()
                && (!PlayerStance.genericQuadruped(player) || !player.method_5681())) {
            // clampPitch works in the player's degrees; 0.017453292 is π/180, converting to
            // radians.
            model.field_3398.field_3654 = QuadrupedalTrainer.clampPitch(player, player.method_36455()) * 0.017453292F;
            model.field_3394.method_17138(model.field_3398);
        }
    }

    /**
     * Returns the opposite of the part's X rotation, faded by smoothstep to zero as |rotation|
     * reaches 0.55. Worked: rotation 0.2 gives blend 0.636, smoothstep 0.70, result about -0.14;
     * rotation 0 gives 0.
     */
    public static float supportPitch(class_630 paw) {
        float blend = class_3532.method_15363(1.0F - Math.abs(paw.field_3654) / 0.55F, 0.0F, 1.0F);
        return -paw.field_3654 * blend * blend * (3.0F - 2.0F * blend);
    }

    /**
     * A straight limb ending in a flat paw, used to find where an untrained limb touches the ground.
     */
    public record StraightMold(float x, float ankle, float pitch) {
        /**
         * Checks four pad corners (x ±1.4, z -3.9 and 1.4, 2.5 below the ankle), tilted by pitch
         * and offset by x and ankle, and returns the greatest y in the limb's parent space.
         */
        float contact(class_630 upper) {
            float lowest = Float.NEGATIVE_INFINITY;
            for (float padX : new float[]{-1.4F, 1.4F}) {
                for (float padZ : new float[]{-3.9F, 1.4F}) {
                    Vector3f pad = new Vector3f(padX, 2.5F, padZ).rotateX(pitch);
                    lowest = Math.max(lowest, localPoint(upper, x + pad.x, ankle + pad.y, pad.z).y);
                }
            }
            return lowest;
        }
    }

    /**
     * Quadrupedal forelegs use a mold measured from the limb's own mesh when there is one.
     */
    public static StraightMold straightMold(class_630 upper, boolean arm, boolean leftSide, boolean pitched, boolean quadrupedal) {
        // A measured mold needs the trained mesh from add; a part with no own cuboids yields null
        // and falls through.
        if (arm && quadrupedal && upper.method_41919(PREFIX + "upper")) {
            StraightMold measured = nativeLimb(upper).handMold();
            if (measured != null) return measured;
        }
        // Fallback: arms sit ±1 toward their side, legs at 0; pitch comes from supportPitch only
        // when pitched is set.
        return new StraightMold(arm ? (leftSide ? 1F : -1F) : 0F, moldAnkle(arm, quadrupedal),
                pitched ? supportPitch(upper) : 0F);
    }

    /**
     * Ankle depth is 10.5 for quadrupedal arms, 9.3 for other arms and 10.7 for legs.
     */
    public static float moldAnkle(boolean arm, boolean quadrupedal) {
        return arm ? (quadrupedal ? 10.5F : 9.3F) : 10.7F;
    }

    private static NativeLimb nativeLimb(class_630 upper) {
        return NATIVE_LIMBS.computeIfAbsent(upper, root -> {
            var limb = new ArrayList<Vector3f>();
            // Only the part's own cuboids, not those of its children.
            root.method_35745(new class_4587(), (matrix, path, index, cuboid) -> {
                if (!path.isEmpty()) return;
                // Bit 0 of c picks field_3645 or field_3648, bit 1 field_3644 or field_3647, bit 2
                // field_3643 or field_3646, so c from 0 to 7 covers all eight corners.
                for (int c = 0; c < 8; c++) {
                    limb.add(new Vector3f(
                            (c & 1) == 0 ? cuboid.field_3645 : cuboid.field_3648,
                            (c & 2) == 0 ? cuboid.field_3644 : cuboid.field_3647,
                            (c & 4) == 0 ? cuboid.field_3643 : cuboid.field_3646));
                }
            });
            float minX = Float.POSITIVE_INFINITY, maxX = Float.NEGATIVE_INFINITY, end = Float.NEGATIVE_INFINITY;
            for (Vector3f corner : limb) {
                minX = Math.min(minX, corner.x);
                maxX = Math.max(maxX, corner.x);
                end = Math.max(end, corner.y);
            }
            // x is centred between the extreme corners and the ankle sits at the deepest y minus
            // 1.3 (plus 0.25, less 1.55); e.g. x from -1 to 3 and y up to 10 give x 1, ankle 8.7.
            return new NativeLimb(limb.toArray(Vector3f[]::new), limb.isEmpty() ? null
                    : new StraightMold((minX + maxX) / 2F, end + 0.25F - 1.55F, 0F));
        });
    }

    /**
     * Base floor is 24; an active animation adds its body Y position scaled by 16 / 0.9375, so
     * 0.09375 adds 1.6.
     */
    public static float floorHeight(class_1657 player) {
        float floor = 24F;
        if (player instanceof IAnimatedPlayer animated && animated.playerAnimator_getAnimation().isActive()) {
            floor += animated.playerAnimator_getAnimation().get3DTransform("body", TransformType.POSITION, Vec3f.ZERO).getY() * 16F / 0.9375F;
        }
        return floor;
    }

    /**
     * Rigged limbs sample four fixed points 2.5 below the paw pivot; others sample the paw pad and
     * two points on each toe pad, each chained pad to paw or toe to limb. It reads ssc_trainer_pad
     * children, so it suits base parts, the ones add passes to PawPadDeformation.
     */
    public static float soleHeight(class_630 upper, boolean rigged, float progress) {
        var paw = upper.method_32086(PREFIX + "paw");
        float lowest = Float.NEGATIVE_INFINITY;
        for (float x : new float[]{rigged ? -1.4F : -1.25F, rigged ? 1.4F : 1.25F}) {
            for (float z : new float[]{rigged ? -3.9F : -1.35F, rigged ? 1.4F : 1.15F}) {
                var sole = rigged ? new Vector3f(x, 2.5F, z) : localPoint(paw.method_32086(PREFIX + "pad"), x, 0.18F, z);
                sole = localPoint(paw, sole.x, sole.y, sole.z);
                lowest = Math.max(lowest, localPoint(upper, sole.x, sole.y, sole.z).y);
            }
        }
        if (!rigged) {
            for (int toeIndex = 0; toeIndex < 3; toeIndex++) {
                for (float z : new float[]{-0.7F, 0.7F}) {
                    var toe = upper.method_32086(PREFIX + "toe" + toeIndex);
                    var sole = localPoint(toe.method_32086(PREFIX + "pad"), 0.0F, 0.16F, z);
                    sole = localPoint(toe, sole.x, sole.y, sole.z);
                    lowest = Math.max(lowest, localPoint(upper, sole.x, sole.y, sole.z).y);
                }
            }
        }
        return lowest;
    }

    /**
     * Side comes from field_3657: zero or positive counts as left, matching how apply signs the
     * hind spread.
     */
    public static float supportHeight(class_1657 player, class_630 upper, boolean arm) {
        boolean rigged = !QuadrupedalTrainer.equipped(player, arm ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET, false).method_7960();
        return supportHeight(player, upper, arm, upper.field_3657 >= 0F, rigged);
    }

    /**
     * Untrained limbs use the pitched straight mold when rigged, else the lowest cached corner of
     * their own mesh; trained ones use soleHeight, raised to the shoe sole when drake shoes are
     * supported and visible.
     */
    static float supportHeight(class_1657 player, class_630 upper, boolean arm, boolean leftSide, boolean rigged) {
        if (!active(player, arm)) {
            if (rigged) return straightMold(upper, arm, leftSide, true,
                    PlayerStance.quadrupedal(player)).contact(upper);
            // Lowest corner of the limb's own mesh.
            float lowest = Float.NEGATIVE_INFINITY;
            for (var corner : nativeLimb(upper).corners()) {
                lowest = Math.max(lowest, localPoint(upper, corner.x, corner.y, corner.z).y);
            }
            return lowest;
        }
        float plant = soleHeight(upper, rigged, QuadrupedalTrainer.progress(player, arm ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET));
        return DrakeShoesFeatureRenderer.supported(player, arm) && DrakeShoes.visible(player, !arm)
                ? Math.max(plant, DrakeShoeModel.trainedSoleHeight(upper)) : plant;
    }

    /**
     * Sets all nine trained children's field_3665 to enabled, then lays the shoulder, knee, hock
     * and paw chain by bent. Worked leg, pivot 12, bent 1: knee (0, 4.2, -2.25), hock (0, 6.7,
     * 1.9), paw (0, 10.2, -1.05); at bent 0 knee y is 6 and hock y 9.5 with no z offset.
     */
    private static void reshape(class_630 upper, boolean arm, boolean leftSide, boolean enabled, float progress, float pads, float pivot, boolean overlay) {
        if (!upper.method_41919(PREFIX + "upper")) return;
        if (enabled) BodyMorphModels.claim(upper);
        for (String part : new String[]{"upper", "lower", "pastern", "knee_joint", "hock_joint", "paw", "toe0", "toe1", "toe2"}) {
            upper.method_32086(PREFIX + part).field_3665 = enabled;
        }
        if (!enabled) return;
        float side = arm ? (leftSide ? 1F : -1F) : 0F;
        float root = arm ? -2.0F : 0.0F;
        float span = pivot - root;
        float bent = class_3532.method_15363(progress, 0.0F, 1.0F);
        var shoulder = new Vector3f(side, root, 0.0F);
        var knee = new Vector3f(side, root + span * (0.5F - 0.15F * bent), (arm ? 1.3F : -2.25F) * bent);
        var hock = new Vector3f(side, pivot - (2.5F + 2.8F * bent), (arm ? -0.4F : 1.9F) * bent);
        var paw = new Vector3f(side, pivot - 1.8F, -0.4F * bent);
        segment(upper.method_32086(PREFIX + "upper"), shoulder, knee, 1.0F + 0.12F * bent);
        segment(upper.method_32086(PREFIX + "lower"), knee, hock, 1.0F - 0.18F * bent);
        segment(upper.method_32086(PREFIX + "pastern"), hock, paw, 1.0F - 0.25F * bent);
        var kneeJoint = upper.method_32086(PREFIX + "knee_joint");
        kneeJoint.method_2851(knee.x, knee.y, knee.z);
        kneeJoint.field_3674 = kneeJoint.field_3675 = kneeJoint.field_3654 = 0F;
        var hockJoint = upper.method_32086(PREFIX + "hock_joint");
        hockJoint.method_2851(hock.x, hock.y, hock.z);
        hockJoint.field_3674 = hockJoint.field_3675 = hockJoint.field_3654 = 0F;
        var trainedPaw = upper.method_32086(PREFIX + "paw");
        trainedPaw.method_2851(paw.x, paw.y, paw.z - 0.65F * bent);
        trainedPaw.field_3674 = trainedPaw.field_3675 = trainedPaw.field_3654 = 0F;
        trainedPaw.field_37938 = 1.0F + 0.1F * bent;
        trainedPaw.field_37939 = 1.0F;
        trainedPaw.field_37940 = 1.0F + 0.15F * bent;
        // On overlays the paw, and in toes each toe, is hidden again, overriding the loop above.
        trainedPaw.field_3665 = !overlay;
        if (!overlay) pad(trainedPaw, 1.1F, 1.15F, pads);
        toes(upper, bent, pads, overlay);
    }

    /**
     * Spreads three toes 1.45 × paw x scale apart and rotates their offsets by the paw's X
     * rotation, so it must run after the paw's pose is final. Worked at bend 1 with paw scales 1.1
     * and 1.15: scale 1, x ±1.595, y 0.1, z -1.35.
     */
    private static void toes(class_630 upper, float bend, float pads, boolean overlay) {
        var paw = upper.method_32086(PREFIX + "paw");
        float scale = 0.8F + 0.2F * bend;
        for (int toeIndex = 0; toeIndex < 3; toeIndex++) {
            var toe = upper.method_32086(PREFIX + "toe" + toeIndex);
            var offset = new Vector3f((toeIndex - 1) * 1.45F * paw.field_37938, 1.8F - 1.7F * scale,
                            -2.0F * paw.field_37940 + 2.5F - 1.55F * bend)
                    .rotateX(paw.field_3654);
            toe.method_2851(paw.field_3657 + offset.x, paw.field_3656 + offset.y, paw.field_3655 + offset.z);
            toe.field_3654 = paw.field_3654;
            toe.field_3674 = toe.field_3675 = 0F;
            toe.field_37938 = toe.field_37939 = scale;
            toe.field_37940 = 1.0F;
            toe.field_3665 = !overlay;
            if (!overlay) pad(toe, 1.0F, 1.0F, pads);
        }
    }

    public static float padTint(float progress) {
        return PawPadDeformation.tint(progress);
    }

    /**
     * Always uses the NATURAL appearance.
     */
    private static void pad(class_630 pad, float width, float depth, float progress) {
        PawPadDeformation.configure(pad, width, depth, progress, BodyMorphState.Appearance.NATURAL);
    }

    /**
     * Places part at from and aims it at to: X rotation atan2(dz, dy) turns the box's +y axis onto
     * delta, and y scale length / 4 stretches the 4-long box to reach to. E.g. delta (0, 4.2,
     * -2.25) gives length about 4.76, y scale 1.19.
     */
    private static void segment(class_630 part, Vector3f from, Vector3f to, float girth) {
        var delta = new Vector3f(to).sub(from);
        part.method_2851(from.x, from.y, from.z);
        part.field_3654 = (float) Math.atan2(delta.z, delta.y);
        part.field_3674 = part.field_3675 = 0F;
        part.field_37940 = girth;
        part.field_37938 = girth;
        part.field_37939 = delta.length() / 4.0F;
    }

    /** Position of a named limb joint in the limb's parent space, in blocks. */
    public static Vector3f point(class_630 upper, String joint) {
        class_630 part = upper.method_32086(PREFIX + joint);
        // The joint's pivot goes through upper's own scale, rotation and pivot before division by
        // 16.
        return localPoint(upper, part.field_3657, part.field_3656, part.field_3655).div(16.0F);
    }

    /**
     * Scales by the part's per-axis scales, rotates about X, then Y, then Z, and adds its pivot,
     * mapping a point in the part's space into the space the part sits in; the support-height
     * methods chain it from pad to paw to limb.
     */
    public static Vector3f localPoint(class_630 limb, float x, float y, float z) {
        var point = new Vector3f(x * limb.field_37938, y * limb.field_37939, z * limb.field_37940);
        point.rotateX(limb.field_3654).rotateY(limb.field_3675).rotateZ(limb.field_3674);
        return point.add(limb.field_3657, limb.field_3656, limb.field_3655);
    }

    public static class_630 joint(class_630 upper, String name) {
        return upper.method_32086(PREFIX + name);
    }
}
