/*
 * Defines the guardian cuffs and collar and the server logic tied to wearing them: fitting a full
 * set at a pedestal, holding cuff wearers near a claimed village, setting the instinct rate and
 * choosing the form after death. fit clears the three accessory slots, forces a fresh piece into
 * each, records a GuardianWorldState.Village keyed by the player's UUID and then calls applyCurse.
 * The location strings "wrist", "ankle" and "necklace" are turned by group and slot into the
 * naming the active accessory backend uses. equipped is the query that complete, visuals, confined
 * and protects build on. rememberDeath must set soulboundStage before respawn reads it, and
 * respawn sets it back to -2.
 */
package welsario.items.guardian;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.additional_power.IsMorphScaleItemCondition;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.InstinctUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;
import net.onixary.shapeShifterCurseFabric.status_effects.attachment.EffectManager;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.SscTransforms;
import welsario.entities.player.instinct.CreatureInstinct;
import welsario.entities.player.instinct.InstinctTarget;
import welsario.events.EventAssignments;
import welsario.events.NpcEvent;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.guardian.GuardianVillages;
import welsario.events.guardian.GuardianWorldState;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.CleansedEquipment;
import welsario.items.collar.CollarSlots;
import welsario.items.collar.Collars;
import welsario.items.drakes.DrakeEquipment;
import welsario.items.drakes.SoulboundEquipment;
import welsario.items.farm.FarmEquipment;
import welsario.items.potions.SizePotion;

