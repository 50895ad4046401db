/*
 * Ordered intelligence levels from FERAL to REGULAR, compared by ordinal, with lowercase string
 * IDs and translation keys.
 */
package welsario.player;

import java.util.Locale;

import net.minecraft.class_2561;

public enum IntLevel {
    FERAL, DUMB, SIMPLE, SUB_PAR, REGULAR;

    /**
     * A level permits any requirement at or below it: SIMPLE permits DUMB but not SUB_PAR.
     */
    public boolean permits(IntLevel required) { return ordinal() >= required.ordinal(); }
    public String id() { return name().toLowerCase(Locale.ROOT); }
    public class_2561 text() { return class_2561.method_43471("int.ssc-extras." + id()); }

    public static IntLevel fromId(String id) {
        // These IDs are read as REGULAR.
        return switch (id.toLowerCase(Locale.ROOT)) {
            case "steam_age", "futuristic" -> REGULAR;
            // Any other unknown ID makes valueOf throw IllegalArgumentException.
            default -> valueOf(id.toUpperCase(Locale.ROOT));
        };
    }

    public static IntLevel fromOrdinal(int value) {
        // Clamps out-of-range values: -3 gives FERAL and 9 gives REGULAR.
        return values()[Math.max(0, Math.min(values().length - 1, value))];
    }

    public static IntLevel lower(IntLevel first, IntLevel second) {
        return first.ordinal() < second.ordinal() ? first : second;
    }

    public static IntLevel higher(IntLevel first, IntLevel second) {
        return first.ordinal() > second.ordinal() ? first : second;
    }
}
