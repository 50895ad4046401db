/*
 * apply puts a quadruped player model that is being fitted into a fixed pose, and align then
 * shifts the whole model and rescales each limb. align stores the limb scales it found in a weak
 * map keyed by model, and reset puts them back and removes the entry. If reset is skipped, the
 * next align saves scales that were already changed, so they can drift from frame to frame. Both
 * pose methods skip the same cases: no fitting, an AuthoredPlayerModel, or a player who is not a
 * generic quadruped.
 */
package welsario.client;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.impl.IAnimatedPlayer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Vector3f;

import welsario.blocks.pedestal.PedestalFitting;
import welsario.entities.player.PlayerStance;
import welsario.events.farm.FarmPresentation;
import welsario.items.trainer.QuadrupedalTrainer;

import virtuoel.pehkui.util.ScaleUtils;

/** Poses generic quadruped player models for fitting and stretches each limb until its contact reaches the floor. */
public final class FarmFittingPose {
    /**
     * Holds the eight limb scales from before align, in the same order as limbs(); weak keys let a
     * discarded model's entry be dropped.
     */
    private static final Map<class_591<?>, float[]> SCALES = new WeakHashMap<>();

    private FarmFittingPose() {
    }

    /**
     * Does nothing unless align saved scales for this model; removing the entry makes a second
     * reset a no-op.
     */
    public static void reset(class_591<?> model) {
        float[] scales = SCALES.remove(model);
        if (scales == null) {
            return;
        }
        class_630[] limbs = limbs(model);
        for (int index = 0; index < limbs.length; index++) {
            limbs[index].field_37939 = scales[index];
        }
    }

    /**
     * The four main limbs come first and the part paired with each sits four slots later; align
     * relies on index + 4 to copy a limb's pose.
     */
    private static class_630[] limbs(class_591<?> model) {
        return new class_630[]{model.field_27433, model.field_3401, model.field_3397, model.field_3392,
                model.field_3484, model.field_3486, model.field_3482, model.field_3479};
    }

    public static void apply(class_591<?> model, class_1657 player) {
        if (FarmPresentation.fitting(player) == 0
                || model instanceof AuthoredPlayerModel
                || !PlayerStance.genericQuadruped(player)) {
            return;
        }
        // Body and head share one pivot; the body is pitched 1.45 with its other two rotations
        // zeroed, and the head is fully unrotated.
        model.field_3391.method_2851(0, 12, -5.5f);
        model.field_3391.field_3654 = 1.45f;
        model.field_3391.field_3675 = model.field_3391.field_3674 = 0;
        model.field_3398.method_2851(0, 12, -5.5f);
        model.field_3398.field_3675 = model.field_3398.field_3674 = model.field_3398.field_3654 = 0;
        model.field_27433.method_2851(5, 14, -5.5f);
        model.field_3401.method_2851(-5, 14, -5.5f);
        // The rear limb pivots come from a point 12 units along the body's local axis, so they
        // follow the body's pitch rather than fixed coordinates.
        Vector3f rear = TrainerLimbModel.localPoint(model.field_3391, 0, 12, 0);
        model.field_3397.method_2851(2, rear.y, rear.z);
        model.field_3392.method_2851(-2, rear.y, rear.z);
        for (class_630 limb : new class_630[]{model.field_27433, model.field_3401, model.field_3397, model.field_3392}) {
            boolean front = limb == model.field_27433 || limb == model.field_3401;
            boolean left = limb == model.field_27433 || limb == model.field_3397;
            // Left limbs splay with negative and right limbs with positive field_3674 values, e.g.
            // 0.17 for the front right limb and -0.43 for the rear left.
            limb.field_3654 = front ? -0.13f : 0.4f;
            limb.field_3675 = 0;
            limb.field_3674 = (left ? -1 : 1) * (front ? 0.17f : 0.43f);
        }
        // The paired parts copy the limbs, head and body only after those are posed; copying
        // earlier would leave them with the old pose.
        model.field_3484.method_17138(model.field_27433);
        model.field_3486.method_17138(model.field_3401);
        model.field_3482.method_17138(model.field_3397);
        model.field_3479.method_17138(model.field_3392);
        model.field_3394.method_17138(model.field_3398);
        model.field_3483.method_17138(model.field_3391);
    }

