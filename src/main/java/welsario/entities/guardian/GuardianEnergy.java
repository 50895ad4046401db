/*
 * Stateless energy arithmetic: clamping, per-tick activity drain and sunlight drain, with fixed
 * capacity and recharge constants.
 */
package welsario.entities.guardian;

import net.minecraft.class_3532;

public final class GuardianEnergy {
    public static final double PERMANENT_CAPACITY = 200;
    public static final double PEDESTAL_RECHARGE = 1.0 / 40.0;
    public static final double RESTART = 2;
    public static final int SUNLIGHT_ESCALATION_TICKS = 30 * 20;

    private GuardianEnergy() {}

    public static double clamp(double energy, double capacity) {
        // NaN or infinite energy resets to 0 instead of being clamped.
        return Double.isFinite(energy) ? class_3532.method_15350(energy, 0, capacity) : 0;
    }

    /**
     * Base drain 1/240, plus distance times 0.008 when sprinting or 0.003 otherwise, plus 0.06
     * when flying, halved to 0.03 at stage 3.
     */
    public static double activity(int stage, double distance, boolean sprinting, boolean flying) {
        return 1.0 / (20.0 * 12.0) + distance * (sprinting ? 0.008 : 0.003)
                + (flying ? stage == 3 ? 0.03 : 0.06 : 0);
    }

    /**
     * Two percent of capacity, divided by 20, rising to four percent after 600 ticks. Capacity 200
     * under the threshold gives 0.2, then 0.4.
     */
    public static double sunlight(double capacity, int ticks) {
        return ticks <= 0 ? 0 : capacity * (ticks > SUNLIGHT_ESCALATION_TICKS ? 0.04 : 0.02) / 20.0;
    }
}
