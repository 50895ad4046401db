/*
 * Per-player guardian component that holds energy, core, ritual, hunger and pose state, advances
 * it each server tick, and saves and syncs it. serverTick drives it: it returns early for owners
 * that are not class_3222 or are packed in a statue crate. It then runs a reconcile block when the
 * golem stage or form id changes, drains or restores energy, and shuts down a stage-3 body at zero
 * energy, freezing its pose, before setting flight. All energy changes pass through charge, which
 * bounds the value to 0..capacity(). syncChanged compares against last-sent snapshots so sync()
 * runs only on a change or a 20-tick boundary.
 */
package welsario.entities.guardian;

import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;

import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1959;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.golem.AbstractGolemForm;
import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.golem.Golem;
import welsario.events.farm.FarmConversions;
import welsario.events.guardian.GuardianDialogue;
import welsario.events.guardian.GuardianRepairEvent;
import welsario.events.guardian.GuardianRitual;
import welsario.events.guardian.GuardianVillages;
import welsario.events.guardian.GuardianWorldState;
import welsario.items.guardian.GuardianEquipment;
import welsario.items.statue.StatueCrates;

/** Guardian state attached to a player. */
public final class GuardianState implements Golem, AutoSyncedComponent, ServerTickingComponent {
    /**
     * Upper bound for sunlightTicks: the counter stops at this plus one (601), and readFromNbt
     * clamps saved values to the same range.
     */
    private static final int SUNLIGHT_ESCALATION_TICKS = 600;
    public final class_1657 owner;
    /**
     * Raw stored energy; callers outside should read energy(), which reports 0 while detached or
     * when the form has no capacity, even though this field keeps its value.
     */
    public double energy = 100.0;
    public boolean vision = true;
    public boolean overdrive;
    public boolean detached;
    public boolean protecting;
    public boolean flightGranted;
    public boolean deactivated;
    public boolean statueMode;
    public float frozenYaw;
    public float frozenPitch;
    public int recoveryBlackout;
    public boolean recoveryHintPending;
    public boolean traderRecoveryHint;
    public boolean canGiveUp;
    public boolean coreDeath;
    public GuardianRepairEvent repair;
    public String guardianName = "";
    public UUID coreId;
    public UUID loadingCoreId;
    public int ritualTicks;
    public int weatherTicks;
    public int sleepTicks;
    long drakeSleepDay = Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE means no vote; writeSyncPacket then sends nothing extra, and applySyncPacket
     * restores this sentinel when no trailing bytes arrive.
     */
    long nightVote = Long.MIN_VALUE;
    public boolean pedestalSleeping;
    public boolean daySleep;
    public double foodRemainder;
    /**
     * previousFood and previousSaturation snapshot the owner's values when the stage first rises
     * to 2 and are written back when it drops below 2.
     */
    public int previousFood = 20;
    public float previousSaturation = 5f;
    public boolean replacedHunger;
    public long magicInstinctAt = Long.MIN_VALUE;
    public long nextClawSwipe;
    /**
     * Starts at -1 and is not saved, so after loading, the first tick with a stage of 0 or more
     * always runs the transition block in serverTick.
     */
    public int lastStage = -1;
    private class_2960 lastForm;
    public boolean stageTwoHintShown;
    public class_243 previousPosition;
    public class_243 cuffPosition;
    public int cuffPortalHintAge = Integer.MIN_VALUE;
    public long lastFarmBoundaryHint = Integer.MIN_VALUE;
    /**
     * Defaults to -2; readFromNbt clamps loaded values to -2..3.
     */
    public int soulboundStage = -2;
    public GuardianProtectBrain brain;
    public GuardianEscort escort;
    public int ritualGuideId;
    /**
     * Snapshots of the last synced values, compared by syncChanged; lastEnergy stores energy times
     * ten truncated, so changes smaller than a tenth do not trigger a sync.
     */
    private int lastEnergy = -1;
    private int lastWeather = -1;
    private int sunlightTicks;
    private boolean lastDetached, lastProtecting, lastDeactivated;
    /**
     * syncedFlying is what flying() reports when field_9236 is set; it is filled only from the
     * "Flying" tag in readFromNbt.
     */
    private boolean lastFlying, syncedFlying;
    public GuardianState(class_1657 owner) { this.owner = owner; }

    @Override public boolean hasCoreSocket() { return AbstractGolemForm.stage(owner) == 3; }

