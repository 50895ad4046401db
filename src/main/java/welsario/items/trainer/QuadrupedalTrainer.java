/*
 * Runs the trainer gear: two mold pieces and a neck support worn in accessory slots, with each
 * player's progress kept in TrainerState. Locations are bit flags combined into one int mask. Each
 * server tick, tick updates the walking and standing counters, then refresh rejects pieces that do
 * not fit, decides whether to hold a quadrupedal stance request, syncs state and keeps binding
 * curses in step. After that, tick adds training units through advance and applyTraining, which
 * announce milestones and release a full set once progress reaches MAX_PROGRESS. The operator,
 * debug and ritual hooks use the same advance path and then refresh.
 */
package welsario.items.trainer;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.loot.v2.LootTableEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1890;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.config.WelsaRioGameRules;
import welsario.entities.drakes.EarthenDrake;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.Announce;
import welsario.entities.player.PlayerMouth;
import welsario.entities.player.PlayerStance;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.entities.player.bodymorph.MorphProgression;
import welsario.entities.player.bodymorph.MorphRate;
import welsario.entities.player.bodymorph.MorphTraining;
import welsario.entities.player.training.TrainerMorphs;
import welsario.entities.player.training.TrainerState;
import welsario.events.drakes.DrakeFeralization;
import welsario.events.drakes.DrakeSoulbinding;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.CleansedEquipment;
import welsario.items.morph.AbstractMoldItem;

public final class QuadrupedalTrainer {
    /**
     * MAX_PROGRESS is one full course in progress units. HANDS, FEET and NECK are separate bits,
     * so a set of locations fits in one int; all three worn gives 1|2|4 = 7.
     */
    public static final int MAX_PROGRESS = 24_000, HANDS = 1, FEET = 2, NECK = 4;
    /**
     * The two items differ only by this constructor flag. MOLD is matched at both HANDS and FEET,
     * and COLLAR is matched at NECK.
     */
    public static final TrainerItem MOLD = new TrainerItem(false);
    public static final TrainerItem COLLAR = new TrainerItem(true);
    /**
     * Key for this class's stance request; bound() compares stance sources against it to detect
     * another source holding the player quadrupedal.
     */
    private static final class_2960 STANCE = id("quadrupedal_trainer");
    /**
     * Extra items accepted at NECK besides COLLAR. The set is static, shared by all players and
     * filled through registerNeckSupport.
     */
    private static final Set<class_1792> NECK_SUPPORTS = new HashSet<>();
    /**
     * This order decides the order in which refresh rejects pieces and updates their bindings.
     */
    private static final int[] LOCATIONS = { HANDS, FEET, NECK };
    /**
     * Thresholds work out to 1200, 12000 and 24000 units.
     */
    private static final List<MorphProgression.Milestone> MILESTONES = List.of(
            new MorphProgression.Milestone(MAX_PROGRESS / 20, 0, "message.ssc-extras.trainer.first_change", false),
            new MorphProgression.Milestone(MAX_PROGRESS / 2, 1, "message.ssc-extras.trainer.halfway", false),
            new MorphProgression.Milestone(MAX_PROGRESS, 2, "message.ssc-extras.trainer.complete", false));
    /**
     * Kept in state.milestones next to the milestone masks; once set, the full-set auto-release
     * does not fire again until finishEdit clears it.
     */
    private static final int RELEASED = 1 << 3;
    private QuadrupedalTrainer() {}
    /**
     * Every id this class creates lives under the "ssc-extras" namespace.
     */
    public static class_2960 id(String path) { return new class_2960("ssc-extras", path); }

    /// Registers an item that counts as an equipped neck support, like {@link #COLLAR}.
    public static void registerNeckSupport(class_1792 item) { NECK_SUPPORTS.add(item); }
    /**
     * Also true for any item passed to registerNeckSupport.
     */
    public static boolean neckSupport(class_1799 stack) {
        return stack.method_31574(COLLAR) || NECK_SUPPORTS.contains(stack.method_7909());
    }

