/*
 * Decides each player's stance through a Profile chosen from the player's form, and tracks
 * quadrupedal requests keyed by source. profile tries a form-specific profile, then a group
 * profile, then falls back to HUMANOID or NATIVE. request, Request.close, clear and formChanged
 * edit the per-player Runtime map reached through State. Each of them then calls refresh, which
 * recomputes the cached quadruped flag and lets the profile refresh the player. snapshot captures
 * the stance, its sources and the current dimensions at one moment.
 */
package welsario.entities.player;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.drakes.DrakeFeralization;

public final class PlayerStance {
    public enum Stance {
        FORM_DEFAULT,
        UPRIGHT,
        QUADRUPEDAL
    }

    /**
     * Built by snapshot. sources is a Set.copyOf copy, so later changes to requests do not show up
     * in an existing snapshot.
     */
    public record Snapshot(
            Stance stance,
            Set<class_2960> sources,
            class_4048 dimensions,
            float eyeHeight,
            float stepHeight,
            Profile profile
    ) {}

    /**
     * Profiles keyed by form id. They are checked before GROUPS, so a form entry overrides its
     * group's entry.
     */
    private static final Map<class_2960, Profile> FORMS = new HashMap<>();
    private static final Map<class_2960, Profile> GROUPS = new HashMap<>();
    /**
     * Supports only FORM_DEFAULT. Under this profile, request stores nothing, and formChanged
     * drops any existing requests.
     */
    private static final Profile NATIVE = new Profile() {
        public boolean supports(class_1657 player, Stance stance) {
            return stance == Stance.FORM_DEFAULT;
        }

        public Stance current(class_1657 player) {
            return Stance.FORM_DEFAULT;
        }

        public void refresh(class_3222 player) {
            player.method_18382();
        }
    };
    /**
     * Supports every stance. It reports QUADRUPEDAL while the request flag is set or feralization
     * is permanent, and UPRIGHT otherwise.
     */
    private static final Profile HUMANOID = new Profile() {
        public boolean supports(class_1657 player, Stance stance) {
            return true;
        }

        public Stance current(class_1657 player) {
            // Reads the flag cached by refresh, not the requests map, so the stance changes only
            // after refresh has run.
            return !requested(player) && !DrakeFeralization.permanent(player)
                    ? Stance.UPRIGHT
                    : Stance.QUADRUPEDAL;
        }

        public void refresh(class_3222 player) {
            player.method_18382();
        }

        public boolean humanoidPose() {
            return true;
        }

        public Set<class_2960> sources(class_1657 player) {
            // Permanent feralization appears as a source even with no request, matching its effect
            // on current.
            return DrakeFeralization.permanent(player)
                    ? Set.of(new class_2960("ssc-extras", "feral_body"))
                    : Set.of();
        }
    };

    private PlayerStance() {
    }

    /**
     * The player object must implement State; the cast throws otherwise.
     */
    private static PlayerStance.State state(class_1657 player) {
        return (PlayerStance.State) player;
    }

    public interface State {
        PlayerStance.Runtime welsaRio$stance();

        boolean welsaRio$quadrupedRequest();

        void welsaRio$quadrupedRequest(boolean quadrupedRequest);
    }

    public interface Profile {
        boolean supports(class_1657 player, Stance stance);

        Stance current(class_1657 player);

        void refresh(class_3222 player);

        default boolean humanoidPose() {
            return false;
        }

        default Set<class_2960> sources(class_1657 player) {
            return Set.of();
        }
    }

    public static void registerForm(class_2960 id, Profile profile) {
        add(FORMS, id, profile);
    }

    public static void registerGroup(class_2960 id, Profile profile) {
        add(GROUPS, id, profile);
    }

    public static void registerNativeGroup(class_2960 id) {
        registerGroup(id, NATIVE);
    }

    private static void add(Map<class_2960, Profile> map, class_2960 id, Profile profile) {
        // putIfAbsent keeps the first profile registered. A duplicate id throws instead of
        // replacing it.
        if (map.putIfAbsent(id, profile) != null) {
            throw new IllegalArgumentException("Duplicate stance profile: " + id);
        }
    }

    public static Profile profile(class_1657 player) {
        // A player whose State holds no Runtime gets NATIVE before any form lookup.
        if (PlayerStance.state(player).welsaRio$stance() == null) {
            return NATIVE;
        }
        var form = FormUtils.getPlayerForm(player);
        var profile = FORMS.get(form.getFormID());

        // The group is consulted only when the form has no profile of its own and belongs to a
        // group.
        if (profile == null && form.getFormGroup() != null) {
            profile = GROUPS.get(form.getFormGroup().getGroupID());
        }

        if (profile != null) {
            return profile;
        }

        // For forms with no registered profile, a NORMAL body with RuneboundGuardian.stage below
        // zero gets HUMANOID; anything else gets NATIVE.
        return form.getBodyType() == PlayerFormBodyType.NORMAL && RuneboundGuardian.stage(player) < 0
                ? HUMANOID : NATIVE;
    }