    /**
     * With field_9236 set it answers from synced fields (attached, stage 3, coreId known);
     * otherwise it asks installedCore whether a real stack is there.
     */
    @Override public boolean corePresent() {
        return owner.method_37908().field_9236
                ? !detached && hasCoreSocket() && coreId != null : !installedCore().method_7960();
    }

    /**
     * Yields the field_8037 constant unless the owner is a class_3222 that is attached and at
     * stage 3.
     */
    @Override public class_1799 installedCore() {
        return owner instanceof class_3222 && !detached && hasCoreSocket()
                ? GuardianCores.equipped(owner) : class_1799.field_8037;
    }

    @Override public boolean canChiselCore() {
        return owner instanceof class_3222 player && GuardianCores.canExtract(player);
    }

    /**
     * The actor must be a different player in the same world as the owner, so an owner cannot
     * chisel their own core.
     */
    @Override public boolean chiselCore(class_3222 actor) {
        return owner instanceof class_3222 player && player != actor && actor.method_37908() == player.method_37908()
                && GuardianCores.extract(player);
    }

    @Override public boolean insertCore(class_1799 core) {
        return owner instanceof class_3222 player && GuardianCores.replaceCore(player, core);
    }

    @Override public boolean statue() {
        AbstractGolemForm form = AbstractGolemForm.get(owner);
        return form != null && form.statue(owner);
    }

    @Override public double energyCapacity() {
        AbstractGolemForm form = AbstractGolemForm.get(owner);
        return form == null ? 0 : form.reserveCapacity();
    }

    @Override public double energy() { return !detached && energyCapacity() > 0 ? energy : 0; }
    /**
     * Returns false for non-finite or non-positive amounts, a full or capacity-less form, or when
     * clamping left energy unchanged, and syncs only on a real change. Example: capacity 100,
     * energy 99.5, amount 5 gives energy 100 and true.
     */
    @Override public boolean chargeEnergy(double amount) {
        if (!(owner instanceof class_3222) || detached || !Double.isFinite(amount) || amount <= 0) return false;
        double maximum = energyCapacity(); if (maximum <= 0 || energy >= maximum) return false;
        double before = energy; charge(amount); if (energy == before) return false;
        sync(); return true;
    }
    /**
     * Invalid amounts are ignored silently; no sync is sent here, and syncChanged reports the drop
     * on a later tick.
     */
    @Override public void spendEnergy(double amount) {
        if (owner instanceof class_3222 && !detached && energyCapacity() > 0
                && Double.isFinite(amount) && amount > 0) spend(amount);
    }
    /**
     * Falls back to 100 when the form reports no capacity, so charge always has a positive upper
     * bound.
     */
    public double capacity() { double value = energyCapacity(); return value > 0 ? value : 100; }
    public void charge(double points) {
        // Negative points drain; method_15350 keeps the result between 0 and capacity().
        energy = class_3532.method_15350(energy + points, 0, capacity());
    }
    /**
     * Only an alive, attached, unpacked, resting stage-2+ class_3222 that is not full and that the
     * form allows to recharge here gains ticks times PEDESTAL_RECHARGE; the return value says
     * whether energy moved. serverTick calls it with 1 each tick on a pedestal.
     */
    public boolean rechargeOnPedestal(long ticks) {
        AbstractGolemForm form = AbstractGolemForm.get(owner);
        if (ticks <= 0 || !(owner instanceof class_3222 player) || !owner.method_5805() || owner.method_7337()
                || owner.method_7325() || detached || owner.method_5765()
                || StatueCrates.packed(owner) || form == null
                || form.golemStage() < 2 || energy >= capacity() || !form.resting(owner)
                || !form.canRechargeHere(player)) return false;
        double before = energy; charge(ticks * GuardianEnergy.PEDESTAL_RECHARGE); return energy != before;
    }
    /**
     * Overdrive doubles the drain: spend(3) removes 6.
     */
    public void spend(double points) { charge(-points * (overdrive ? 2 : 1)); }
    /**
     * Runs only when field_9236 is unset, so the field_9236 side never pushes state.
     */
    public void sync() { if (!owner.method_37908().field_9236) GuardianComponents.KEY.sync(owner); }
    public boolean ritualRestrained() {
        // More than one ritual tick always restrains; exactly one restrains only with a guide id,
        // which readFromNbt loads only on the field_9236 side when ritualTicks is 1. Example:
        // ritualTicks 1 and guide 0 gives false.
        return ritualTicks > 1 || ritualTicks == 1 && ritualGuideId != 0;
    }