    /** Lowers the posed body onto the floor and scales each limb so its contact meets it. */
    public static void align(class_591<?> model, class_1657 player) {
        if (FarmPresentation.fitting(player) == 0
                || model instanceof AuthoredPlayerModel
                || !PlayerStance.genericQuadruped(player)) {
            return;
        }
        // reference is the average of the four contact heights, since each adds a quarter; seats
        // are kept so the scaling loop uses the same values.
        float reference = 0;
        float[] seats = new float[4];
        for (int index = 0; index < 4; index++) {
            boolean front = index < 2;
            class_630 limb = front ? index == 0 ? model.field_27433 : model.field_3401
                    : index == 2 ? model.field_3397 : model.field_3392;
            seats[index] = moldSeat(player, front, index % 2 == 0, equipped(player, front));
            reference += contact(player, limb, front, index % 2 == 0, seats[index]) / 4;
        }
        float floor = TrainerLimbModel.floorHeight(player) - 0.14f;
        // Every part moves by floor minus the average, e.g. a floor of 23.86 and an average of 20
        // shifts everything by 3.86.
        float vertical = floor - reference;
        float depth = 0;
        float side = 0;
        if (player instanceof IAnimatedPlayer animated && animated.playerAnimator_getAnimation().isActive()) {
            var global = animated.playerAnimator_getAnimation().get3DTransform(
                    "body", TransformType.POSITION, Vec3f.ZERO);
            // The animation's body offset is converted to model units by 16/0.9375, so 0.9375
            // becomes 16; z is subtracted, matching the negated z in pedestalPoint.
            depth = global.getZ() * 16 / 0.9375f;
            side = global.getX() * 16 / 0.9375f;
        }
        for (class_630 part : new class_630[]{model.field_3391, model.field_3483, model.field_3398, model.field_3394,
                model.field_27433, model.field_3401, model.field_3397, model.field_3392,
                model.field_3484, model.field_3486, model.field_3482, model.field_3479}) {
            part.field_3656 += vertical;
            part.field_3657 += side;
            part.field_3655 -= depth;
        }
        // Scales are saved after the shift but before any limb is rescaled, so reset restores the
        // values from before fitting.
        class_630[] limbs = limbs(model);
        float[] scales = new float[limbs.length];
        for (int index = 0; index < limbs.length; index++) {
            scales[index] = limbs[index].field_37939;
        }
        SCALES.put(model, scales);
        for (int index = 0; index < 4; index++) {
            class_630 limb = limbs[index];
            boolean front = index < 2;
            float seat = seats[index];
            boolean left = index % 2 == 0;
            // Two Newton steps on the limb scale using a finite-difference slope.
            for (int iteration = 0; iteration < 2; iteration++) {
                float height = contact(player, limb, front, left, seat);
                float scale = limb.field_37939;
                // Probing at scale + 0.01 gives the slope; e.g. height 22, probe 22.05 and floor
                // 23.86 give a slope of 5 and a step of 0.372.
                limb.field_37939 = scale + 0.01f;
                float slope = (contact(player, limb, front, left, seat) - height) / 0.01f;
                limb.field_37939 = scale + (floor - height) / slope;
            }
            // The paired part copies the limb only after both iterations, so it matches the final
            // scale.
            limbs[index + 4].method_17138(limb);
        }
        int action = FarmPresentation.action(player);
        // A cursed action below 4 names one limb to raise, front ones by -1.35 and rear ones by
        // 1.02, scaled by the lift curve, unless a pedestal fitting is present for it.
        if (FarmPresentation.cursed(player) && action < 4
                && !PedestalFitting.present(player, action)) {
            float ticks = FarmPresentation.actionTicks(player,
                    class_310.method_1551().method_1488());
            class_630 limb = limbs[action];
            limb.field_3654 += (action < 2 ? -1.35f : 1.02f)
                    * fittingLift(ticks);
            limbs[action + 4].method_17138(limb);
        }
    }