public final class GuardianEquipment {
    /**
     * CUFFS fills both the wrist and the ankle location and COLLAR fills only the necklace. RANGE
     * is in blocks and is compared squared against squared distances, 128 * 128 = 16384, so a
     * point exactly 128 blocks from the pedestal still counts as inside.
     */
    public static final Piece CUFFS = new Piece(false); public static final Piece COLLAR = new Piece(true); public static final int RANGE = 128;
    /**
     * The order of LOCATIONS is the order in which hasSlots, fit, bodySet and enchantSet visit the
     * slots. VILLAGE_FACTION is an entity-type tag, and protects uses it to decide which
     * non-player targets the collar covers.
     */
    public static final List<String> LOCATIONS = List.of("wrist", "ankle", "necklace"); public static final class_6862<class_1299<?>> VILLAGE_FACTION = class_6862.method_40092(class_7924.field_41266, RuneboundGuardian.id("village_faction"));
    private GuardianEquipment() {}
    /** Registers equipment. */
    public static void register() { class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("guardian_cuffs"), CUFFS); class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("guardian_collar"), COLLAR); AccessoryEquipment.register(CUFFS); AccessoryEquipment.register(COLLAR); }
    /** Returns the guardian piece worn at the location, or an empty stack. */
    public static class_1799 equipped(class_1657 player, String location) { AccessoryUtils.AccessoryIO io = DrakeEquipment.slots(); if (io == null) return class_1799.field_8037; var group = group(location); var slot = slot(location); var stacks = io.getEntitySlot(player, group, slot); if (stacks != null) for (var stack : stacks) if (stack.method_31574(location.equals("necklace") ? COLLAR : CUFFS)) return stack; return class_1799.field_8037; }
    /** Maps a location to the accessory backend's slot group. */
    public static String group(String location) { return AccessoryEquipment.backend() != null ? "" : location.equals("wrist") ? "hand" : location.equals("ankle") ? "feet" : "chest"; }
    /** Maps a location to the accessory backend's slot name. */
    public static String slot(String location) { return AccessoryEquipment.backend() == null ? location : location.equals("wrist") ? "bracelet" : location.equals("ankle") ? "anklet" : "necklace"; }
    /** Checks whether all three pieces are worn. */
    public static boolean complete(net.minecraft.class_1657 player) { return !equipped(player, "wrist").method_7960() && !equipped(player, "ankle").method_7960() && !equipped(player, "necklace").method_7960(); }
    /** Returns a mask of worn pieces: wrist 1, ankle 2, necklace 4. */
    public static int visuals(net.minecraft.class_1657 player) { return (equipped(player, "wrist").method_7960() ? 0 : 1) | (equipped(player, "ankle").method_7960() ? 0 : 2) | (equipped(player, "necklace").method_7960() ? 0 : 4); }
    /** Checks whether the player can be fitted with a set. */
    public static boolean eligible(net.minecraft.class_1657 player) { return player.method_5805() && !player.method_7325() && FormUtils.getPlayerForm(player) == RegPlayerForms.ORIGINAL_SHIFTER && !SscTransforms.transforming(player) && visuals(player) == 0; }
    /** Checks that the accessory backend offers a slot for every location. */
    public static boolean hasSlots(class_1657 player) { var io = DrakeEquipment.slots(); if (io == null) return false; for (var location : LOCATIONS) { var stacks = io.getEntitySlot(player, group(location), slot(location)); if (stacks == null || stacks.isEmpty()) return false; } return true; }
    /** Fits the set at an intact guardian pedestal. */
    public static boolean fit(class_3222 player, net.minecraft.class_2338 pedestal) { return fit(player, pedestal, false); }
    /** Fits the set on a captured player. */
    public static boolean fitCaptured(class_3222 player, net.minecraft.class_2338 pedestal) { return fit(player, pedestal, true); }
    /** Shared authority for fitted and captured equipment. */
    private static boolean fit(class_3222 player, net.minecraft.class_2338 pedestal, boolean captured) {
        // The captured path skips eligible, so it needs neither the original shifter form nor
        // empty slots, but it adds a method_7337 check that eligible lacks. Both paths need
        // backend slots for all three locations and an intact pedestal, and a failed check falls
        // through to return false with nothing changed.
        if ((captured ? player.method_5805() && !player.method_7337() && !player.method_7325() : eligible(player)) && hasSlots(player) && GuardianPedestal.intact(player.method_37908(), pedestal)) {
            // Fetched here but written only after every check and equip step below has passed.
            var data = GuardianWorldState.get(player.method_5682());
            // This and the next two checks return before any slot is touched; on the captured path
            // the player is passed so GuardianPedestal can compare the claim against them.
            if (GuardianPedestal.claimedByOther(player.method_51469(), pedestal, captured ? player : null)) return false;
            // A pedestal whose block entity already has a resident refuses any new fitting.
            if (player.method_37908().method_8321(pedestal) instanceof GuardianOffering altar && altar.hasResident()) return false;
            EventAssignments assignments = DrakeOutpostOwnership.get(player.method_5682()).assignments();
            NpcEvent reserved = assignments.owner(GuardianPedestal.reservation(player.method_51469(), pedestal));
            // A reserved pedestal always blocks a normal fit, and it allows a captured fit only
            // when one event owns both the reservation and the player's UUID. For example, event E
            // holding both passes, while the player belonging to no event, or to a different
            // event, is refused.
            if (reserved != null && (!captured || reserved != assignments.owner(player.method_5667()))) return false;
            var io = DrakeEquipment.slots();
            // io is non-null because hasSlots already passed. Every entry in all three slots is
            // cleared and each removed stack goes to method_7329 on the player. One failed clear
            // returns false, and the slots cleared before it stay cleared.
            for (var location : LOCATIONS) { var stacks = io.getEntitySlot(player, group(location), slot(location)); for (var index = 0; index < stacks.size(); index += 1) if (!AccessoryEquipment.clear(player, io, group(location), slot(location), index, stack -> player.method_7329(stack, true, false))) return false; }
            // Only equipment slots of the field_6178 type are checked. Items that pass
            // MSI_condition stay in place; the rest are removed from the slot and handed to
            // method_7329 unless the slot was already empty.
            for (var slot : class_1304.values()) if (slot.method_5925() == class_1304.class_1305.field_6178) { var current = player.method_6118(slot); if (!IsMorphScaleItemCondition.MSI_condition(null, current)) { player.method_5673(slot, class_1799.field_8037); if (!current.method_7960()) player.method_7329(current, true, false); } }
            // Each location gets a new stack from Piece.method_7854, so it already carries the
            // binding flag, and SoulboundEquipment enchants it. The predicate counts any worn
            // stack of the same item as a match, and displaced stacks go to method_7329. A null
            // result aborts the fit after the earlier locations have been equipped.
            for (var location : LOCATIONS) { var stack = (location.equals("necklace") ? COLLAR : CUFFS).method_7854(); SoulboundEquipment.enchant(stack); if (AccessoryEquipment.forceEquip(player, group(location), slot(location), stack, worn -> worn.method_31574(stack.method_7909()), displaced -> player.method_7329(displaced, true, false)) == null) return false; }
            var village = GuardianVillages.claim(player);
            // An existing claim is kept only if it names this world and this pedestal position.
            // Otherwise a fresh Village replaces the player's map entry, so the cuffs' range is
            // measured from the pedestal just used.
            if (village == null || !village.world.equals(player.method_37908().method_27983()) || !village.pedestal.equals(pedestal)) { village = new GuardianWorldState.Village(); village.world = player.method_37908().method_27983(); village.pedestal = pedestal.method_10062(); data.villages.put(player.method_5667(), village); player.method_51469().method_8448(); }
            // This is the only path that returns true: the world state is marked changed,
            // applyCurse runs, method_7623 runs on field_7512 and the player gets the set_bound
            // message.
            data.method_80(); applyCurse(player); player.field_7512.method_7623(); player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.set_bound"), false); return true;
        }
        // Reached when the opening gate fails; the early returns above handle the later refusals.
        return false;
    }
    /** Builds accessory entries for a full set. */
    public static class_2499 bodySet() { var result = new class_2499(); for (var location : LOCATIONS) { var entry = new class_2487(); entry.method_10582("Group", group(location)); entry.method_10582("Slot", slot(location)); entry.method_10569("Index", 0); entry.method_10566("Stack", (location.equals("necklace") ? COLLAR : CUFFS).method_7854().method_7953(new class_2487())); result.add(entry); } return result; }
    /** Reads accessory entries back into a visual mask. */
    public static int bodyVisuals(class_2499 accessories) { var result = 0; for (var index = 0; index < accessories.size(); index += 1) { var entry = accessories.method_10602(index); var stack = class_1799.method_7915(entry.method_10562("Stack")); var slot = entry.method_10558("Slot"); if (stack.method_31574(COLLAR)) result |= 4; else if (stack.method_31574(CUFFS)) result |= slot.equals("ankle") || slot.equals("anklet") ? 2 : 1; } return result; }
    /** Points the instinct at the guardian form and applies the curse. */
    private static void applyCurse(net.minecraft.class_1657 player) {
        // The same gate as eligible without the empty-slot test, so pieces that are already worn
        // can still trigger the curse.
        if (!player.method_5805() || player.method_7325() || SscTransforms.transforming(player) || FormUtils.getPlayerForm(player) != RegPlayerForms.ORIGINAL_SHIFTER) return;
        // A player already aimed at the guardian form group who also has a transformative effect
        // is left alone, so the effect already running is not overridden again.
        var target = CreatureInstinct.getTarget(player); if (target != null && target.getFormGroup() == RuneboundGuardian.GROUP && EffectManager.hasTransformativeEffect(player)) return;
        // Instinct progress is zeroed only when the player switches from another form group; a
        // null target keeps instinctValue. The target is then set to the first guardian form, the
        // curse overrides the current effect, and the component is synced.
        var instinct = PlayerFormComponent.COMPONENT.get(player); if (target != null && target.getFormGroup() != RuneboundGuardian.GROUP) instinct.instinctValue = 0.0f; ((InstinctTarget)instinct).welsaRio$setTarget(RuneboundGuardian.FORMS[0].getFormID()); EffectManager.overrideEffect(player, RuneboundGuardian.CURSE); PlayerFormComponent.COMPONENT.sync(player);
    }
    /** Returns the instinct gain rate from the worn pieces. */
    public static float instinctRate(net.minecraft.class_1657 player) { if (!player.method_5805() || player.method_7337() || player.method_7325() || InstinctUtils.playerInstinctLock.getOrDefault(player.method_5667(), false) || SscTransforms.transforming(player)) return 0.0f; int stage = RuneboundGuardian.stage(player); if (stage < 0 && (FormUtils.getPlayerForm(player) != RegPlayerForms.ORIGINAL_SHIFTER || CreatureInstinct.getTarget(player) != RuneboundGuardian.FORMS[0])) return 0.0f; if (stage == 3) return 0.0f; return Integer.bitCount(visuals(player)) * 0.05f; }
    /** Checks whether the worn collar protects the target. */
    public static boolean protects(net.minecraft.class_1657 player, net.minecraft.class_1297 target) { return !equipped(player, "necklace").method_7960() && (target.method_5864().method_20210(VILLAGE_FACTION) || target instanceof class_1657 other && RuneboundGuardian.stage(other) >= 0); }
    /** Checks for confinement. */
    public static boolean confined(net.minecraft.class_1657 player) { return !player.method_7337() && !player.method_7325() && player.method_5805() && (!equipped(player, "wrist").method_7960() || !equipped(player, "ankle").method_7960()); }
    /** Checks whether the position lies beyond the cuffs' range. */
    public static boolean outside(class_3222 player, class_5321<class_1937> world, class_243 pos) { if (!confined(player)) return false; var farm = FarmEquipment.cuffs(player); if (farm != null) return FarmEquipment.outside(player, farm, world, pos); var village = GuardianVillages.claim(player); return village != null && (!village.world.equals(world) || pos.method_1025(GuardianPedestal.position(village.pedestal)) > (double)(RANGE * RANGE)); }
    /** Tests whether movement blocks applies. */
    public static boolean blocksMovement(class_3222 player, class_5321<class_1937> world, class_243 pos) { if (!outside(player, world, pos)) return false; if (FarmEquipment.cuffs(player) != null) FarmEquipment.boundaryHint(player); return true; }
    /** Returns a confined player to range, or records the last position inside it. */
    public static void tick(class_3222 player) { if (!confined(player)) { RuneboundGuardian.state(player).cuffPosition = null; return; } var farm = FarmEquipment.cuffs(player); if (farm != null) { FarmEquipment.confine(player, farm); return; } var village = GuardianVillages.claim(player); if (village == null) return; var state = RuneboundGuardian.state(player); if (!outside(player, player.method_37908().method_27983(), player.method_19538())) { state.cuffPosition = player.method_19538(); return; } var world = player.method_5682().method_3847(village.world); if (world == null) return; class_243 destination = state.cuffPosition; if (destination == null || destination.method_1025(GuardianPedestal.position(village.pedestal)) > (double)(RANGE * RANGE)) destination = GuardianPedestal.position(village.pedestal); world.method_22350(net.minecraft.class_2338.method_49638(destination)); player.method_5848(); player.method_18799(class_243.field_1353); player.field_6017 = 0.0f; player.method_14251(world, destination.field_1352, destination.field_1351, destination.field_1350, player.method_36454(), player.method_36455()); player.method_7353(class_2561.method_43469("message.ssc-extras.guardian.cuffs_boundary", RANGE), true); }
    /** Records the soulbound stage at death. */
    public static void rememberDeath(net.minecraft.class_3222 player) { GuardianVillages.stopRepair(player); var state = RuneboundGuardian.state(player); var set = complete(player) && FarmEquipment.collar(player) == null; int stage = RuneboundGuardian.stage(player); if (stage == 2 && GuardianVillages.boundToVillage(player)) state.soulboundStage = 2; else state.soulboundStage = !set && stage < 0 ? -2 : -1; if (set) enchantSet(player); }
    /** Chooses the form to respawn with. */
    private static IForm respawnForm(net.minecraft.class_3222 oldPlayer) {
        // Checks run in priority order. A core death or stage 3 always gives the original shifter.
        // A stored stage of 2 gives FORMS[2] only while a village claim still exists. A stored -1
        // re-reads the stage and the village binding at respawn, so a stage-2 player bound to a
        // village by then also gets FORMS[2]. Everything else falls back to the original shifter.
        var state = RuneboundGuardian.state(oldPlayer); if (state.coreDeath || RuneboundGuardian.stage(oldPlayer) == 3) return RegPlayerForms.ORIGINAL_SHIFTER; if (state.soulboundStage == 2 && GuardianVillages.claim(oldPlayer) != null) return RuneboundGuardian.FORMS[2]; if (state.soulboundStage == -1 && RuneboundGuardian.stage(oldPlayer) == 2 && GuardianVillages.boundToVillage(oldPlayer)) return RuneboundGuardian.FORMS[2]; return RegPlayerForms.ORIGINAL_SHIFTER;
    }
    /** Applies the respawn result. */
    public static void respawn(net.minecraft.class_3222 oldPlayer, net.minecraft.class_3222 player, boolean alive) {
        // State is read from the old player. The method returns when alive is true, or when the
        // stored stage is -2 without a core death. For example, -2 leaves the form untouched,
        // while -1, 2 or any core death go on to load a form.
        var state = RuneboundGuardian.state(oldPlayer); if (alive || state.soulboundStage < -1 && !state.coreDeath) return; var form = respawnForm(oldPlayer);
        // A core death wipes the form data, cancels any transform, reverts the core and drops the
        // village claim. respawnForm has already returned the original shifter for this case,
        // because it checks coreDeath first.
        if (state.coreDeath) { resetDestroyedCoreForm(player); SscTransforms.cancel(player); GuardianCores.revert(player); var data = GuardianWorldState.get(player.method_5682()); data.villages.remove(player.method_5667()); data.method_80(); }
        // The new form is loaded and recorded in the form history. A guardian respawn resets its
        // village service: lastServiceTick goes to Long.MIN_VALUE so no earlier service counts,
        // and awaitingServiceEquipment is true when the new player lacks any of the three pieces.
        // The new player's coreDeath and soulboundStage are then cleared, so the next death starts
        // from -2 unless rememberDeath sets it again.
        FormUtils._loadForm(player, form, true); FormUtils.updateFormHistory(player, form); if (form == RuneboundGuardian.FORMS[2]) { var village = GuardianVillages.claim(player); village.lastServiceTick = Long.MIN_VALUE; village.eligible = false; village.awaitingServiceEquipment = !complete(player); GuardianWorldState.get(player.method_5682()).method_80(); } RuneboundGuardian.state(player).coreDeath = false; RuneboundGuardian.state(player).soulboundStage = -2;
        // An original-shifter respawn is cursed again if the old player had a guardian stage, the
        // stored stage was -1 or higher, or the new player wears a full set without a farm collar.
        // applyCurse still runs its own gate.
        if (form == RegPlayerForms.ORIGINAL_SHIFTER && (RuneboundGuardian.stage(oldPlayer) >= 0 || state.soulboundStage >= -1 || complete(player) && FarmEquipment.collar(player) == null)) { applyCurse(player); }
        // Publishes the reset coreDeath and soulboundStage written on the new player above.
        RuneboundGuardian.state(player).sync();
    }
    /** Resets the player's form data to the original shifter. */
    public static void resetDestroyedCoreForm(net.minecraft.class_3222 player) {
        // The size is reset before the form fields are rewritten.
        SizePotion.reset(player);
        var component = PlayerFormComponent.COMPONENT.get(player);
        // The current form and the fallback ID both point at the original shifter, so a fallback
        // cannot lead back to a guardian form.
        component.setForm(RegPlayerForms.ORIGINAL_SHIFTER);
        component.fallbackFormID = RegPlayerForms.ORIGINAL_SHIFTER.getFormID();
        // The history is cleared and then reseeded with one original-shifter entry, so it is never
        // left empty.
        component.formHistory.clear();
        component.formHistory.add(RegPlayerForms.ORIGINAL_SHIFTER);
        // All four cursed-moon and cure fields are cleared, so no earlier moon transform is
        // restored later.
        component.isCursedMoonApplied = false;
        component.lastTransformByCure = false;
        component.BeforeCursedMoonAppliedForm = null;
        component.AfterCursedMoonAppliedForm = null;
        // The transform state is reset last, after the form component already holds the original
        // shifter.
        SscTransforms.reset(player);
    }
    /**
     * equipped returns an empty stack for a missing piece, so callers first check complete; both
     * rememberDeath and accessoryTick do that before calling this.
     */
    private static void enchantSet(net.minecraft.class_1657 player) { for (var location : LOCATIONS) { var stack = equipped(player, location); CleansedEquipment.binding(stack, true); SoulboundEquipment.enchant(stack); } }
    /** Defines guardian equipment piece. */
    public static final class Piece extends AccessoryItem {
        /**
         * collar chooses the necklace rules over the wrist and ankle rules in canEquip and picks
         * the tooltip wording.
         */
        private final boolean collar; /** Creates a collar or cuffs piece. */ Piece(boolean collar) { super(new class_1792.class_1793().method_7889(1)); this.collar = collar; }
        /**
         * Every default stack carries the binding flag, so the stacks built by fit and bodySet are
         * bound from the start.
         */
        @Override public class_1799 method_7854() { class_1799 stack = super.method_7854(); CleansedEquipment.binding(stack, true); return stack; }
        /**
         * Only players and active slots qualify. Flat slots match bare names and grouped slots
         * match "group/slot" paths. For example, cuffs fit the flat "anklet" or the grouped
         * "feet/ankle", and the collar is refused in "hand/wrist".
         */
        @Override public boolean canEquip(class_1799 stack, class_1309 entity, SlotData slot) { if (!(entity instanceof class_1657) || !CollarSlots.isActive(slot)) return false; var name = slot.slot().method_12832(); if (AccessoryEquipment.isFlatSlot(slot)) return collar ? name.equals("necklace") : name.equals("bracelet") || name.equals("wrist") || name.equals("anklet"); return collar ? name.equals("chest/necklace") : name.equals("hand/wrist") || name.equals("feet/ankle"); }
        /**
         * A player passing method_7337 can always remove the piece; anyone else only when
         * method_8224 is false for the stack.
         */
        @Override public boolean canUnequip(class_1799 stack, class_1309 entity, SlotData slot) { return entity instanceof class_1657 player && player.method_7337() || !class_1890.method_8224(stack); }
        /**
         * Running the tick logic on equip applies the curse and binding at once rather than on the
         * next tick.
         */
        @Override public void onEquip(class_1799 stack, class_1309 entity, SlotData slot) { accessoryTick(stack, entity, slot); }
        /**
         * Returns when field_9236 is set, so only the server side writes. Farm-bound stacks stop
         * after the binding flag. Otherwise the stack records the curse's registry ID under
         * WelsaRioInfusion. Original shifters go through applyCurse and other forms through
         * Collars.applyCurse. A full set without a farm collar is enchanted again on each tick,
         * and each worn piece runs this separately.
         */
        @Override public void accessoryTick(class_1799 stack, class_1309 entity, SlotData slot) { if (entity.method_37908().field_9236 || !(entity instanceof class_1657 player) || !CollarSlots.isActive(slot)) return; CleansedEquipment.binding(stack, true); if (FarmEquipment.binding(stack) != null) return; stack.method_7948().method_10582("WelsaRioInfusion", class_7923.field_41174.method_10221(RuneboundGuardian.CURSE).toString()); if (FormUtils.getPlayerForm(player) == RegPlayerForms.ORIGINAL_SHIFTER) applyCurse(player); else Collars.applyCurse(player, stack); if (complete(player) && FarmEquipment.collar(player) == null) enchantSet(player); }
        /**
         * A farm binding replaces the whole tooltip with the farm line. Otherwise the generic line
         * comes first, then a coloured cleansed line when it applies, then the piece's line
         * formatted with RANGE.
         */
        @Override public void method_7851(class_1799 stack, net.minecraft.class_1937 world, List<class_2561> lines, class_1836 context) { if (FarmEquipment.binding(stack) != null) { lines.add(class_2561.method_43471("tooltip.ssc-extras.farm_" + (collar ? "collar" : "cuffs"))); return; } lines.add(class_2561.method_43471("tooltip.ssc-extras.guardian_equipment")); if (CleansedEquipment.isCleansed(stack)) lines.add(class_2561.method_43471("tooltip.ssc-extras.cleansed").method_27692(class_124.field_1075)); lines.add(class_2561.method_43469(collar ? "tooltip.ssc-extras.guardian_collar" : "tooltip.ssc-extras.guardian_cuffs", RANGE)); }
    }
}
