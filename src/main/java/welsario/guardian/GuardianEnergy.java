/*
 * Holds static formulas for guardian energy amounts, along with shared capacity and timing
 * constants.
 */
package welsario.guardian;

import net.minecraft.class_3532;

public final class GuardianEnergy {
    public static final double PERMANENT_CAPACITY = 200.0;
    public static final double PEDESTAL_RECHARGE = 0.025;
    public static final double RESTART = 2.0;
    public static final int SUNLIGHT_ESCALATION_TICKS = 600;

    private GuardianEnergy() {}

    public static double clamp(double amount, double capacity) {
        // Non-finite amounts such as NaN become 0 instead of being clamped.
        return Double.isFinite(amount) ? class_3532.method_15350(amount, 0.0, capacity) : 0.0;
    }

    public static double activity(int stage, double horizontal, boolean sprinting, boolean gliding) {
        // For example, stage 2 with horizontal 0.25, sprinting and not gliding gives 1/240 +
        // 0.25*0.008 ≈ 0.00617.
        return 1.0 / 240.0 + horizontal * (sprinting ? 0.008 : 0.003)
                + (gliding ? stage == 3 ? 0.03 : 0.06 : 0.0);
    }

    public static double sunlight(double capacity, int ticks) {
        // The rate doubles after 600 ticks; capacity 200 with 700 ticks gives 200*0.04/20 = 0.4.
        return ticks <= 0 ? 0.0
                : capacity * (ticks > SUNLIGHT_ESCALATION_TICKS ? 0.04 : 0.02) / 20.0;
    }
}