    /**
     * Rises from 0 to 1 over ticks 0 to 10, holds, then falls to 0 between ticks 48 and 60; tick
     * 54 gives 0.5.
     */
    public static float fittingLift(float ticks) {
        return smooth(ticks / 10)
                * (1 - smooth((ticks - 48) / 12));
    }

    /**
     * Is 0 up to tick 10 and reaches 1 at tick 45.
     */
    public static float fittingSlide(float ticks) {
        return smooth((ticks - 10) / 35);
    }

    /**
     * Stays 0 until slide reaches 0.65 (tick 32.75) and reaches 1 at slide 1 (tick 45).
     */
    static float fittingClosure(float slide) {
        return smooth((slide - 0.65f) / 0.35f);
    }

    /**
     * Clamps to 0..1, then eases with 3v² - 2v³; 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static float smooth(float value) {
        value = class_3532.method_15363(value, 0, 1);
        return value * value * (3 - 2 * value);
    }

    /** Model-space point at the given offset above the floor, following the player's scale and body animation. */
    public static Vector3f pedestalPoint(class_1657 player, float side, float weight,
            float height) {
        float tick = class_310.method_1551().method_1488();
        float horizontal = ScaleUtils.getModelWidthScale(player, tick);
        float vertical = ScaleUtils.getModelHeightScale(player, tick);
        // Side and height are divided by the width scale and weight by the height scale, so at
        // width scale 2 a side of 4 becomes 2.
        Vector3f point = new Vector3f(side / horizontal, TrainerLimbModel.floorHeight(player)
                - weight / vertical, height / horizontal);
        if (player instanceof IAnimatedPlayer animated && animated.playerAnimator_getAnimation().isActive()) {
            var global = animated.playerAnimator_getAnimation().get3DTransform(
                    "body", TransformType.POSITION, Vec3f.ZERO);
            point.add(global.getX() * 16 / 0.9375f, 0, -global.getZ() * 16 / 0.9375f);
        }
        return point;
    }

    /**
     * Front limbs check the HANDS slot and rear limbs the FEET slot, and the result is the
     * negation of method_7960 on the returned stack.
     */
    private static boolean equipped(class_1657 player, boolean front) {
        return !QuadrupedalTrainer.equipped(player, front ? QuadrupedalTrainer.HANDS : QuadrupedalTrainer.FEET, false).method_7960();
    }

    private static float moldSeat(class_1657 player, boolean front, boolean left,
            boolean equipped) {
        // Returns 1 for an equipped limb, 0 when no fitting applies, or a fraction from 0 to 1
        // while this limb's cursed action is in progress.
        if (equipped) {
            return 1;
        }
        int index = (front ? 0 : 2) + (left ? 0 : 1);
        int action = FarmPresentation.action(player);
        // A left limb counts as seated when the action is on its right partner (index + 1) and
        // that partner has no pedestal fitting present.
        if (left && action == index + 1 && !PedestalFitting.present(player, index)) {
            return 1;
        }
        if (action != index || !FarmPresentation.cursed(player)
                || PedestalFitting.present(player, index)) {
            return 0;
        }
        float ticks = FarmPresentation.actionTicks(player, class_310.method_1551().method_1488());
        return fittingClosure(fittingSlide(ticks));
    }

    /**
     * Works out the seat itself; align uses the private overload with seats it computed once, so
     * its probes all use the same seat.
     */
    public static float contact(class_1657 player, class_630 leg, boolean front,
            boolean left) {
        return contact(player, leg, front, left, moldSeat(player, front, left, equipped(player, front)));
    }

    private static float contact(class_1657 player, class_630 leg, boolean front,
            boolean left, float seat) {
        // Seat 1 uses only the true-flag support height, seat 0 only the hoof height, and values
        // in between are blended by method_16439.
        if (seat == 1) {
            return TrainerLimbModel.supportHeight(player, leg, front, left, true);
        }
        float hooves = TrainerLimbModel.supportHeight(player, leg, front, left, false);
        return seat == 0 ? hooves : class_3532.method_16439(seat, hooves,
                TrainerLimbModel.supportHeight(player, leg, front, left, true));
    }
}