    public boolean flying() {
        // Needs path stage 2+, positive energy and no lock or pedestal sleep; the field_9236 side
        // uses syncedFlying instead of the abilities flag.
        return RuneboundGuardian.stage(owner) >= 2 && energy > 0 && !GuardianCombat.locked(owner)
                && !owner.method_6113() && !pedestalSleeping && !owner.method_7325()
                && (owner.method_37908().field_9236 ? syncedFlying : owner.method_31549().field_7479);
    }

    public boolean toggleStatueMode() {
        if (!(owner instanceof class_3222 player) || RuneboundGuardian.stage(player) != 3
                || StatueCrates.packed(player) || !player.method_5805() || player.method_7325()
                || player.method_6113() || detached || ritualTicks > 0
                || player.method_5765() || player.method_5782()) return false;
        // Only entering statue mode requires the claimed village to be in this world and the
        // player to stand on that village's own pedestal; leaving skips these checks.
        if (!statueMode) {
            GuardianWorldState.Village claim = GuardianVillages.claim(player);
            if (claim == null || !claim.world.equals(player.method_37908().method_27983())
                    || !GuardianPedestal.standing(player)
                    || !claim.pedestal.equals(GuardianPedestal.beneath(player))) return false;
        }
        statueMode = !statueMode;
        if (statueMode) deactivate(player);
        else if (energy >= GuardianEnergy.RESTART || player.method_7337()) deactivated = false;
        systemMessage(player, statueMode ? "statue_on" : "statue_off");
        if (!statueMode && deactivated) systemMessage(player, "power_empty");
        sync(); return true;
    }

    private void deactivate(class_3222 player) {
        // The pose is captured only on the first deactivation, so repeated calls keep the original
        // frozen yaw and pitch.
        if (!deactivated) { frozenYaw = player.method_36454(); frozenPitch = player.method_36455(); }
        deactivated = true; overdrive = false; player.method_6021(); player.method_7346();
        // Horizontal velocity is zeroed while the vertical part is kept.
        player.method_5728(false); player.method_5660(false); player.method_18800(0, player.method_18798().field_1351, 0);
        GuardianBodyPower.flight(player, false); GuardianVillages.stopProtecting(player);
    }

    private void systemMessage(class_3222 player, String key, Object... values) {
        // Keys are appended to the "message.ssc-extras.guardian." prefix and the extra values fill
        // the translation's arguments.
        player.method_7353(class_2561.method_43469("message.ssc-extras.guardian." + key, values)
                .method_27692(class_124.field_1075), false);
    }

