/*
 * Holds a player's trainer progress as separate hand and foot levels plus transient movement and
 * activity counters, and pushes the levels into the body-morph system through the trainer mold.
 * quad(int, int) clamps and stores the levels and then calls morph, keeping the stored values and
 * the applied morph in step. read restores the levels from saved data, converting older formats,
 * and resets the transient fields. The player object must implement Owner, because get and sync
 * cast to it.
 */
package welsario.entities.player.training;

import java.util.Arrays;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3532;

import welsario.entities.player.PlayerStance;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.PawPads;
import welsario.items.trainer.QuadrupedalTrainer;

/**
 * Quadrupedal-trainer progress stored on a player, with separate hand and foot progress.
 */
public final class TrainerState {
    private final class_1657 player;
    public int handsQuad;
    public int feetQuad;
    public int recoveryTicks;
    public int milestones;

    public TrainerState(class_1657 player) {
        this.player = player;
    }

    /**
     * These read the applied limb progress from the body-morph state rather than the stored
     * handsQuad and feetQuad fields, and anatomy writes that progress directly without touching
     * those fields.
     */
    public int handsTicks() { return TrainerMorphs.units(player, true); }
    public int feetTicks() { return TrainerMorphs.units(player, false); }
    public void anatomy(int hands, int feet) { TrainerMorphs.set(player, hands, feet); }
    /** Ticks spent in each tracked activity. */
    public final int[] activityTicks = new int[3];

    /** Position at the previous sample. */
    public class_243 previousPosition;
    /** Whether the player's position changed since the last sample. */
    public boolean moving;
    /** Consecutive samples moving, and still. */
    public int walkingTicks;
    public int standingTicks;
    public int lastHint = Integer.MIN_VALUE;
    public class_2960 autoRejectedForm;
    /** Last tick updated, or {@link Integer#MIN_VALUE} before the first update. */
    public int lastTick = Integer.MIN_VALUE;
    /** Active stance request, closed when the gait resets. */
    public PlayerStance.Request stance;

    public static TrainerState get(class_1657 player) {
        return ((Owner) player).welsaRio$trainer();
    }

    /** Average of hand and foot progress. */
    public int quad() { return (handsQuad + feetQuad) / 2; }

    public void quad(int hands, int feet) {
        // Both levels are clamped to 0..24000, and then the morph is applied with no equipment
        // bits set.
        handsQuad = class_3532.method_15340(hands, 0, 24000);
        feetQuad = class_3532.method_15340(feet, 0, 24000);
        morph(0);
    }

    public void morph(int equipment) {
        // Bit 1 of equipment sets the hands flag and bit 2 the feet flag, so equipment 3 sets
        // both.
        QuadrupedalTrainer.MOLD.morph(player, TrainerMorphs.HANDS, handsQuad, (equipment & 1) != 0);
        QuadrupedalTrainer.MOLD.morph(player, TrainerMorphs.FEET, feetQuad, (equipment & 2) != 0);
        PawPads.retainCompleted(player);
    }

    public void write(class_2487 root) {
        class_2487 data = new class_2487();
        data.method_10569("Version", 2);
        data.method_10569("HandsQuad", handsQuad);
        data.method_10569("FeetQuad", feetQuad);
        data.method_10569("Quad", quad());
        data.method_10569("Milestones", milestones);
        root.method_10566("WelsaRioQuadrupedalTrainer", data);
    }

    public void read(class_2487 root) {
        class_2487 data = root.method_10562("WelsaRioQuadrupedalTrainer");
        // Older saves stored Hands and Feet keys; an absent key reads as 0.
        int legacyHands = class_3532.method_15340(data.method_10550("Hands"), 0, 24000);
        int legacyFeet = class_3532.method_15340(data.method_10550("Feet"), 0, 24000);
        // Migration runs only for a save that has trainer data below version 2 and no body-morph
        // data. It clears the shape's progress and applies the legacy values straight to the
        // limbs.
        if (!root.method_10545("WelsaRioBodyMorph") && root.method_10545("WelsaRioQuadrupedalTrainer")
                && data.method_10550("Version") < 2) {
            BodyMorphState.get(player).clear(TrainerMorphs.SHAPE);
            TrainerMorphs.set(player, legacyHands, legacyFeet);
        }
        // Levels are taken, in order, from explicit HandsQuad and FeetQuad, else from the legacy
        // keys when there is no Quad, else from a split of Quad.
        if (data.method_10545("HandsQuad") && data.method_10545("FeetQuad")) {
            quad(data.method_10550("HandsQuad"), data.method_10550("FeetQuad"));
        } else if (!data.method_10545("Quad")) quad(legacyHands, legacyFeet);
        else {
            // Splits twice the average into hands and feet that sum to total, each kept in
            // 0..24000 by the clamp bounds. Quad 15000 with legacy values 24000 and 0 gives total
            // 30000, hands clamp(27000, 6000, 24000) = 24000, and feet 6000.
            int total = 2 * class_3532.method_15340(data.method_10550("Quad"), 0, 24000);
            int hands = class_3532.method_15340((total + legacyHands - legacyFeet) / 2,
                    Math.max(0, total - 24000), Math.min(24000, total));
            quad(hands, total - hands);
        }
        // Saves without milestones recompute them from the current level.
        milestones = data.method_10545("Milestones") ? data.method_10550("Milestones") : QuadrupedalTrainer.reachedMilestones(quad());
        // Transient tracking restarts after each load, so earlier tick, gait and position data
        // does not carry over.
        lastTick = Integer.MIN_VALUE;
        autoRejectedForm = null;
        resetActivity();
        resetGait();
        recoveryTicks = 0;
        previousPosition = null;
        moving = false;
    }

    public void resetActivity() { Arrays.fill(activityTicks, 0); }

    public void resetGait() {
        standingTicks = walkingTicks = 0;
        // The stance request is closed before it is dropped, so it does not stay active.
        if (stance != null) { stance.close(); stance = null; }
    }

    /** Stores the snapshot on the player and syncs the body-morph state. */
    public void sync(class_1657 player, int equipment) {
        ((Owner) player).welsaRio$trainerSnapshot(quad(), equipment);
        BodyMorphState.get(player).sync(player);
    }

    public interface Owner {
        TrainerState welsaRio$trainer();
        int welsaRio$trainerHands();
        int welsaRio$trainerFeet();
        int welsaRio$trainerQuad();
        int welsaRio$trainerEquipment();
        void welsaRio$trainerSnapshot(int quad, int equipment);
    }
}
