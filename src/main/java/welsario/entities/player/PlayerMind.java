/*
 * Stores Int as integer hundredths of a point on the player object and maps them to IntLevel tiers
 * of 100 points each; keyed limits can lower that tier to give the effective Int that gates item
 * use and equipment. Point changes go through setPoints, which clamps, marks the state loaded,
 * refreshes the mirrored effective ordinal and reports tier changes to MentalProgression. read,
 * write, importLegacy and copy move the same state through NBT and between player objects. On the
 * client, effectiveInt reads only the mirrored ordinal, since limits exist only on the server.
 */
package welsario.entities.player;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_1738;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import welsario.config.WelsaRioGameRules;
import welsario.events.drakes.DrakeFeralization;
import welsario.items.drakes.BeastizationCatalyst;

/** Canonical server-authoritative Int state plus its mirrored effective limit. */
public final class PlayerMind {
    public static final int POINTS_PER_LEVEL = 100;
    public static final int MAX_POINTS = 400;
    /**
     * Points are held in hundredths: 12.34 points are stored as 1234 units, and MAX_UNITS is
     * 40000.
     */
    private static final int UNITS_PER_POINT = 100;
    private static final int MAX_UNITS = MAX_POINTS * UNITS_PER_POINT;
    /**
     * The lowest points value whose unit count still fits in an int, -21474836.48.
     */
    public static final double MIN_POINTS = -2_147_483_648D / UNITS_PER_POINT;

    private PlayerMind() {}

    public record Decision(boolean allowed, IntLevel required, class_2561 reason) {}

    public interface State {
        Runtime welsaRio$mind();
        int welsaRio$intUnits();
        void welsaRio$intUnits(int value);
        int welsaRio$effectiveInt();
        void welsaRio$effectiveInt(int level);
    }

    public static final class Runtime {
        /**
         * Keyed by source, so each source holds at most one limit; the lowest of all limits and
         * the base tier wins.
         */
        private final Map<class_2960, IntLevel> limits = new LinkedHashMap<>();
        final MentalProgression.Runtime progression = new MentalProgression.Runtime();
        /**
         * Defaults to the maximum of 40000 units, so recovery before any remembered value restores
         * the full range.
         */
        private int beforeFeral = MAX_UNITS;
        /**
         * Tells importLegacy whether Int already came from a save or a setter, so legacy data
         * never overwrites it.
         */
        private boolean loaded;
        /**
         * Game tick before which no further denial hint is shown.
         */
        long nextHint;
    }

    private static State state(class_1657 player) {
        return (State) player;
    }

    static Runtime runtime(class_1657 player) {
        return state(player).welsaRio$mind();
    }

    public static boolean enabled(class_1657 player) {
        return WelsaRioGameRules.intSystemEnabled(player);
    }

    public static double points(class_1657 player) {
        return state(player).welsaRio$intUnits() / (double) UNITS_PER_POINT;
    }

    public static double effectivePoints(class_1657 player) {
        IntLevel effective = effectiveInt(player);
        // Caps points at the effective tier's ceiling and floors them at zero; for example, 250
        // points with effective ordinal 2 give 200, and negative points give 0.
        return Math.max(0D, Math.min(points(player), effective.ordinal() * POINTS_PER_LEVEL));
    }

    public static IntLevel baseInt(class_1657 player) {
        return level(state(player).welsaRio$intUnits());
    }

    private static IntLevel level(int pointUnits) {
        // Example of the ceiling division: 1 to 10000 units map to ordinal 1, 10001 to ordinal 2,
        // 40000 to ordinal 4; zero or less is FERAL.
        if (pointUnits <= 0) {
            return IntLevel.FERAL;
        }
        int levelUnits = POINTS_PER_LEVEL * UNITS_PER_POINT;
        return IntLevel.fromOrdinal((pointUnits + levelUnits - 1) / levelUnits);
    }

    private static int units(double requestedPoints) {
        if (!Double.isFinite(requestedPoints)) {
            throw new IllegalArgumentException("INT points must be finite");
        }
        // Clamping before scaling keeps the rounded product within int range.
        double clamped = Math.max(MIN_POINTS, Math.min(MAX_POINTS, requestedPoints));
        return (int) Math.round(clamped * UNITS_PER_POINT);
    }

    public static IntLevel effectiveInt(class_1657 player) {
        // The catalyst effect forces FERAL on both client and server, ahead of the mirror and the
        // limits.
        if (player.method_6059(BeastizationCatalyst.TOTAL_FERALIZED)) {
            return IntLevel.FERAL;
        }
        if (player.method_37908().field_9236) {
            return IntLevel.fromOrdinal(state(player).welsaRio$effectiveInt());
        }
        IntLevel effective = baseInt(player);
        // Each limit can only lower the tier; an empty map leaves the base tier.
        for (IntLevel limit : state(player).welsaRio$mind().limits.values()) {
            effective = IntLevel.lower(effective, limit);
        }
        return effective;
    }