    public void serverTick() {
        if (!(owner instanceof class_3222 player)) return;
        if (StatueCrates.packed(owner)) return;
        GuardianEquipment.tick(player);
        GuardianOffering.standing(player);
        int pathStage = RuneboundGuardian.stage(player);
        AbstractGolemForm currentForm = AbstractGolemForm.get(player);
        int stage = AbstractGolemForm.stage(player);
        class_2960 currentFormID = currentForm == null ? null : currentForm.getFormID();
        DrakeGolemBody drake = DrakeGolemBody.get(player);
        if (drake != null) drake.migrateEnergy();
        // The sunlight counter only runs from stage 2 upward.
        if (stage < 2) sunlightTicks = 0;
        // A player with no guardian history has nothing to reconcile, so the tick ends here.
        if (stage < 0 && lastStage < 0 && coreId == null && !detached && !flightGranted && !replacedHunger) return;
        if (stage < 0 && coreId != null && FarmConversions.carvingStatue(player)) {
            GuardianCores.tick(player); return;
        }
        // Runs once per change of stage or form id; Objects.equals lets a null form id compare
        // safely.
        if (stage != lastStage || !Objects.equals(currentFormID, lastForm)) {
            GuardianVillages.stopRepair(player); GuardianDialogue.stop(player);
            if (stage < 2) stageTwoHintShown = false;
            GuardianWorldState.Village service = GuardianVillages.claim(player);
            if (service != null) { service.lastServiceTick = Long.MIN_VALUE; service.eligible = false; }
            // replacedHunger stops a later transition from overwriting the first snapshot with the
            // pinned values.
            if (stage >= 2 && lastStage < 2 && !replacedHunger) {
                previousFood = player.method_7344().method_7586();
                previousSaturation = player.method_7344().method_7589(); replacedHunger = true;
            }
            if (stage < 2 && replacedHunger) {
                player.method_7344().method_7580(previousFood);
                player.method_7344().method_7581(previousSaturation);
                replacedHunger = false;
            }
            if (stage < 3) { overdrive = false; deactivated = false; statueMode = false; GuardianVillages.stopProtecting(player); }
            if (stage < 2 && ritualTicks > 0) {
                GuardianWorldState.Village claim = GuardianVillages.claim(player);
                // Without a claim there is nothing to cancel against, so the escort is stopped and
                // the counter cleared directly.
                if (claim != null) GuardianRitual.cancel(player, claim);
                else { GuardianRitual.stopEscort(player); ritualTicks = 0; }
            }
            // A running ritual keeps its core; otherwise losing the socket reverts it.
            if (stage < 3 && coreId != null && ritualTicks == 0) GuardianCores.revert(player);
            if (stage < 0) { weatherTicks = 0; vision = true; GuardianCores.revert(player); }
            GuardianCores.updateSlot(player);
            // Energy is re-clamped because the new form may hold a smaller reserve.
            if (stage >= 2) energy = GuardianEnergy.clamp(energy, capacity());
            if (pathStage < 3) { overdrive = false; statueMode = false; }
            // Clearing the position makes the next tick count zero movement.
            previousPosition = null;
            lastStage = stage; lastForm = currentFormID;
            sync();
        }
        if (stage < 0) {
            if (detached) GuardianCores.revert(player);
            GuardianBodyPower.flight(player, false);
            return;
        }
        if (!player.method_5805()) { sunlightTicks = 0; GuardianDialogue.stop(player); return; }
        // Counts down once per tick and syncs only on the tick it reaches zero.
        if (recoveryBlackout > 0 && --recoveryBlackout == 0) sync();
        GuardianCores.tick(player);
        // A detached body only advances its village ritual and sync checks; no drain, flight or
        // hunger handling happens.
        if (detached) {
            sunlightTicks = 0;
            GuardianWorldState.Village ritual = pathStage >= 0 ? GuardianVillages.claim(player) : null;
            if (ritual != null && ritual.ritualTicks > 0) GuardianRitual.tick(player, ritual);
            syncChanged(player); return;
        }
        if (player.method_7325()) statueMode = false;
        if (stage >= 2) {
            // The setters used for the restore receive 20 and 0 every tick, pinning the values
            // while the snapshot waits.
            player.method_7344().method_7580(20); player.method_7344().method_7581(0);
            if (player.method_7337() || player.method_7325()) {
                // Under these modes nothing drains; deactivated simply mirrors statueMode, except
                // under method_7325.
                sunlightTicks = 0; deactivated = statueMode && !player.method_7325();
            } else {
                // Movement is the distance since last tick, but counts as zero when method_1025
                // between the positions is 16 or more, or when no previous position exists.
                double movement = previousPosition != null && previousPosition.method_1025(player.method_19538()) < 16
                        ? player.method_19538().method_1020(previousPosition).method_1033() : 0;
                double cost = GuardianEnergy.activity(stage, movement, player.method_5624(), player.method_31549().field_7479);
                // Protecting while method_5624 holds costs 20% more: 1.0 becomes 1.2.
                if (protecting && player.method_5624()) cost *= 1.2;
                boolean pedestal = currentForm.onPedestal(player);
                boolean sunlit = currentForm.sunlightDrainsEnergy() && GuardianBodyPower.sunlit(player);
                // Grows by one per sunlit tick off a pedestal, up to 601, and resets to 0
                // otherwise; GuardianEnergy.sunlight turns it and capacity into a drain.
                sunlightTicks = sunlit && !pedestal ? Math.min(sunlightTicks + 1, SUNLIGHT_ESCALATION_TICKS + 1) : 0;
                // Activity cost is skipped on a pedestal, while deactivated or in the statue pose;
                // sunlight drain still applies.
                if (!pedestal && !deactivated && !currentForm.statue(player)) spend(cost);
                if (sunlightTicks > 0) charge(-GuardianEnergy.sunlight(capacity(), sunlightTicks));
                // Only stage 3 shuts down at zero energy.
                if (stage == 3 && energy <= 0.0 && !deactivated) { deactivate(player); systemMessage(player, "power_empty"); }
                if (pedestal) rechargeOnPedestal(1);
                // Power returns only once energy reaches RESTART, so a body revived at a trickle
                // stays down; the announced name is upper-cased and falls back to the player's own
                // name when guardianName is blank.
                if (deactivated && currentForm.canPowerOn(player) && energy >= GuardianEnergy.RESTART) {
                    deactivated = false;
                    systemMessage(player, "power_online", (guardianName.isBlank()
                            ? player.method_5477().getString() : guardianName).toUpperCase(Locale.ROOT));
                }
                if (energy <= 0.0) {
                    overdrive = false;
                    // A stage-2 body at zero energy off a pedestal loses 1 of its method_6032
                    // value every 80 ticks, never going below 1.0.
                    if (stage == 2 && !pedestal && player.field_6012 % 80 == 0 && player.method_6032() > 1.0F) {
                        player.method_6033(Math.max(1.0F, player.method_6032() - 1.0F));
                    }
                }
            }
            if (deactivated) {
                // The frozen pose and zeroed horizontal velocity are reapplied every tick so the
                // body cannot turn or drift.
                player.method_36456(frozenYaw); player.method_5847(frozenYaw); player.method_36457(frozenPitch);
                player.field_6283 = frozenYaw; player.method_18800(0, player.method_18798().field_1351, 0);
            }
            GuardianBodyPower.flight(player, pathStage >= 2 && energy > 0 && !deactivated
                    && !ritualRestrained() && !player.method_6113());
        } else GuardianBodyPower.flight(player, false);
        // Saved after the energy step so the next tick measures movement from here.
        previousPosition = player.method_19538();
        if (pathStage >= 0) GuardianVillages.tick(player);
        GuardianSleep.tick(player);
        // Every 20 ticks in a sunlit biome matching these checks, weatherTicks gains 20, capped at
        // 72,000 like the readFromNbt clamp.
        if (pathStage == 3 && player.field_6012 % 20 == 0 && GuardianBodyPower.sunlit(player)) {
            class_1959 biome = player.method_37908().method_23753(player.method_24515()).comp_349();
            if (biome.method_48163() && biome.method_8712() > .15f && biome.method_8712() < 1) weatherTicks = Math.min(72_000, weatherTicks + 20);
        }
        syncChanged(player);
    }

