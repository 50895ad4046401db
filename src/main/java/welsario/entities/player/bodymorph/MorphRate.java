package welsario.entities.player.bodymorph;

/** Morph speed: units gained per interval; 24,000 units make a full transition. */
public record MorphRate(int units, int interval) {
    public static final MorphRate NONE = new MorphRate(0, 1);

    public MorphRate {
        // units may be 0, as in NONE, but interval must be at least 1.
        if (units < 0 || interval < 1) throw new IllegalArgumentException("Invalid morph rate");
    }
}