    public static boolean feral(class_1657 player) {
        if (!enabled(player)) {
            // With the Int system off, feral state falls back to the Drake feralization flags.
            return DrakeFeralization.permanent(player) || DrakeFeralization.temporary(player);
        }
        return effectiveInt(player) == IntLevel.FERAL;
    }

    public static boolean permits(class_1657 player, IntLevel required) {
        return !enabled(player) || player.method_7337() || player.method_7325()
                || effectiveInt(player).permits(required);
    }

    public static Decision check(class_1657 player, MentalContext context) {
        IntLevel required = MentalRequirements.required(context, player);
        // Books checked while the effective Int is DUMB get their own message; every other denial
        // names the required level.
        class_2561 reason = class_2561.method_43469(
                        MentalProgression.isBook(context.stack())
                                && effectiveInt(player) == IntLevel.DUMB
                        ? "message.ssc-extras.int.book.dumb"
                        : "message.ssc-extras.int.required", required.text())
                .method_27694(style -> style.method_10975("ssc-extras:mental_hint"));
        return new Decision(permits(player, required), required, reason);
    }

    /** Returns true for allowed contexts and throttles the one-line denial hint visually. */
    public static boolean allow(class_1657 player, MentalContext context) {
        Decision decision = check(player, context);
        if (!decision.allowed && player instanceof class_3222 server) {
            Runtime runtime = state(player).welsaRio$mind();
            long tick = player.method_37908().method_8510();
            // At most one hint per 40 ticks per player: a denial at tick 100 sets nextHint to 140,
            // and denials at ticks 101 to 139 return false silently.
            if (tick >= runtime.nextHint) {
                runtime.nextHint = tick + 40L;
                server.method_7353(decision.reason, true);
            }
        }
        return decision.allowed;
    }

    /** Classifies equipment clicks in the player inventory before the transfer happens. */
    public static boolean allowEquipmentClick(class_1657 player, int slot, int button,
            class_1713 actionType) {
        // Only the player's own inventory screen is classified; any other open screen passes
        // unchecked.
        if (player.field_7512 != player.field_7498) {
            return true;
        }
        class_1723 handler = player.field_7498;
        class_1799 stack = class_1799.field_8037;
        // In the armor slots, a swap with button 0 to 8 or 40 reads that inventory index, and the
        // two other action types named read the cursor stack.
        if (slot >= 5 && slot <= 8) {
            if (actionType == class_1713.field_7791
                    && ((button >= 0 && button <= 8) || button == 40)) {
                stack = player.method_31548().method_5438(button);
            } else if (actionType == class_1713.field_7790
                    || actionType == class_1713.field_7789) {
                stack = handler.method_34255();
            }
        } else if (slot >= 9 && slot < handler.field_7761.size()) {
            // Outside the armor slots, only this action type counts as equipping, and only for
            // armor whose target equipment slot is empty.
            if (actionType == class_1713.field_7794) {
                class_1799 source = handler.method_7611(slot).method_7677();
                if (source.method_7909() instanceof class_1738 armor
                        && player.method_6118(armor.method_7685()).method_7960()) {
                    stack = source;
                }
            }
        }
        // An empty stack means nothing is being equipped, so the click is allowed.
        return stack.method_7960()
                || allow(player, MentalContext.item(MentalContext.Action.EQUIP, stack));
    }

    /** Evaluates the selected hotbar stack as a used item. */
    public static boolean allowHeldTool(class_1657 player) {
        class_1661 inventory = player.method_31548();
        return allow(player, MentalContext.item(MentalContext.Action.USE,
                inventory.field_7547.get(inventory.field_7545)));
    }

    public static void setBaseInt(class_3222 player, IntLevel level) {
        setPoints(player, level.ordinal() * POINTS_PER_LEVEL);
    }

    public static void setPoints(class_3222 player, double points) {
        // The old tier is taken before writing, so tierChanged receives the old and the new tier.
        IntLevel before = baseInt(player);
        state(player).welsaRio$intUnits(units(points));
        state(player).welsaRio$mind().loaded = true;
        refresh(player);
        if (enabled(player)) {
            MentalProgression.tierChanged(player, before, baseInt(player));
        }
    }

