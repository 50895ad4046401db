/*
 * Per-player trainer data reached through the Owner interface, which the player object is cast to.
 * It holds hand and foot timers and per-limb quad progress, all clamped to 0..24000, plus
 * milestone bits and movement bookkeeping. write and read persist a subset in a nested NBT
 * compound, and read also resets the transient fields. sync pushes a reduced snapshot back through
 * Owner.
 */
package welsario.trainer;

import java.util.Arrays;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3532;

import welsario.player.PlayerStance;

public final class TrainerState {
    /**
     * get and sync cast the player to this interface, so every player passed in must implement it.
     */
    public interface Owner {
        TrainerState welsaRio$trainer();
        int welsaRio$trainerHands();
        int welsaRio$trainerFeet();
        int welsaRio$trainerQuad();
        int welsaRio$trainerEquipment();
        void welsaRio$trainerSnapshot(int hands, int feet, int quad, int equipment);
    }

    public int handsTicks, feetTicks, handsQuad, feetQuad, recoveryTicks, milestones;
    public final int[] activityTicks = new int[3];
    public class_243 previousPosition;
    public boolean moving;
    public int walkingTicks, standingTicks;
    public int lastHint = Integer.MIN_VALUE;
    public class_2960 autoRejectedForm;
    public int lastTick = Integer.MIN_VALUE;
    public PlayerStance.Request stance;

    public static TrainerState get(class_1657 player) {
        return ((Owner) player).welsaRio$trainer();
    }

    /**
     * Integer average that rounds down: 1 and 2 give 1.
     */
    public int quad() { return (handsQuad + feetQuad) / 2; }

    /**
     * morph(0) then resyncs running timers to the new clamped values, while stopped ones stay 0.
     */
    public void quad(int hands, int feet) {
        handsQuad = class_3532.method_15340(hands, 0, 24_000);
        feetQuad = class_3532.method_15340(feet, 0, 24_000);
        morph(0);
    }

    /**
     * Bit 1 is hands and bit 2 is feet. A limb's timer becomes its quad value if it was already
     * running or its bit is set, and 0 otherwise. Example: handsTicks 0, molds 1, handsQuad 600
     * gives handsTicks 600.
     */
    public void morph(int molds) {
        handsTicks = handsTicks > 0 || (molds & 1) != 0 ? handsQuad : 0;
        feetTicks = feetTicks > 0 || (molds & 2) != 0 ? feetQuad : 0;
    }

    public void write(class_2487 root) {
        var nbt = new class_2487();
        nbt.method_10569("Hands", handsTicks);
        nbt.method_10569("Feet", feetTicks);
        nbt.method_10569("HandsQuad", handsQuad);
        nbt.method_10569("FeetQuad", feetQuad);
        // The average is stored as well; read uses it only when the per-limb keys are absent.
        nbt.method_10569("Quad", quad());
        nbt.method_10569("Milestones", milestones);
        root.method_10566("WelsaRioQuadrupedalTrainer", nbt);
    }

    /**
     * Missing integer keys read as 0. There are three cases: both per-limb keys are present; no
     * quad key at all, so the timers seed it; or only Quad, which is split across the limbs.
     */
    public void read(class_2487 root) {
        var nbt = root.method_10562("WelsaRioQuadrupedalTrainer");
        handsTicks = class_3532.method_15340(nbt.method_10550("Hands"), 0, 24_000);
        feetTicks = class_3532.method_15340(nbt.method_10550("Feet"), 0, 24_000);
        if (nbt.method_10545("HandsQuad") && nbt.method_10545("FeetQuad")) quad(nbt.method_10550("HandsQuad"), nbt.method_10550("FeetQuad"));
        else if (!nbt.method_10545("Quad")) quad(handsTicks, feetTicks);
        else {
            int total = 2 * class_3532.method_15340(nbt.method_10550("Quad"), 0, 24_000);
            // Splits the total while keeping the average. For Quad 10000, Hands 6000 and Feet
            // 2000, total 20000 gives hands (20000 + 4000) / 2 = 12000 and feet 8000. The bounds
            // keep both parts within 0..24000.
            int hands = class_3532.method_15340((total + handsTicks - feetTicks) / 2, Math.max(0, total - 24_000), Math.min(24_000, total));
            quad(hands, total - hands);
        }
        int quad = quad();
        // Without stored bits, milestones are derived from the thresholds 1200, 12000 and 24000.
        milestones = nbt.method_10545("Milestones") ? nbt.method_10550("Milestones")
                : (quad >= 1200 ? 1 : 0) | (quad >= 12_000 ? 2 : 0) | (quad == 24_000 ? 4 : 0);
        lastTick = Integer.MIN_VALUE; autoRejectedForm = null;
        resetActivity(); resetGait(); recoveryTicks = 0; previousPosition = null; moving = false;
    }

    public void resetActivity() { Arrays.fill(activityTicks, 0); }

    public void resetGait() {
        standingTicks = walkingTicks = 0;
        // The stance request is closed before it is dropped.
        if (stance != null) { stance.close(); stance = null; }
    }

    public void sync(class_1657 player, int equipment) {
        ((Owner) player).welsaRio$trainerSnapshot(units(handsTicks), units(feetTicks), quad(), equipment);
    }

    /**
     * Converts ticks to seconds rounded up, capped at 1199 so only exactly 24000 shows 1200. 21
     * ticks give 2, and 23999 gives 1199.
     */
    private static int units(int ticks) { return ticks == 24_000 ? 1200 : Math.min(1199, (ticks + 19) / 20); }
}