    /**
     * Flag changes sync at once; energy, weather and ritual changes sync only on a 20-tick
     * boundary. Example: 50.04 to 50.09 both give 500, so no sync; 50.1 gives 501. lastFlying is
     * updated before the early return.
     */
    private void syncChanged(class_3222 player) {
        int currentEnergy = (int) (energy * 10), currentWeather = weatherTicks;
        boolean currentlyFlying = flying();
        boolean flyingChanged = currentlyFlying != lastFlying;
        lastFlying = currentlyFlying;
        if (!flyingChanged && detached == lastDetached && protecting == lastProtecting
                && deactivated == lastDeactivated
                && (player.field_6012 % 20 != 0 || (currentEnergy == lastEnergy && ritualTicks <= 0 && currentWeather == lastWeather)))
            return;
        lastEnergy = currentEnergy; lastWeather = currentWeather;
        lastDetached = detached; lastProtecting = protecting; lastDeactivated = deactivated;
        sync();
    }

    @Override public void writeSyncPacket(class_2540 buffer,
                                          class_3222 recipient) {
        AutoSyncedComponent.super.writeSyncPacket(buffer, recipient);
        // Only the owner receives the trailing nightVote, and only when one is set.
        if (recipient == owner && nightVote != Long.MIN_VALUE) buffer.writeLong(nightVote);
    }

    @Override public void applySyncPacket(class_2540 buffer) {
        AutoSyncedComponent.super.applySyncPacket(buffer);
        // The trailing long is read only when bytes remain after the base data, so any other
        // recipient resets nightVote to the sentinel.
        nightVote = buffer.isReadable() ? buffer.readLong() : Long.MIN_VALUE;
    }