    public static Stance current(class_1657 player) {
        return profile(player).current(player);
    }

    public static Snapshot snapshot(class_1657 player) {
        var profile = profile(player);
        var sources = new LinkedHashSet<>(profile.sources(player));

        // When field_9236 is unset, every request source is added in insertion order. Otherwise
        // only the cached flag is read, and it is reported as the single generic stance_request
        // source.
        if (!player.method_37908().field_9236) {
            sources.addAll(PlayerStance.state(player).welsaRio$stance().requests.keySet());
        }
        else if (requested(player)) {
            sources.add(new class_2960("ssc-extras", "stance_request"));
        }

        return new Snapshot(
                profile.current(player),
                Set.copyOf(sources),
                player.method_18377(player.method_18376()),
                player.method_18381(player.method_18376()),
                player.method_49476(),
                profile
        );
    }

    public static boolean quadrupedal(class_1657 player) {
        return current(player) == Stance.QUADRUPEDAL;
    }

    public static boolean genericQuadruped(class_1657 player) {
        // True only for profiles whose humanoidPose returns true. A custom profile that reports
        // QUADRUPEDAL without overriding humanoidPose does not count.
        return profile(player).humanoidPose() && quadrupedal(player);
    }

    public static boolean supports(class_1657 player, Stance stance) {
        return profile(player).supports(player, stance);
    }

    public static boolean requested(class_1657 player) {
        return state(player).welsaRio$quadrupedRequest();
    }

    /**
     * Handle returned by request. Closing it removes its source only while this handle is still
     * the entry registered for that source.
     */
    public static final class Request implements AutoCloseable {
        private final class_3222 player;
        private final class_2960 source;

        private Request(class_3222 player, class_2960 source) {
            this.player = player;
            this.source = source;
        }

        public boolean active() {
            // Identity check. A newer request under the same source replaces this one in the map,
            // after which this handle is inactive and close does nothing.
            return PlayerStance.state(player).welsaRio$stance().requests.get(source) == this;
        }

        public void close() {
            if (active()) {
                PlayerStance.state(player).welsaRio$stance().requests.remove(source);
                // Recomputes the flag after removal. For example, closing the last request turns
                // quadrupedal off.
                refresh(player);
            }
        }
    }

    // Holds the active stance requests by source
    public static final class Runtime {
        /**
         * LinkedHashMap keeps insertion order, which snapshot exposes as the order of sources.
         */
        private final Map<class_2960, Request> requests = new LinkedHashMap<>();
    }

    public static PlayerStance.Request request(class_3222 player, class_2960 source, Stance stance) {
        // Only QUADRUPEDAL requests under a profile that supports them are stored. Any other
        // stance, or an unsupported profile, returns null and changes nothing, so callers must
        // handle null.
        if (stance == Stance.QUADRUPEDAL && supports(player, stance)) {
            var request = new PlayerStance.Request(player, source);
            // put replaces an earlier request under the same source, which makes that older handle
            // inactive.
            PlayerStance.state(player).welsaRio$stance().requests.put(source, request);
            refresh(player);
            return request;
        }
        return null;
    }

    public static void refresh(class_3222 player) {
        var state = PlayerStance.state(player);

        // The flag is true only while at least one request exists and the current profile still
        // supports QUADRUPEDAL.
        state.welsaRio$quadrupedRequest(
                !state.welsaRio$stance().requests.isEmpty()
                        && supports(player, Stance.QUADRUPEDAL)
        );
        // The profile refresh runs after the flag is updated, so it sees the new stance. Both
        // built-in profiles call method_18382 here.
        profile(player).refresh(player);
    }

    // Clear stance requests from all sources
    public static void clear(class_3222 player) {
        // After clearing, outstanding handles become inactive because get returns null for their
        // sources.
        PlayerStance.state(player).welsaRio$stance().requests.clear();
        refresh(player);
    }

    public static void formChanged(class_3222 player) {
        // Requests survive a form change only if the new profile supports QUADRUPEDAL. refresh
        // runs either way, so the flag is re-evaluated and the new profile refreshes the player.
        if (!supports(player, Stance.QUADRUPEDAL)) {
            PlayerStance.state(player).welsaRio$stance().requests.clear();
        }
        refresh(player);
    }

}
