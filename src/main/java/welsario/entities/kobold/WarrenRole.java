package welsario.entities.kobold;

import java.util.Locale;

import net.minecraft.class_2561;

/**
 * The roles a warren kobold can hold. Each role draws its dialogue lines from
 * {@code dialogue.ssc-extras.warren.<role>.<topic>}.
 */
public enum WarrenRole {
    RESIDENT,
    GUIDE,
    DEALER,
    CASHIER,
    GUARD,
    QUARTERMASTER,
    BUNKMATE,
    COOK,
    ARCHIVIST,
    BREWER,
    GARDENER,
    DRUMMER,
    SURVEYOR,
    KEEPER,
    SMITH,
    ARMORER,
    LAMPLIGHTER;

    /**
     * Locale.ROOT keeps ids the same under every default locale.
     */
    private final String id = name().toLowerCase(Locale.ROOT);

    public String id() {
        return id;
    }

    /**
     * An unknown or null id falls back to RESIDENT instead of failing.
     */
    public static WarrenRole fromId(String id) {
        for (WarrenRole role : values()) {
            if (role.id.equals(id)) {
                return role;
            }
        }
        return RESIDENT;
    }

    /** This role's line for {@code topic}, under {@code dialogue.ssc-extras.warren.<role>}. */
    public class_2561 line(String topic) {
        return class_2561.method_43471("dialogue.ssc-extras.warren." + id + "." + topic);
    }
}