    public void readFromNbt(class_2487 nbt) {
        // A missing or non-finite energy falls back to 100, and the loaded value is then bounded
        // to 0..200 rather than to the form's capacity.
        energy = nbt.method_10545("Energy") ? nbt.method_10574("Energy") : 100.0;
        if (!Double.isFinite(energy)) energy = 100.0;
        energy = class_3532.method_15350(energy, 0, 200); sunlightTicks = class_3532.method_15340(nbt.method_10550("SunlightTicks"),
                0, SUNLIGHT_ESCALATION_TICKS + 1);
        // Vision defaults to true when absent; the other flags default to false.
        vision = !nbt.method_10545("Vision") || nbt.method_10577("Vision"); overdrive = nbt.method_10577("Overdrive");
        detached = nbt.method_10577("Detached"); deactivated = nbt.method_10577("Deactivated");
        frozenYaw = nbt.method_10583("FrozenYaw"); frozenPitch = nbt.method_10583("FrozenPitch");
        statueMode = nbt.method_10577("StatueMode");
        recoveryBlackout = nbt.method_10550("RecoveryBlackout");
        recoveryHintPending = nbt.method_10577("RecoveryHintPending");
        traderRecoveryHint = nbt.method_10577("TraderRecoveryHint");
        canGiveUp = nbt.method_10577("CanGiveUp");
        coreDeath = nbt.method_10577("CoreDeath");
        flightGranted = nbt.method_10577("FlightGranted");
        syncedFlying = owner.method_37908().field_9236 && nbt.method_10577("Flying");
        protecting = nbt.method_10577("Protecting");
        guardianName = nbt.method_10558("Name");
        // coreId stays null when no "Core" tag exists, matching writeToNbt, which writes it only
        // when set.
        coreId = nbt.method_25928("Core") ? nbt.method_25926("Core") : null;
        ritualTicks = nbt.method_10550("RitualTicks");
        weatherTicks = class_3532.method_15340(nbt.method_10550("WeatherTicks"), 0, 72_000);
        // The guide id matters only for ritualRestrained's one-tick case, so it is ignored
        // elsewhere.
        ritualGuideId = owner.method_37908().field_9236 && ritualTicks == 1
                ? nbt.method_10550("RitualGuide") : 0;
        previousFood = nbt.method_10545("PreviousFood") ? nbt.method_10550("PreviousFood") : 20;
        previousSaturation = nbt.method_10583("PreviousSaturation");
        replacedHunger = nbt.method_10577("ReplacedHunger"); foodRemainder = nbt.method_10574("FoodRemainder");
        soulboundStage = nbt.method_10545("SoulboundStage")
                ? class_3532.method_15340(nbt.method_10550("SoulboundStage"), -2, 3) : -2;
        stageTwoHintShown = nbt.method_10577("StageTwoHintShown");
        pedestalSleeping = nbt.method_10577("PedestalSleeping");
        daySleep = nbt.method_10577("DaySleep");
    }

    /**
     * "Flying" is computed from flying() rather than a stored field, and "RitualGuide" is always
     * written, though the reader keeps it only on the field_9236 side.
     */
    public void writeToNbt(class_2487 nbt) {
        nbt.method_10549("Energy", energy); nbt.method_10556("Vision", vision); nbt.method_10556("Overdrive", overdrive);
        nbt.method_10569("SunlightTicks", sunlightTicks);
        nbt.method_10556("FlightGranted", flightGranted); nbt.method_10556("Flying", flying()); nbt.method_10556("Detached", detached);
        nbt.method_10556("Protecting", protecting); nbt.method_10582("Name", guardianName);
        nbt.method_10556("Deactivated", deactivated); nbt.method_10548("FrozenYaw", frozenYaw);
        nbt.method_10548("FrozenPitch", frozenPitch); nbt.method_10556("StatueMode", statueMode);
        nbt.method_10569("RecoveryBlackout", recoveryBlackout);
        nbt.method_10556("RecoveryHintPending", recoveryHintPending);
        nbt.method_10556("TraderRecoveryHint", traderRecoveryHint);
        nbt.method_10556("CanGiveUp", canGiveUp);
        nbt.method_10556("CoreDeath", coreDeath);
        if (coreId != null) nbt.method_25927("Core", coreId); nbt.method_10569("RitualTicks", ritualTicks);
        nbt.method_10569("WeatherTicks", weatherTicks);
        nbt.method_10569("RitualGuide", ritualGuideId);
        nbt.method_10569("PreviousFood", previousFood); nbt.method_10548("PreviousSaturation", previousSaturation);
        nbt.method_10556("ReplacedHunger", replacedHunger); nbt.method_10549("FoodRemainder", foodRemainder);
        nbt.method_10569("SoulboundStage", soulboundStage);
        nbt.method_10556("StageTwoHintShown", stageTwoHintShown);
        nbt.method_10556("PedestalSleeping", pedestalSleeping);
        nbt.method_10556("DaySleep", daySleep);
    }
}
