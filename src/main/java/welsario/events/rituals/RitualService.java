/*
 * Wraps a positive service length in ticks. It turns percentages into tick thresholds, progress
 * into the highest milestone reached, and ticks into a day count.
 */
package welsario.events.rituals;

import java.math.BigDecimal;
import java.math.RoundingMode;

public record RitualService(int ticks) {
    public static final int DAY_TICKS = 24_000;
    public static final int DEFAULT_TICKS = 240_000;
    public static final int MAX_DAYS = 89_478;

    public RitualService {
        if (ticks <= 0) throw new IllegalArgumentException("Service duration must be positive");
    }

    public int threshold(int percent) {
        if (percent < 0 || percent > 100) throw new IllegalArgumentException("Invalid service percentage");
        // Rounds the share of ticks up
        return (int) (((long) ticks * percent + 99) / 100);
    }

    public int milestone(long progress) {
        return progress >= ticks ? 100 : progress >= threshold(80) ? 80 : progress >= threshold(50) ? 50 : 0;
    }

    public String days() {
        return days(ticks);
    }

    public static String days(long ticks) {
        // Four decimals rounded half-up, trailing zeros dropped: 36,000 ticks gives 1.5.
        return BigDecimal.valueOf(ticks).divide(BigDecimal.valueOf(DAY_TICKS), 4, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