    /** Adds non-negative points when progression is eligible; returns the amount gained. */
    public static double gainPoints(class_3222 player, double amount) {
        // Negative amounts become zero. Example: at 399.5 points (39950 units), gaining 2 points
        // asks for 200 units, is cut to 50 and returns 0.5.
        int gain = units(Math.max(0D, amount));
        if (gain == 0 || !MentalProgression.eligible(player)) {
            return 0D;
        }
        int before = state(player).welsaRio$intUnits();
        gain = (int) Math.min(gain, (long) MAX_UNITS - before);
        if (gain == 0) {
            return 0D;
        }
        setPoints(player, (before + (long) gain) / (double) UNITS_PER_POINT);
        return gain / (double) UNITS_PER_POINT;
    }

    /** Removes points from living, non-creative, non-spectator players while the Int system is on. */
    public static double losePoints(class_3222 player, double amount) {
        int loss = units(Math.max(0D, amount));
        if (loss == 0 || !enabled(player) || !player.method_5805()
                || player.method_7337() || player.method_7325()) {
            return 0D;
        }
        int before = state(player).welsaRio$intUnits();
        // Computed in long so that before minus loss never drops below Integer.MIN_VALUE.
        loss = (int) Math.min(loss, (long) before - Integer.MIN_VALUE);
        if (loss == 0) {
            return 0D;
        }
        setPoints(player, (before - loss) / (double) UNITS_PER_POINT);
        return loss / (double) UNITS_PER_POINT;
    }

    public static void limitInt(class_3222 player, class_2960 source, IntLevel level) {
        // Replaces any earlier limit from the same source; refresh then mirrors the new effective
        // tier.
        state(player).welsaRio$mind().limits.put(source, level);
        refresh(player);
    }

    public static void removeLimit(class_3222 player, class_2960 source) {
        state(player).welsaRio$mind().limits.remove(source);
        refresh(player);
    }

    public static void feralize(class_3222 player) {
        // Remembers the pre-feral Int only when the catalyst effect is not already active;
        // rememberBeforeFeral also skips when the feral flag is set.
        if (!player.method_6059(BeastizationCatalyst.TOTAL_FERALIZED)) {
            rememberBeforeFeral(player);
        }
        // Never raises points: a player already below zero keeps that value.
        setPoints(player, Math.min(0D, points(player)));
    }

    /** Captures the current Int unless the player is already feral. */
    public static void rememberBeforeFeral(class_3222 player) {
        if (!((DrakeFeralization.State) player).welsaRio$feral()) {
            runtime(player).beforeFeral = state(player).welsaRio$intUnits();
        }
    }

    /**
     * Dose four or more restores the remembered Int; lower doses restore up to that many levels,
     * never beyond the remembered Int.
     */
    public static void recover(class_3222 player, int dose) {
        // Example: dose 2 with 35000 remembered units restores min(35000, 20000) = 20000 units, or
        // 200 points; a dose of zero or less restores 0 points.
        int beforeFeral = state(player).welsaRio$mind().beforeFeral;
        int recovered;
        if (dose >= 4) {
            recovered = beforeFeral;
        } else {
            int recoveredLevels = Math.max(0, dose);
            int limit = recoveredLevels * POINTS_PER_LEVEL * UNITS_PER_POINT;
            recovered = Math.min(beforeFeral, limit);
        }
        setPoints(player, recovered / (double) UNITS_PER_POINT);
    }

    public static void restore(class_3222 player) {
        recover(player, 4);
    }

    public static void refresh(class_3222 player) {
        State state = state(player);
        int value = effectiveInt(player).ordinal();
        int previous = state.welsaRio$effectiveInt();
        // Acts only when the mirrored ordinal changes. A drop while the system is on also calls
        // method_6021 and closes any screen other than the player inventory; the inventory handler
        // is then updated from the inventory.
        if (value == previous) {
            return;
        }
        state.welsaRio$effectiveInt(value);
        if (enabled(player) && value < previous) {
            player.method_6021();
            if (player.field_7512 != player.field_7498) {
                player.method_7346();
            }
        }
        player.field_7498.method_7609(player.method_31548());
    }

    public static void write(class_1657 player, class_2487 nbt) {
        // Version 2 tells read how to interpret the point values, since older saves use a
        // different scale above 200.
        nbt.method_10569("WelsaRioIntVersion", 2);
        nbt.method_10582("WelsaRioInt", baseInt(player).id());
        nbt.method_10549("WelsaRioIntPoints", points(player));
        nbt.method_10582("WelsaRioIntBeforeFeral",
                level(state(player).welsaRio$mind().beforeFeral).id());
        nbt.method_10549("WelsaRioIntPointsBeforeFeral",
                state(player).welsaRio$mind().beforeFeral / (double) UNITS_PER_POINT);
        MentalProgression.write(player, nbt);
    }

