/*
 * Maps player forms to brain profiles, each a factory building a PlayerBrain from a server player
 * and form plus a function giving a display name. Lookup tries the form ID, then the form's group
 * ID, then one fallback, so forms, groups and the fallback must be registered before resolve is
 * first called.
 */
package welsario.player;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBase;

public final class BrainProfiles {
    public record Profile(BiFunction<class_3222, PlayerFormBase, PlayerBrain> factory,
            Function<PlayerFormBase, class_2561> name) {}

    private static final Map<class_2960, Profile> FORMS = new HashMap<>();
    private static final Map<class_2960, Profile> GROUPS = new HashMap<>();
    private static Profile fallback;

    private BrainProfiles() {}

    public static void registerForm(class_2960 id, Profile profile) { add(FORMS, id, profile); }
    public static void registerGroup(class_2960 id, Profile profile) { add(GROUPS, id, profile); }
    private static void add(Map<class_2960, Profile> map, class_2960 id, Profile profile) {
        // putIfAbsent keeps the first profile; a second registration under the same ID throws
        // instead of replacing it.
        if (map.putIfAbsent(id, profile) != null)
            throw new IllegalArgumentException("Duplicate brain profile: " + id);
    }

    public static void fallback(Profile profile) {
        if (fallback != null) throw new IllegalStateException("Brain fallback already registered");
        fallback = profile;
    }

    public static Profile resolve(PlayerFormBase form) {
        var profile = FORMS.get(form.FormID);
        if (profile == null && form.getGroup() != null) profile = GROUPS.get(form.getGroup().GroupID);
        // Throws only when neither map matches and no fallback has been set.
        return profile == null ? Objects.requireNonNull(fallback, "Brain profiles not initialized")
                : profile;
    }

}