    /**
     * TrainerMorphs registers first. Both items are then added to the item registry and to
     * AccessoryEquipment before the loot and player-copy hooks are attached.
     */
    public static void register() {
        TrainerMorphs.register();
        class_2378.method_10230(class_7923.field_41178, id("digitigrade_mold"), MOLD);
        class_2378.method_10230(class_7923.field_41178, id("feral_neck_support"), COLLAR);
        AccessoryEquipment.register(MOLD);
        AccessoryEquipment.register(COLLAR);
        // Chest loot may hold a cursed trainer set.
        LootTableEvents.MODIFY.register((resources, loot, id, table, source) -> {
            // Only loot tables whose path starts with "chests/" get the extra pool.
            if (id.method_12832().startsWith("chests/")) TrainerLoot.addPool(table);
        });
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, player, alive) -> {
            var nbt = new class_2487();
            // Progress carries over for a living copy, a completed molded drake, or when the
            // game rule allows it; otherwise the new player starts from an empty state.
            if (alive || MoldedDrake.complete(oldPlayer) || player.method_37908().method_8450()
                    .method_8355(WelsaRioGameRules.RESPAWN_RESET_QUAD))
                TrainerState.get(oldPlayer).write(nbt);
            TrainerState.get(player).read(nbt);
            // Syncs with a worn mask of 0; the next refresh sends the mask read from the new
            // player's slots.
            TrainerState.get(player).sync(player, 0);
        });
    }

    /**
     * With an accessory backend, the group is always ""; without one, each location maps to its
     * own group, and NECK falls to "chest".
     */
    public static String group(int location) { return AccessoryEquipment.backend() != null ? "" : location == HANDS ? "hand" : location == FEET ? "feet" : "chest"; }
    /**
     * NECK is "necklace" in both cases. The mold slot names depend on whether a backend is
     * present.
     */
    public static String slot(int location) {
        return location == NECK ? "necklace" : AccessoryEquipment.backend() != null ? location == HANDS ? "hands" : "feet" : location == HANDS ? "glove" : "shoes";
    }
    /// Every stack in a location's accessory slot, in slot order; empty without an
    /// accessory backend.
    public static List<class_1799> stacks(class_1657 player, int location) {
        var slots = AccessoryEquipment.slots();
        // Either a missing slot adapter or a null slot lookup yields an empty list.
        var stacks = slots == null ? null : slots.getEntitySlot(player, group(location), slot(location));
        return stacks == null ? List.of() : stacks;
    }
    /**
     * Returns the first matching stack in slot order. When visible is true and a backend exists,
     * slots the backend reports as hidden are skipped. Returns class_1799.field_8037 when nothing
     * matches.
     */
    public static class_1799 equipped(class_1657 player, int location, boolean visible) {
        var list = stacks(player, location);
        for (int i = 0; i < list.size(); i++)
            if ((location == NECK ? neckSupport(list.get(i)) : list.get(i).method_31574(MOLD))
                    && (!visible || AccessoryEquipment.backend() == null || AccessoryEquipment.backend()
                            .visible(player, slot(location), i)))
                return list.get(i);
        return class_1799.field_8037;
    }
    /**
     * When field_9236 is set, the mask comes from the TrainerState.Owner accessor. Otherwise it is
     * built from three lookups that ignore visibility; molds on the hands plus a collar gives 1|4
     * = 5.
     */
    public static int equipment(class_1657 player) {
        if (player.method_37908().field_9236) return ((TrainerState.Owner) player).welsaRio$trainerEquipment();
        return (equipped(player, HANDS, false).method_7960() ? 0 : HANDS)
                | (equipped(player, FEET, false).method_7960() ? 0 : FEET)
                | (equipped(player, NECK, false).method_7960() ? 0 : NECK);
    }
    /**
     * FERAL body types count, except a stage-two earthen drake and the bat and spider form groups.
     */
    public static boolean nativeQuadruped(class_1657 player) {
        var form = FormUtils.getPlayerForm(player);
        return form.getBodyType() == PlayerFormBodyType.FERAL && EarthenDrake.stage(player) != 2
                && form.getFormGroup() != RegPlayerForms.BAT_FORM && form.getFormGroup() != RegPlayerForms.SPIDER_FORM;
    }
    /**
     * A superset of nativeQuadruped: adds drake or guardian stage two or higher, plus five listed
     * forms.
     */
    public static boolean nativeDigitigrade(class_1657 player) {
        var form = FormUtils.getPlayerForm(player);
        return nativeQuadruped(player) || EarthenDrake.stage(player) >= 2
                || RuneboundGuardian.stage(player) >= 2
                || form == RegPlayerForms.BAT_3_SUB_AVALI || form == RegPlayerForms.OCELOT_2
                || form == RegPlayerForms.SNOW_FOX_2 || form == RegPlayerForms.FAMILIAR_FOX_2
                || form == RegPlayerForms.ANUBIS_WOLF_2;
    }
    /**
     * SUITABLE is the only value that lets refresh keep a piece and lets tick train.
     */
    public enum Fit { SUITABLE, FRAME, EXOTIC, FERAL, DIGITIGRADE, MORPH_CONFLICT }
    /**
     * The checks run first match wins. A spider form is EXOTIC before anything else is tried, and
     * a stage-three drake reports FERAL even if a quadrupedal stance is already held.
     */
    public static Fit fit(class_1657 player) {
        var form = FormUtils.getPlayerForm(player);
        if (form.getFormGroup() == RegPlayerForms.SPIDER_FORM || form == RegPlayerForms.ALLAY_SP) return Fit.EXOTIC;
        if (form == RegPlayerForms.BAT_2 || form == RegPlayerForms.BAT_3 || form == RegPlayerForms.BAT_3_SUB_AVALI
                || RuneboundGuardian.stage(player) == 3) return Fit.FRAME;
        if (EarthenDrake.stage(player) == 3) return Fit.FERAL;
        if (EarthenDrake.stage(player) == 2 || RuneboundGuardian.stage(player) == 2)
            return Fit.DIGITIGRADE;
        if (nativeQuadruped(player) || DrakeFeralization.permanent(player)) return Fit.SUITABLE;
        if (PlayerStance.quadrupedal(player)) return Fit.SUITABLE;
        if (nativeDigitigrade(player)) return Fit.DIGITIGRADE;
        // Forms whose stance cannot go quadrupedal are exotic to the trainer.
        return PlayerStance.supports(player, PlayerStance.Stance.QUADRUPEDAL) ? Fit.SUITABLE : Fit.EXOTIC;
    }
    /**
     * Mold locations report MORPH_CONFLICT when BodyMorphs.canFit rejects the mold's targets; NECK
     * skips that check. A stage-one guardian's hands get FRAME; everything else falls back to the
     * whole-body fit.
     */
    public static Fit fit(class_1657 player, int location) {
        if (location != NECK && !BodyMorphs.canFit(player,
                MOLD.targets(location == HANDS ? TrainerMorphs.HANDS : TrainerMorphs.FEET)))
            return Fit.MORPH_CONFLICT;
        return location == HANDS && RuneboundGuardian.stage(player) == 1 ? Fit.FRAME : fit(player);
    }
    /**
     * Returns 1.0 outright for native, permanently feralized or soulbound players. Otherwise it is
     * quad over MAX_PROGRESS, so 6000 units gives 0.25.
     */
    public static float quadProgress(class_1657 player) {
        if (nativeQuadruped(player) || DrakeFeralization.permanent(player)
                || DrakeSoulbinding.bound(player)) return 1.0f;
        int quad = player.method_37908().field_9236
                ? ((TrainerState.Owner) player).welsaRio$trainerQuad()
                : TrainerState.get(player).quad();
        return quad / (float) MAX_PROGRESS;
    }
    /**
     * Runs only when field_9236 is unset. Hints are limited to one per 100 ticks of field_6012,
     * and Integer.MIN_VALUE means no hint has been sent yet. MORPH_CONFLICT builds the key suffix
     * reject_morph_conflict.
     */
    public static void reject(class_1657 player, Fit fit) {
        if (player.method_37908().field_9236) return;
        var state = TrainerState.get(player);
        if (state.lastHint != Integer.MIN_VALUE && player.field_6012 - state.lastHint < 100) return;
        state.lastHint = player.field_6012;
        player.method_7353(class_2561.method_43471(
                "message.ssc-extras.trainer.reject_" + fit.name().toLowerCase(Locale.ROOT)), false);
    }
    /**
     * HANDS is complete for native quadrupeds and FEET for native digitigrades. On the server
     * path, 12000 hand ticks gives 0.5.
     */
    public static float progress(class_1657 player, int location) {
        if (location == HANDS && nativeQuadruped(player) || location == FEET && nativeDigitigrade(player)) return 1.0f;
        if (player.method_37908().field_9236) return (location == HANDS
                ? ((TrainerState.Owner) player).welsaRio$trainerHands()
                : ((TrainerState.Owner) player).welsaRio$trainerFeet()) / 1200.0f;
        var state = TrainerState.get(player);
        return (location == HANDS ? state.handsTicks() : state.feetTicks()) / (float) MAX_PROGRESS;
    }
    public static boolean complete(class_1657 player) { return quadProgress(player) >= 1; }
    /// Whether both molds and a neck support are worn.
    public static boolean fullSet(class_1657 player) { return equipment(player) == (HANDS | FEET | NECK); }
    /// Whether the piece at a location should carry the binding curse.
    public static boolean bound(class_1657 player, int location) {
        return bound(player, location, equipment(player), equipped(player, location, false));
    }
    /**
     * Checks in order: cleansed and completed pieces are never bound; when field_9236 is set, the
     * stack's own class_1890.method_8224 result is reported. Otherwise, a quadrupedal stance held
     * by any source other than STANCE unbinds. Past that, the piece is bound with a full set,
     * always at NECK, or while its location's progress is below 1, so a lone feet mold at 1.0
     * comes free.
     */
    private static boolean bound(class_1657 player, int location, int worn, class_1799 stack) {
        if (CleansedEquipment.isCleansed(stack)) return false;
        if (complete(player)) return false;
        if (player.method_37908().field_9236)
            return class_1890.method_8224(stack);
        if (PlayerStance.quadrupedal(player) && PlayerStance.snapshot(player).sources().stream()
                .anyMatch(source -> !source.equals(STANCE))) return false;
        return worn == (HANDS | FEET | NECK) || location == NECK || progress(player, location) < 1.0f;
    }
    /**
     * True while a hands mold is worn, or while any hands ticks remain after it is removed.
     */
    public static boolean mouth(class_1657 player) {
        return (equipment(player) & HANDS) != 0 || (player.method_37908().field_9236
                ? ((TrainerState.Owner) player).welsaRio$trainerHands() > 0
                : TrainerState.get(player).handsTicks() > 0);
    }
    /**
     * Needs some progress at the location. Native digitigrades and FRAME or EXOTIC fits are not
     * reshaped.
     */
    public static boolean reshapes(class_1657 player, int location) {
        var fit = fit(player, location);
        return progress(player, location) > 0 && !nativeDigitigrade(player)
                && fit != Fit.FRAME && fit != Fit.EXOTIC;
    }
    /**
     * Reads the mask through the TrainerState.Owner accessor on every side, not through the slots.
     */
    public static boolean neckLocked(class_1657 player) {
        return (((TrainerState.Owner) player).welsaRio$trainerEquipment() & NECK) != 0
                && player.method_5805() && !player.method_7325();
    }
    /**
     * Center pitch is 0 when on all fours or in any of the three listed states, and -90 otherwise.
     */
    public static float pitch(class_1657 player) {
        return PlayerStance.quadrupedal(player) || nativeQuadruped(player)
                || player.method_5681() || player.method_6128() ? 0 : -90;
    }
    /**
     * The window is 45 either side of the center, clipped to [-90, 90]: center -90 allows [-90,
     * -45], and center 0 allows [-45, 45].
     */
    public static float clampPitch(class_1657 player, float requested) {
        float center = pitch(player);
        return class_3532.method_15363(requested, Math.max(-90, center - 45), Math.min(90, center + 45));
    }
    /// Ticks of steady walking before the gear pulls the player onto all fours; shrinks
    /// as progress grows.
    public static int walkingDelay(class_1657 player) {
        // At progress 0.25, ceil(200 × 0.75) = 150 ticks; at full progress the delay is 0.
        return (int) Math.ceil(200.0f * (1.0f - quadProgress(player)));
    }
    // Ticks of standing still before a held quadrupedal stance lets go; grows with progress.
    public static int standingDelay(class_1657 player) {
        // At progress 0.25 this gives 50 ticks; at full progress it gives 200.
        return (int) Math.ceil(200.0f * quadProgress(player));
    }
    /// Whether gait effects and training apply at all; a stage-two guardian is excluded.
    private static boolean gaitApplies(class_1657 player) {
        return RuneboundGuardian.stage(player) != 2;
    }
    private static boolean stanceApplies(class_1657 player) {
        int stage = RuneboundGuardian.stage(player);
        // Stage-one and stage-two guardians never take the trainer's stance.
        return stage != 1 && stage != 2;
    }
    /**
     * Needs the stance to apply, plus either a worn mold or any stored progress, and none of the
     * five excluded player states.
     */
    private static boolean gaitEligible(class_1657 player, TrainerState state, int worn) {
        return stanceApplies(player) && ((worn & (HANDS | FEET)) != 0
                || state.handsTicks() > 0 || state.feetTicks() > 0 || state.quad() > 0)
                && !player.method_5765() && !player.method_5681() && !player.method_6128()
                && !player.method_6113() && !player.method_31549().field_7479;
    }
    public static void refresh(class_3222 player) { refresh(player, readEquipment(player)); }
    /// The stacks a server tick resolved once, flowing through its consumers instead of
    /// every consumer walking the accessory adapter for itself.
    private record Equipment(List<class_1799> hands, List<class_1799> feet, List<class_1799> neck) {
        List<class_1799> stacks(int location) {
            return location == HANDS ? hands : location == FEET ? feet : neck;
        }
        /**
         * Unlike the outer equipped, this ignores slot visibility.
         */
        class_1799 equipped(int location) {
            for (var stack : stacks(location))
                if (location == NECK ? neckSupport(stack) : stack.method_31574(MOLD)) return stack;
            return class_1799.field_8037;
        }
        int mask() {
            return (equipped(HANDS).method_7960() ? 0 : HANDS)
                    | (equipped(FEET).method_7960() ? 0 : FEET)
                    | (equipped(NECK).method_7960() ? 0 : NECK);
        }
    }
    private static Equipment readEquipment(class_1657 player) {
        return new Equipment(stacks(player, HANDS), stacks(player, FEET), stacks(player, NECK));
    }
    /**
     * Returns the gear it finally used, which may have been re-read, so tick continues with the
     * slots as they are after any removals.
     */
    private static Equipment refresh(class_3222 player, Equipment gear) {
        var state = TrainerState.get(player);
        int worn = gear.mask();
        // Rejection only runs for a living player who is not method_7325 and has something worn.
        if (worn != 0 && player.method_5805() && !player.method_7325()) {
            boolean reject = false;
            for (int bit : LOCATIONS)
                if ((worn & bit) != 0 && fit(player, bit) != Fit.SUITABLE && release(player, bit) > 0) {
                    reject(player, fit(player, bit));
                    reject = true;
                }
            // Re-read after removals so the stance, sync and binding steps below see the real
            // slots.
            if (reject) worn = (gear = readEquipment(player)).mask();
        }
        state.morph(worn);
        TrainerMorphs.refreshBoots(player);
        // Quadrupedal when: a full set is worn, progress is maxed, a mold is worn during
        // method_5624, the walking streak has reached walkingDelay while moving or within two
        // standing ticks, or an active stance is kept while moving, airborne or standing under
        // standingDelay. At progress 0.5, both delays are 100 ticks.
        boolean quadrupedal = stanceApplies(player)
                && player.method_5805() && !player.method_7325() && (worn == (HANDS | FEET | NECK)
                || state.quad() == MAX_PROGRESS || (worn & (HANDS | FEET)) != 0 && player.method_5624()
                || gaitEligible(player, state, worn) && (state.walkingTicks >= walkingDelay(player)
                        && (state.moving || state.standingTicks <= 2)
                || state.stance != null && state.stance.active() && (state.moving
                        || state.walkingTicks > 0 && state.standingTicks <= 2 || !player.method_24828()
                        || state.standingTicks < standingDelay(player))));
        // Captured before the request changes so the flavour check below can see the transition.
        var previousStance = PlayerStance.current(player);
        boolean hadStance = state.stance != null && state.stance.active();
        // Native quadrupeds never get a request, and an active request is reused rather than
        // duplicated.
        if (quadrupedal && !nativeQuadruped(player)) {
            if (state.stance == null || !state.stance.active())
                state.stance = PlayerStance.request(player, STANCE, PlayerStance.Stance.QUADRUPEDAL);
        } else if (state.stance != null) {
            // Cleared to null so the next tick that needs the stance makes a new request.
            state.stance.close();
            state.stance = null;
        }
        // Occasional flavour lines when the stance flips: straining into the gait early on,
        // or standing back up when nearly complete. Rolled once per stance transition.
        if (player.method_5805() && !player.method_7325() && worn != (HANDS | FEET | NECK)
                && player.method_24828() && !player.method_5624()
                && gaitEligible(player, state, worn)) {
            var currentStance = PlayerStance.current(player);
            float progress = quadProgress(player);
            String hint = null;
            if (previousStance == PlayerStance.Stance.UPRIGHT
                    && currentStance == PlayerStance.Stance.QUADRUPEDAL && state.moving
                    && state.walkingTicks >= walkingDelay(player) && progress <= 0.25f)
                hint = "trembling";
            else if (hadStance && !quadrupedal && previousStance == PlayerStance.Stance.QUADRUPEDAL
                    && currentStance == PlayerStance.Stance.UPRIGHT && !state.moving
                    && state.standingTicks >= standingDelay(player)
                    && progress >= 0.9f && progress < 1.0f)
                hint = "standing_effort";
            // Only about one transition in ten shows its line.
            if (hint != null && player.method_6051().method_43057() < 0.10f)
                Announce.formChange(player, class_2561.method_43471("message.ssc-extras.trainer." + hint));
        }
        // Syncing may change the player's form; re-read the equipment if it did.
        var beforeFrame = FormUtils.getPlayerForm(player);
        // Sync runs after the stance decision so the synced state includes this tick's stance.
        state.sync(player, worn);
        if (FormUtils.getPlayerForm(player) != beforeFrame)
            worn = (gear = readEquipment(player)).mask();
        // Trained hands cannot hold anything in the off hand; it goes back to the inventory.
        if ((worn & HANDS) != 0 || state.handsTicks() > 0) {
            // The stack is cleared from class_1268.field_5810 before method_7398 inserts it, so it
            // is not duplicated.
            var held = player.method_6079();
            if (!player.method_7325() && !held.method_7960()) {
                player.method_6122(class_1268.field_5810, class_1799.field_8037);
                player.method_31548().method_7398(held);
                player.field_7512.method_7623();
            }
        }
        // Keep each worn piece's binding curse in step with whether it may come off.
        for (int location : LOCATIONS)
            for (var mold : gear.stacks(location))
                if (mold.method_31574(location == NECK ? COLLAR : MOLD))
                    binding(mold, bound(player, location, worn, gear.equipped(location)));
        // Hold the pitch inside the range a locked neck allows.
        if (neckLocked(player))
            player.method_36457(clampPitch(player, player.method_36455()));
        return gear;
    }
    /// Unequips every trainer item, clearing its binding.
    public static int release(class_3222 player) { return release(player, HANDS | FEET | NECK); }
    /// Unequips the trainer items in the given locations back into the inventory, clearing
    /// their binding. Returns how many items were removed.
    public static int release(class_3222 player, int locations) {
        var slots = AccessoryEquipment.slots();
        if (slots == null) return 0;
        int released = 0;
        for (int location : new int[]{ HANDS, FEET, NECK }) {
            if ((locations & location) == 0) continue;
            var mold = stacks(player, location);
            for (int i = 0; i < mold.size(); i++)
                if (mold.get(i).method_31574(location == NECK ? COLLAR : MOLD)
                        && AccessoryEquipment.clear(player, slots, group(location), slot(location), i, stack -> {
                    binding(stack, false);
                    player.method_31548().method_7398(stack);
                })) released++;
        }
        return released;
    }
    public static void tick(class_3222 player) {
        var state = TrainerState.get(player);
        // A second call in the same field_6012 tick returns here, so progress is not counted
        // twice.
        if (state.lastTick == player.field_6012) return;
        state.lastTick = player.field_6012;
        var gear = readEquipment(player);
        // On the first tick no previous position exists, so moved is 0.
        double moved = state.previousPosition == null ? 0
                : player.method_19538().method_1020(state.previousPosition).method_37268();
        state.previousPosition = player.method_19538();
        // Only small, steady horizontal movement counts as walking.
        state.moving = moved > 1.0e-6 && moved < 1
                && !player.method_5765() && !player.method_5681() && !player.method_6128()
                && !player.method_31549().field_7479;
        // Pauses of up to two standing ticks keep the walking streak going.
        if (player.method_5805() && !player.method_7325() && gaitEligible(player, state, gear.mask())) {
            if (state.moving) {
                // Moving again after a short pause adds the pause: walkingTicks 50 with
                // standingTicks 2 becomes 50 + 2 + 1 = 53, capped at 200. Moving while off the
                // ground resets the streak to 0.
                int standing = state.walkingTicks > 0 && state.standingTicks <= 2 ? state.standingTicks : 0;
                state.walkingTicks = player.method_24828() ? Math.min(200, state.walkingTicks + standing + 1) : 0;
                state.standingTicks = 0;
            } else {
                if (player.method_24828()) state.standingTicks = Math.min(200, state.standingTicks + 1);
                // A third standing tick, or leaving the ground, ends the walking streak.
                if (state.standingTicks > 2 || !player.method_24828()) state.walkingTicks = 0;
            }
        } else {
            state.standingTicks = 0;
            state.walkingTicks = 0;
        }
        gear = refresh(player, gear);
        if (!player.method_5805() || player.method_7325()) return;
        // For a stage-two guardian, counters and recovery are cleared and no training happens.
        if (!gaitApplies(player)) {
            state.resetActivity();
            state.recoveryTicks = 0;
            return;
        }
        // Standing upright costs exhaustion once progress is past halfway.
        if (PlayerStance.current(player) == PlayerStance.Stance.UPRIGHT && player.method_24828()
                && !player.method_5765() && !player.method_5681() && !player.method_6128()
                && !player.method_6113() && !player.method_31549().field_7479) {
            // At progress 0.75, stride is 0.5, so 0.001 exhaustion per tick; at 0.5 or below,
            // stride is 0.
            float stride = Math.max(0, quadProgress(player) * 2 - 1);
            if (stride > 0) player.method_7322(0.002f * stride);
        }
        int worn = gear.mask();
        // Snapshot taken so a second refresh runs only if this tick changed progress.
        int beforeHands = state.handsQuad, beforeFeet = state.feetQuad;
        // Requires a mold and the whole-body fit; a per-location conflict alone does not stop
        // training here.
        if ((worn & (HANDS | FEET)) != 0 && fit(player) == Fit.SUITABLE) {
            int activity = trainingActivity(player);
            var rate = MorphTraining.rate(trainingRate(player));
            // Ticks pile up per activity index. With an interval of 40 and 95 stored ticks, 2
            // events fire and 15 ticks carry over.
            state.activityTicks[activity] += MorphTraining.clockTicks(player);
            if (state.activityTicks[activity] >= rate.interval()) {
                int events = state.activityTicks[activity] / rate.interval();
                state.activityTicks[activity] %= rate.interval();
                // affectMolds true means only the molds actually worn gain units, and milestones
                // can announce.
                advance(player, rate.units() * events, true);
            }
            state.recoveryTicks = 0;
        } else {
            state.resetActivity();
            // Standing upright on the ground with nothing worn slowly recovers progress,
            // a little every 100 ticks.
            boolean recovery = worn == 0 && PlayerStance.current(player) == PlayerStance.Stance.UPRIGHT
                    && !player.method_5715() && !player.method_5681() && !player.method_6128()
                    && !player.method_6113() && !player.method_5765() && player.method_24828();
            // Takes at most 96 units per 100 ticks, with hands first capped at 48. With hands 100
            // and feet 10, hands gives 48, feet gives 10, then hands is recomputed to min(100, 86)
            // = 86.
            if (recovery && state.quad() > 0 && state.quad() < MAX_PROGRESS) {
                if (++state.recoveryTicks >= 100) {
                    state.recoveryTicks = 0;
                    int hands = Math.min(state.handsQuad, 48);
                    int feet = Math.min(state.feetQuad, 96 - hands);
                    hands = Math.min(state.handsQuad, 96 - feet);
                    state.quad(state.handsQuad - hands, state.feetQuad - feet);
                }
            } else state.recoveryTicks = 0;
        }
        // Refresh again so bindings and stance follow the new progress.
        if (state.handsQuad != beforeHands || state.feetQuad != beforeFeet) refresh(player);
        // Stops the current use through method_6021 when PlayerMouth rejects the item method_6030
        // returns.
        if (PlayerMouth.preventsUse(player, player.method_6030())) player.method_6021();
    }
    /// Training activity: 0 when idle or airborne, 1 for plain walking on the ground,
    /// 2 when sprinting or sneaking.
    public static int trainingActivity(class_1657 player) {
        return TrainerState.get(player).moving && player.method_24828()
                ? player.method_5624() || player.method_5715() ? 2 : 1
                : 0;
    }
    public static MorphRate trainingRate(class_1657 player) {
        return MOLD.rate(player, trainingActivity(player));
    }
    /**
     * With affectMolds true, only worn pieces gain units; with false, both pieces gain them
     * whatever is worn. The current equipment mask is passed on for morphing either way.
     */
    private static void advance(class_3222 player, int units, boolean affectMolds) {
        var state = TrainerState.get(player);
        int trained = affectMolds ? equipment(player) : (HANDS | FEET);
        applyTraining(player, state.handsQuad + ((trained & HANDS) != 0 ? units : 0),
                state.feetQuad + ((trained & FEET) != 0 ? units : 0), equipment(player), affectMolds);
    }
    /**
     * Milestones announce only when affectMolds is true and their bit is still clear, so ritual
     * pushes stay silent. The full-set release fires only on the step that reaches MAX_PROGRESS
     * while all three pieces are worn and RELEASED is unset; the sound plays only if something
     * came off.
     */
    private static void applyTraining(class_3222 player, int hands, int feet, int equipment,
            boolean affectMolds) {
        var state = TrainerState.get(player);
        int before = state.quad();
        state.quad(hands, feet);
        state.morph(equipment);
        int after = state.quad();
        if (affectMolds) for (var milestone : MILESTONES)
            if (milestone.crossed(before, after) && (state.milestones & milestone.mask()) == 0) {
                state.milestones |= milestone.mask();
                Announce.formChange(player, class_2561.method_43471(milestone.messageKey()));
            }
        if (before < MAX_PROGRESS && after == MAX_PROGRESS && fullSet(player)
                && (state.milestones & RELEASED) == 0) {
            state.milestones |= RELEASED;
            if (release(player) > 0) {
                Announce.formChange(player, class_2561.method_43471("message.ssc-extras.trainer.released"));
                player.method_37908().method_8396(null, player.method_24515(), class_3417.field_15082,
                        player.method_5634(), 0.8f, 0.7f);
            }
        }
    }
    /// Operator hook: adds (negative subtracts) progress, clamped to one full course.
    public static void adjustTraining(class_3222 player, int delta) {
        var state = TrainerState.get(player);
        int equipment = equipment(player);
        // Clamped to one full course, so 50000 becomes 24000.
        delta = class_3532.method_15340(delta, -MAX_PROGRESS, MAX_PROGRESS);
        // Molds count only when one is worn; with none worn, both pieces advance without milestone
        // messages.
        advance(player, delta, (equipment & (HANDS | FEET)) != 0);
        finishEdit(player, state, delta < 0);
    }
    /// Debug hook: pieces correspond to HANDS and/or FEET. Sets their progress directly,
    /// and milestones follow decreases too.
    public static void setProgress(class_3222 player, int pieces, int target, boolean owned) {
        // pieces must be nonzero and use only the HANDS and FEET bits; NECK or 0 does nothing.
        if (pieces == 0 || (pieces & ~(HANDS | FEET)) != 0) return;
        var state = TrainerState.get(player);
        int before = state.quad();
        target = class_3532.method_15340(target, 0, MAX_PROGRESS);
        applyTraining(player,
                (pieces & HANDS) != 0 ? target : state.handsQuad,
                (pieces & FEET) != 0 ? target : state.feetQuad,
                equipment(player) | (owned ? pieces : 0), owned);
        finishEdit(player, state, state.quad() < before);
    }
    /**
     * A progress of 12000 returns the masks of the first two milestones.
     */
    public static int reachedMilestones(int progress) {
        int reached = 0;
        for (var milestone : MILESTONES)
            if (progress >= milestone.threshold()) reached |= milestone.mask();
        return reached;
    }
    /**
     * After a decrease, milestone bits above the new progress are cleared so they can fire again,
     * and RELEASED is cleared below the maximum. Dropping to 5000 keeps only the first bit.
     * Counters are then reset and equipment refreshed.
     */
    private static void finishEdit(class_3222 player, TrainerState state, boolean decreased) {
        if (decreased) {
            int progress = state.quad();
            for (var milestone : MILESTONES)
                if (progress < milestone.threshold()) state.milestones &= ~milestone.mask();
            if (progress < MAX_PROGRESS) state.milestones &= ~RELEASED;
        }
        state.resetActivity();
        state.resetGait();
        state.recoveryTicks = 0;
        refresh(player);
    }
    /// Ritual catalyst: a fixed push of progress to both pieces, without milestone messages.
    public static void ritualCatalyst(class_3222 player) {
        // Pushes both pieces whether or not the molds are worn.
        advance(player, 2667, false);
        refresh(player);
    }
    /// Ritual completion: takes both pieces to full progress.
    public static void ritualComplete(class_3222 player) {
        // Adds a full course to both pieces regardless of equipment.
        advance(player, MAX_PROGRESS, false);
        refresh(player);
    }
    public static void binding(class_1799 stack, boolean bound) {
        AbstractMoldItem.binding(stack, bound);
    }
    /// Clears all trainer anatomy, progress and milestones.
    public static void cure(class_3222 player) {
        var state = TrainerState.get(player);
        // Returns early when there is nothing to clear, so no "cured" message is sent.
        if (state.handsTicks() == 0 && state.feetTicks() == 0 && state.quad() == 0) return;
        state.anatomy(0, 0);
        state.milestones = 0;
        state.quad(0, 0);
        state.resetActivity();
        state.resetGait();
        state.recoveryTicks = 0;
        // Refresh runs after all state is zeroed so bindings drop and any trainer stance request
        // is closed before the message.
        refresh(player);
        Announce.formChange(player, class_2561.method_43471("message.ssc-extras.trainer.cured"));
    }
}