    public static void read(class_1657 player, class_2487 nbt) {
        State state = state(player);
        Runtime runtime = state.welsaRio$mind();
        // Limits are not saved, so a load starts without any.
        runtime.limits.clear();
        // The base tier comes from WelsaRioInt, else from the legacy sentience value when the old
        // feral flag is set, else REGULAR; it is used only when the points key is missing.
        IntLevel base = IntLevel.REGULAR;
        if (nbt.method_10545("WelsaRioInt")) {
            base = saved(nbt.method_10558("WelsaRioInt"));
        } else if (nbt.method_10577("WelsaRioFeralMind")) {
            base = legacy(nbt.method_10550("WelsaRioSentience"));
        }
        IntLevel beforeFeral = nbt.method_10545("WelsaRioIntBeforeFeral")
                ? saved(nbt.method_10558("WelsaRioIntBeforeFeral")) : IntLevel.REGULAR;
        runtime.beforeFeral = savedUnits(nbt, "WelsaRioIntPointsBeforeFeral", beforeFeral);
        runtime.loaded = nbt.method_10545("WelsaRioIntPoints")
                || nbt.method_10545("WelsaRioInt")
                || nbt.method_10577("WelsaRioFeralMind");
        state.welsaRio$intUnits(savedUnits(nbt, "WelsaRioIntPoints", base));
        // The mirror takes the base tier because no limits exist right after loading.
        state.welsaRio$effectiveInt(baseInt(player).ordinal());
        MentalProgression.read(player, nbt);
    }

    /** Reads saved points; pre-version-2 values above 200 are folded into the top tier. */
    private static int savedUnits(class_2487 nbt, String key, IntLevel fallback) {
        // Type 99 accepts any numeric tag; a missing, non-numeric or non-finite value falls back
        // to the fallback tier's full units.
        if (!nbt.method_10573(key, 99) || !Double.isFinite(nbt.method_10574(key))) {
            return fallback.ordinal() * POINTS_PER_LEVEL * UNITS_PER_POINT;
        }
        double points = nbt.method_10574(key);
        // Example: 250 old points become 25000 units, (24999 % 10000) + 1 = 5000, giving 35000
        // units (350 points); 500 or more, or exactly 300, gives 40000.
        if (nbt.method_10550("WelsaRioIntVersion") < 2 && points > 200D) {
            long oldUnits = Math.round(Math.min(500D, points)
                    * UNITS_PER_POINT);
            return 30000
                    + (int) (((oldUnits - 1L) % 10000L) + 1L);
        }
        return units(points);
    }

    private static IntLevel saved(String id) {
        try {
            // Unknown ids are rethrown with the id in the message, so a bad save fails to load
            // instead of falling back to a default.
            return IntLevel.fromId(id);
        } catch (IllegalArgumentException error) {
            throw new IllegalArgumentException(
                    "Unknown saved SSC Extras INT: " + id, error);
        }
    }

    private static IntLevel legacy(int ordinal) {
        return switch (ordinal) {
            case 1 -> IntLevel.DUMB;
            case 2 -> IntLevel.SIMPLE;
            case 3 -> IntLevel.REGULAR;
            default -> IntLevel.FERAL;
        };
    }

    /** Migration fallback for pre-Int saves; never overrides an already saved Int. */
    public static void importLegacy(class_1657 player, int legacySentience) {
        State state = state(player);
        // Runs at most once per state; any loaded save or setter call has already set loaded.
        if (state.welsaRio$mind().loaded) {
            return;
        }
        state.welsaRio$mind().loaded = true;
        state.welsaRio$intUnits(legacy(legacySentience).ordinal() * POINTS_PER_LEVEL
                * UNITS_PER_POINT);
        state.welsaRio$effectiveInt(effectiveInt(player).ordinal());
    }

    public static void copy(class_1657 oldPlayer, class_1657 newPlayer) {
        State from = state(oldPlayer);
        State to = state(newPlayer);
        to.welsaRio$intUnits(from.welsaRio$intUnits());
        // Limits are not copied, so the new player's mirror holds the base tier.
        to.welsaRio$effectiveInt(baseInt(oldPlayer).ordinal());
        to.welsaRio$mind().beforeFeral = from.welsaRio$mind().beforeFeral;
        to.welsaRio$mind().loaded = from.welsaRio$mind().loaded;
        MentalProgression.copy(oldPlayer, newPlayer);
    }

    public static void reset(class_3222 player) {
        // An empty compound resets the base and remembered Int to REGULAR and clears limits;
        // loaded is then forced true so importLegacy cannot overwrite the reset.
        read(player, new class_2487());
        runtime(player).loaded = true;
        runtime(player).nextHint = 0L;
        refresh(player);
    }
}
