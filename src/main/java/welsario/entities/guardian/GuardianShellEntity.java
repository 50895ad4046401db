/*
 * Holds the state of a guardian shell, a golem body that can stand as a statue on its pedestal,
 * hold a core, guard a village or farm post, or carry a stored drake body. Stage, work,
 * weathering, wakefulness, equipment visuals, flight and the drake snapshot reach clients through
 * tracked data, and syncAppearance refreshes these from server fields on every update. On the
 * server, method_5773 decides recharging, the awake state and farm observation, then calls the
 * superclass, and tickEnergy then spends or restores energy. Alarms, pursuits and capture events
 * share the offender, alertUntil, pursuit and capture fields, and depletion, recharging and core
 * removal each clear them. method_5652 and method_5749 persist this state, and loading runs in an
 * order where later fields depend on earlier ones.
 */
package welsario.entities.guardian;

import io.github.apace100.apoli.component.PowerHolderComponent;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1408;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_4208;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.blocks.pedestal.GuardianOffering;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.golem.AbstractGolemEntity;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.golem.GolemDesignations;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.events.farm.FarmCoreRecovery;
import welsario.events.farm.FarmProtection;
import welsario.events.guardian.GuardianCaptureEvent;
import welsario.items.drakes.DrakeGearVisuals;
import welsario.items.golem.GolemCoreItem;
import welsario.items.guardian.GuardianEquipment;
import welsario.items.guardian.GuardianSpawnEgg;
import welsario.structures.farm.FarmMaintenance;
import welsario.structures.farm.FarmSite;

/**
 * Extends AbstractGolemEntity, which supplies the energy and core fields and the resident hooks
 * overridden here, such as reserveCapacity, socketAccessible, coreForDrop, onCoreRemoved and
 * onResidentCoreInstalled.
 */
public final class GuardianShellEntity extends AbstractGolemEntity {
    /**
     * Snapshot of a stored drake body. An empty compound marks an ordinary shell, and method_5674
     * derives drakeBody, drakeGear and drakeArmor from it whenever it changes.
     */
    private static final class_2940<class_2487> DRAKE_BODY = class_2945.method_12791(GuardianShellEntity.class, class_2943.field_13318);
    private boolean drakeBody;
    /**
     * Read from an empty compound until a DRAKE_BODY change replaces it.
     */
    private DrakeGearVisuals drakeGear = DrakeGearVisuals.read(new class_2487());
    /**
     * Filled only in method_5674 and only for slots of type field_6178, so drakeArmor(slot)
     * returns class_1799.field_8037 for other slots or before any snapshot arrives.
     */
    private final Map<class_1304, class_1799> drakeArmor = new EnumMap<>(class_1304.class);

    /** Body parts displayed by this shell. */
    private static final class_2940<class_2487> BODY_PARTS = class_2945.method_12791(GuardianShellEntity.class, class_2943.field_13318);

    private final BodyMorphState bodyParts = new BodyMorphState();
    /**
     * Last tracked compound applied on the client, compared by reference rather than by content.
     */
    private class_2487 lastBodyParts;

    /** On the client, refreshes from the tracked snapshot whenever it changes. */
    public BodyMorphState bodyParts() {
        // The snapshot is re-read only when the tracked compound object differs from the last one
        // applied. On the server, this returns the state that bodyParts(snapshot) installed,
        // unchanged.
        if (method_37908().field_9236 && lastBodyParts != field_6011.method_12789(BODY_PARTS)) {
            lastBodyParts = field_6011.method_12789(BODY_PARTS);
            bodyParts.readSnapshot(lastBodyParts);
        }
        return bodyParts;
    }

    /** Installs a body part snapshot and syncs a copy to clients. */
    public void bodyParts(class_2487 snapshot) {
        bodyParts.readSnapshot(snapshot);
        field_6011.method_12778(BODY_PARTS, snapshot.method_10553());
    }

    /**
     * Defaults to 3 in method_5693 and falls back to 3 when loading, which is the stage statue()
     * requires.
     */
    private static final class_2940<Integer> STAGE = class_2945.method_12791(GuardianShellEntity.class, class_2943.field_13327);
    /**
     * A nonzero work value blocks responding, alarms, socket access and method_5757.
     */
    private static final class_2940<Integer> WORK = class_2945.method_12791(GuardianShellEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> WEATHERED = class_2945.method_12791(GuardianShellEntity.class, class_2943.field_13323);
    private static final class_2940<Boolean> AWAKE = class_2945.method_12791(GuardianShellEntity.class, class_2943.field_13323);
    /** Synced while this shell is grabbing. */
    private static final class_2940<Boolean> GRABBING = class_2945.method_12791(GuardianShellEntity.class, class_2943.field_13323);
    /**
     * Holds the value GuardianEquipment.bodyVisuals computes from accessories.
     */
    private static final class_2940<Integer> EQUIPMENT = class_2945.method_12791(GuardianShellEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> FLYING = class_2945.method_12791(GuardianShellEntity.class, class_2943.field_13323);

    /** Previous owner of this shell, when known. */
    public UUID formerOwner;

    /** Item stacks dropped when the body breaks. */
    public class_2499 inventory = new class_2499();

    /** Worn gear; its visuals are synced through {@link #EQUIPMENT}. */
    public class_2499 accessories = new class_2499();

    /** Weathered once this reaches three in-game days. */
    public int weatherTicks;

    /**
     * Pedestal or spawner position. resident() is true exactly when this is non-null.
     */
    private class_2338 home;
    private FarmSite farm;
    private class_5321<class_1937> farmWorld;
    private boolean sentry;
    private boolean placedStatue;
    boolean closingPen;
    /**
     * depleted is set when energy reaches zero and cleared at GuardianEnergy.RESTART. recharging
     * is set below returnReserve and cleared only at home with half capacity.
     */
    private boolean depleted;
    private boolean recharging;
    /**
     * Counts consecutive sunlit, undocked ticks, capped at SUNLIGHT_ESCALATION_TICKS + 1.
     */
    private int sunlightTicks;
    /**
     * Position from the previous tickEnergy, used to charge for movement. It is null after
     * loading, so the first step costs no movement.
     */
    private class_243 previousPosition;
    public final GuardianMobNavigation routes;
    UUID offender;
    GuardianPursuit pursuit;
    /**
     * Game time until which the offender is chased. This is 1200 ticks after an alarm, or the
     * pursuit memory plus search time on a farm.
     */
    long alertUntil;
    /**
     * Set 100 ticks ahead by finishCapture when recollect is true.
     */
    long recaptureAfter;
    /** Active capture event, if any. */
    GuardianCaptureEvent capture;

    /**
     * routes is built before anything can switch flight mode, and energy is pushed to tracked data
     * only on the server.
     */
    public GuardianShellEntity(class_1299<? extends GuardianShellEntity> type, class_1937 world) { super(type, world, false); method_5971(); method_5977(true); method_49477(1.0F); method_5942().method_6354(true); routes = new GuardianMobNavigation(this); if (!world.field_9236) syncEnergy(); }
    protected void method_5959() { field_6201.method_6277(0, new GuardianVillageGoal(this)); }
    protected class_1408 method_5965(class_1937 world) { return GuardianMobNavigation.ground(this, world); }

    public static class_5132.class_5133 attributes() { return method_26828().method_26868(class_5134.field_23716, 26.0).method_26868(class_5134.field_23724, 15.0).method_26868(class_5134.field_23718, 1.0).method_26868(class_5134.field_23719, 0.27).method_26868(class_5134.field_23721, 6.0).method_26868(class_5134.field_23717, 48.0).method_26868(class_5134.field_23720, 0.3); }
    /**
     * DRAKE_BODY and BODY_PARTS are registered before super.method_5693 and the rest after it. The
     * defaults make a new shell a stage 3, idle statue with no equipment visuals.
     */
    @Override protected void method_5693() {
        field_6011.method_12784(DRAKE_BODY, new class_2487());
        field_6011.method_12784(BODY_PARTS, new class_2487());
        super.method_5693();
        field_6011.method_12784(STAGE, 3); field_6011.method_12784(WORK, 0); field_6011.method_12784(WEATHERED, false); field_6011.method_12784(AWAKE, false); field_6011.method_12784(GRABBING, false); field_6011.method_12784(EQUIPMENT, 0); field_6011.method_12784(FLYING, false);
    }

    public int stage() { return field_6011.method_12789(STAGE); }
    public boolean drake() { return drakeBody; }
    public boolean drakeResting() { return field_6011.method_12789(DRAKE_BODY).method_10577("PedestalRest"); }
    public boolean drakeEyeless() { return drake() && field_6011.method_12789(DRAKE_BODY).method_10577("Eyeless"); }
    public DrakeGearVisuals drakeGear() { return drakeGear; }
    public class_1799 drakeArmor(class_1304 slot) { return drakeArmor.getOrDefault(slot, class_1799.field_8037); }
    public IForm bodyForm() { return drake() ? DrakeGolem.FORM : RuneboundGuardian.FORMS[3]; }

    /** Stores the player's drake body, gear and armor visuals in this shell. */
    public void captureForm(class_1657 player) {
        // With no drake body on the player, the snapshot stays empty and the shell becomes an
        // ordinary one.
        DrakeGolemBody body = DrakeGolemBody.get(player);
        class_2487 snapshot = body == null ? new class_2487() : (class_2487) body.toTag();
        if (body != null) {
            snapshot.method_10566("GearVisuals", DrakeGearVisuals.of(player).write());
            class_2487 armor = new class_2487();
            for (class_1304 slot : class_1304.values()) {
                // Only slots of type field_6178 are written, keyed by method_5923, matching how
                // method_5674 reads them back.
                if (slot.method_5925() == class_1304.class_1305.field_6178) {
                    armor.method_10566(slot.method_5923(), player.method_6118(slot).method_7953(new class_2487()));
                }
            }
            snapshot.method_10566("ArmorVisuals", armor);
        }
        field_6011.method_12778(DRAKE_BODY, snapshot);
        // Checked after the snapshot is stored, so the attributes change only when the new
        // snapshot made drake() true.
        if (drake()) {
            method_5996(class_5134.field_23716).method_6192(player.method_6063());
            method_5996(class_5134.field_23724).method_6192(10.0);
        }
    }

    /** Sets this shell up as a vacant drake model resting on its pedestal. */
    public void prepareDrakeModel(class_2338 home, class_2680 pedestal) {
        class_2487 drake = new class_2487();
        // CoreAbsent and PedestalRest mark a vacant body. restoreForm clears both when the body
        // goes back to a player.
        drake.method_10556("CoreAbsent", true);
        drake.method_10556("PedestalRest", true);
        field_6011.method_12778(DRAKE_BODY, drake);
        // Starts full, at the same drake capacity that reserveCapacity reports for drakes.
        energy = DrakeGolemBody.ENERGY_CAPACITY;
        DrakePedestal.positionNewBody(this, home, pedestal);
        method_5665(class_2561.method_43471("entity.ssc-extras.vacant_drake_model"));
        syncAppearance();
    }

    /** Restores the stored drake body onto the player. */
    public void restoreForm(class_1657 player) {
        DrakeGolemBody body = DrakeGolemBody.get(player);
        // Does nothing when the shell holds no drake or the player has no drake body.
        if (!drake() || body == null) return;
        class_2487 tag = field_6011.method_12789(DRAKE_BODY).method_10553();
        // SharedEnergy is set and the rest, statue and coreless flags are cleared before
        // body.fromTag, so the player's body carries none of the shell's resting state.
        tag.method_10556("SharedEnergy", true);
        tag.method_10556("CoreAbsent", false);
        tag.method_10556("StatueMode", false);
        tag.method_10556("PedestalRest", false);
        body.fromTag(tag);
        PowerHolderComponent.syncPower(player, body.getType());
    }

    /**
     * Only DRAKE_BODY changes rebuild the drake fields. method_18382 is called after drakeBody is
     * updated, and method_18377 and method_18394 answer from drake().
     */
    @Override public void method_5674(class_2940<?> data) {
        super.method_5674(data);
        if (DRAKE_BODY.equals(data)) {
            class_2487 snapshot = field_6011.method_12789(DRAKE_BODY);
            drakeBody = !snapshot.method_33133();
            method_18382();
            drakeGear = DrakeGearVisuals.read(snapshot.method_10562("GearVisuals"));
            // Rebuilt from the new snapshot so that no stacks from an earlier snapshot remain.
            drakeArmor.clear();
            for (class_1304 slot : class_1304.values()) {
                if (slot.method_5925() == class_1304.class_1305.field_6178) {
                    drakeArmor.put(slot, class_1799.method_7915(snapshot.method_10562("ArmorVisuals").method_10562(slot.method_5923())));
                }
            }
        }
    }

    @Override public class_4048 method_18377(class_4050 pose) { return drake() ? class_4048.method_18385(DrakeGolemBody.WIDTH, DrakeGolemBody.HEIGHT) : super.method_18377(pose); }
    @Override protected float method_18394(class_4050 pose, class_4048 dimensions) { return drake() ? DrakeGolemBody.EYE_HEIGHT : super.method_18394(pose, dimensions); }
    public void stage(int value) { field_6011.method_12778(STAGE, value); }
    public int work() { return field_6011.method_12789(WORK); }
    public void work(int value) { field_6011.method_12778(WORK, value); }
    /**
     * Drakes read the Weathered flag from their snapshot, and other shells use the WEATHERED value
     * that syncAppearance derives from weatherTicks.
     */
    public boolean weathered() { return drake() ? field_6011.method_12789(DRAKE_BODY).method_10577("Weathered") : field_6011.method_12789(WEATHERED); }
    public boolean awake() { return field_6011.method_12789(AWAKE); }
    /** Only a shell holding a core can be awake. */
    void awake(boolean value) { field_6011.method_12778(AWAKE, value && !core.method_7960()); }
    public boolean grabbing() { return field_6011.method_12789(GRABBING); }
    public void grabbing(boolean value) { field_6011.method_12778(GRABBING, value); }
    public int equipment() { return field_6011.method_12789(EQUIPMENT); }
    public class_2338 home() { return home; }
    public boolean sentry() { return sentry; }
    public boolean resident() { return home != null; }
    public FarmSite farm() { return farm; }
    public class_4208 farmPost() { return farm == null || home == null ? null : class_4208.method_19443(farmWorld, home); }

    /** Keeps the pen pending until the farm's waiting gates have closed. */
    public void closeTrainingPen() { closingPen = farm != null && !farm.closeWaitingGates(this); }
    public final FarmMaintenance.Work farmMaintenance = new FarmMaintenance.Work();
    public static final double FARM_SIGHT_RANGE = 320.0;

    public boolean repairApproach(class_243 target) { return repairApproach(target, true); }

    /**
     * Wakes the shell, then stops and returns true once withinRange holds and method_5707 to the
     * target is below 1.44. Otherwise it reissues the route at speed 0.9 only when field_6012 is a
     * multiple of 10 or the navigation reports method_6357, so the route is not requested on every
     * call.
     */
    public boolean repairApproach(class_243 target, boolean withinRange) {
        awake(true);
        if (withinRange && method_5707(target) < 1.44) { routes.stop(false); return true; }
        if (field_6012 % 10 == 0 || method_5942().method_6357()) routes.moveTo(target, 0.9, false);
        return false;
    }

    public void stopRepair() { routes.stop(false); }

    /**
     * Within the same 1.44 threshold that repairApproach uses, the target counts as reachable
     * without asking routes.
     */
    public boolean canReachRepair(class_243 target) {
        return method_5707(target) < 1.44 || routes.reachable(target);
    }

    /**
     * Drakes use the drake capacity; other shells get 200, or 1000 while serving a farm.
     */
    @Override protected double reserveCapacity() { return drake() ? DrakeGolemBody.ENERGY_CAPACITY : farm == null ? 200.0 : 1000.0; }

    /**
     * Requires home to be set, because it is passed as the post to serveFarmPost. Energy is filled
     * only after the farm is assigned, and an inactive core is swapped for a resident core before
     * naming.
     */
    public void farmDuty(FarmSite ground) {
        serveFarmPost(ground, home);
        energy = energyCapacity();
        if (core.method_31574(GuardianCores.INACTIVE_CORE)) core = newResidentCore();
        nameResident(true);
        syncAppearance();
    }
    @Override protected String residentRole() { return farm == null ? "entity.ssc-extras.guardian.designation" : "entity.ssc-extras.farm_guardian"; }
    private void nameEmptyResident() {
        // Acts only for resident, non-drake shells on a server world whose server reports
        // method_18854. The serial comes from GolemDesignations, which is passed an empty string.
        if (resident() && !drake() && method_37908() instanceof class_3218 world && world.method_8503().method_18854()) {
            String serial = GolemDesignations.reserve(world.method_8503(), method_5667(), "", method_6051());
            method_5665(class_2561.method_43469("entity.ssc-extras.guardian.coreless_designation", serial));
        }
    }
    @Override public void residentLoaded() {
        // A coreless resident gets a generated designation unless its name already has class_2585
        // content. Inactive cores are upgraded, and a sentry with resident AI becomes a regular
        // resident through onResidentCoreInstalled before the superclass runs.
        if (!resident() || drake()) return;
        if (core.method_7960()) {
            class_2561 designation = method_5797();
            if (designation == null || !(designation.method_10851() instanceof class_2585)) nameEmptyResident();
            return;
        }
        if (core.method_31574(GuardianCores.INACTIVE_CORE)) core = newResidentCore();
        if (!hasResidentAi()) return;
        if (sentry) onResidentCoreInstalled();
        super.residentLoaded();
    }
    public void serveFarmPost(FarmSite ground, class_2338 post) {
        // Binds the shell to a post in the current world and clears sentry. It also raises
        // field_23717 to FARM_SIGHT_RANGE, which method_5749 reapplies for loaded farm shells.
        farm = ground;
        farmWorld = method_37908().method_27983();
        home = post.method_10062();
        sentry = false; method_5977(false);
        syncEnergy();
        method_5996(class_5134.field_23717).method_6192(FARM_SIGHT_RANGE);
    }
    /** True for the current offender while its alert lasts. */
    public boolean respondingTo(class_1309 candidate) {
        // A null offender never matches, because the candidate's UUID is the receiver of equals.
        return candidate.method_5667().equals(offender) && method_37908().method_8510() <= alertUntil;
    }
    public boolean seesFarmTarget(class_1309 candidate) { return farm != null && GuardianPursuit.detects(this, candidate); }

    /**
     * Uses the same guard as alarm and also requires the alert to be absent or expired, so a shell
     * that is mid-alert does not take a second response.
     */
    public boolean canRespond() { return resident() && powered() && hasResidentAi() && !recharging && method_5805() && work() == 0 && capture == null && (offender == null || method_37908().method_8510() > alertUntil); }
    /**
     * Ignores other ids. clearCaptureAlert, by contrast, leaves the pursuit in place.
     */
    public void clearOffender(UUID id) { if (id.equals(offender)) { offender = null; alertUntil = 0; pursuit = null; } }
    public void clearCaptureAlert() { offender = null; alertUntil = 0; }
    /** Ends the given capture; optionally blocks a new capture for 100 ticks. */
    public void finishCapture(GuardianCaptureEvent finished, boolean recollect, class_3218 world) {
        // The identity check keeps a newer capture in place when an older one finishes late.
        if (capture == finished) capture = null;
        grabbing(false);
        // Passes true to stop unless the shell is both recharging and powered.
        routes.stop(!recharging() || !powered());
        if (recollect) recaptureAfter = world.method_8510() + 100;
    }

    public boolean flying() { return field_6011.method_12789(FLYING); }
    public boolean powered() { return energy > 0 && !depleted; }
    public boolean recharging() { return recharging; }

    @Override protected float method_49484() { return flying() ? method_6029() * 0.25F : super.method_49484(); }

    void flightMode(boolean aerial) {
        // Flight is forced off unless the shell is resident, powered and holding a core.
        aerial &= resident() && powered() && !core.method_7960();
        // Navigation and move control are swapped only on an actual change, after method_6340 is
        // called on the outgoing navigation.
        if (aerial != flying()) {
            field_6189.method_6340();
            field_6189 = aerial ? routes.air : routes.ground;
            field_6207 = aerial ? routes.flight : routes.walking;
            field_6011.method_12778(FLYING, aerial);
        }
        // These run on every call, so repeated aerial calls keep field_6017 at zero.
        method_5875(aerial);
        if (aerial) field_6017 = 0.0F;
    }
    /**
     * Non-resident shells give class_1799.field_8037. Residents pick one of four eggs by sentry
     * and weathered.
     */
    public class_1799 method_31480() { return resident() ? (sentry ? (weathered() ? GuardianSpawnEgg.WEATHERED_SENTRY : GuardianSpawnEgg.SENTRY) : (weathered() ? GuardianSpawnEgg.WEATHERED_GUARDIAN : GuardianSpawnEgg.GUARDIAN)).method_7854() : class_1799.field_8037; }
    @Override public boolean statue() { return stage() == 3 && work() == 0 && !awake(); }
    public boolean placedStatue() { return placedStatue; }

    /** Holds a resident statue in place. */
    public void holdPlacedStatue() {
        // Ignored unless the shell is resident and in statue(). Once set, placedStatue keeps the
        // shell asleep in method_5773 until alarm or onResidentCoreInstalled clears it.
        if (!resident() || !statue()) return;
        placedStatue = true; routes.stop(true);
    }

    public void villageResident(class_2338 spawner, boolean sentry, boolean weathered) {
        home = spawner.method_10062(); this.sentry = sentry;
        // weathered sets weatherTicks straight to 72000, the threshold syncAppearance tests, so
        // the shell shows as weathered at once.
        weatherTicks = weathered ? 24000 * 3 : 0;
        energy = 200.0;
        accessories = GuardianEquipment.bodySet();
        method_5665(class_2561.method_43471(sentry ? "entity.ssc-extras.guardian_sentry" : "entity.ssc-extras.village_guardian"));
        // Sentries start coreless with a coreless designation; guardians get a resident core and a
        // resident name.
        core = sentry ? class_1799.field_8037 : newResidentCore();
        if (sentry) nameEmptyResident();
        else nameResident(false);
        method_5977(false);
        syncAppearance();
    }
    private void syncAppearance() {
        // Called at the end of every server method_5773, so weathering, core, equipment and energy
        // visuals follow the fields without separate sync calls.
        field_6011.method_12778(WEATHERED, weatherTicks >= 24000 * 3);
        syncCore();
        field_6011.method_12778(EQUIPMENT, GuardianEquipment.bodyVisuals(accessories));
        syncEnergy();
    }

    /** Alerts this guardian to an offender; farm guardians also start a pursuit. */
    public void alarm(class_1309 target) {
        // Same conditions as canRespond except the alert check, so a new alarm can retarget a
        // shell that is already alerted.
        if (!resident() || !powered() || !hasResidentAi() || recharging || !method_5805() || work() != 0 || capture != null) return;
        placedStatue = false;
        offender = target.method_5667();
        // For example, an alarm at game time 5000 lasts until 6200 for a village shell.
        alertUntil = method_37908().method_8510() + 1200;
        awake(true);
        if (farm != null) {
            pursuit = new GuardianPursuit(this, target);
            // Farm alerts replace the 1200 ticks with the pursuit's location memory plus its
            // search time.
            alertUntil = method_37908().method_8510() + GuardianPursuit.LOCATION_MEMORY + GuardianPursuit.SEARCH_TIME;
        }
    }

    /**
     * Has effect only when the block entity at home is a GuardianOffering, which is then asked to
     * drop this shell's UUID.
     */
    void releaseHome() { if (home != null && method_37908().method_8321(home) instanceof GuardianOffering offering) offering.releaseResident(method_5667()); }

    @Override public boolean method_5810() { return false; }
    @Override public boolean method_5757() { return work() == 0 && super.method_5757(); }
    public boolean method_5974(double distance) { return false; }

    @Override public void method_5773() {
        // Resident state is decided before super.method_5773 runs.
        if (!method_37908().field_9236 && resident()) {
            boolean alive = hasResidentAi();
            // A resident without resident AI gives up its capture, flight route and farm offender.
            if (!alive) {
                if (capture != null) capture.finish();
                if (flying()) routes.stop(true);
                if (farm != null && offender != null) clearOffender(offender);
            }
            // At home means method_5707 to the pedestal position is under 0.1 and the pedestal is
            // intact.
            boolean atHome = method_5707(GuardianPedestal.position(home)) < 0.1
                    && GuardianPedestal.intact(method_37908(), home);
            // With a capacity of 200, a shell that starts recharging keeps recharging until it is
            // at home with at least 100 energy.
            if (energy < returnReserve()) recharging = true;
            else if (atHome && energy >= energyCapacity() / 2.0) recharging = false;
            if (recharging) {
                if (capture != null) capture.finish();
                offender = null;
                pursuit = null;
            }
            // Runs once per 20 ticks of game time, and only while the shell is idle: no offender,
            // not a placed statue, and method_5987 false.
            if (farm != null && offender == null && !placedStatue && !method_5987() && method_37908().method_8510() % 20 == 0) {
                FarmProtection.observePlayers(this);
                FarmProtection.observeMobs(this);
            }
            // The shell stays awake while capturing, chasing an unexpired offender, closing a pen
            // or away from home. A non-sentry also stays awake when method_8530 is false and it is
            // not recharging. Lack of power, a placed statue or missing AI overrides all of these.
            awake(powered() && !placedStatue && alive && (capture != null || (offender != null && method_37908().method_8510() <= alertUntil && !recharging) || closingPen || !atHome || (!sentry && !method_37908().method_8530() && !recharging)));
        }
        super.method_5773();
        // Energy is spent after super.method_5773, and only for living residents.
        if (!method_37908().field_9236 && resident() && method_5805()) tickEnergy();
        // Any shell holding a core, resident or not, reports to GuardianCores and is marked
        // occupied when the core's owner is found online.
        if (!method_37908().field_9236 && !core.method_7960()) {
            GuardianCores.observe(core, this, "shell");
            class_3222 owner = GuardianCores.owner(method_5682(), core);
            if (owner != null) GuardianCores.occupy(owner, this, core);
        }
        if (!method_37908().field_9236) syncAppearance();
    }

    /** Energy needed to fly back to the pedestal, plus a margin of 20. */
    private double returnReserve() {
        // Travel time is distance divided by 0.1 per tick. At 10 blocks that is 100 ticks, giving
        // a reserve of 20 + 100 × (activity cost + sunlight drain at the highest escalation).
        double distance = method_19538().method_1022(GuardianPedestal.position(home));
        double ticks = distance / 0.1;
        double sunlight = GuardianBodyPower.sunlit(this) ? GuardianEnergy.sunlight(200.0, GuardianEnergy.SUNLIGHT_ESCALATION_TICKS + 1) : 0.0;
        return 20.0 + ticks * (GuardianEnergy.activity(3, 0.1, false, true) + sunlight);
    }

    private void tickEnergy() {
        // Uses the same test as the at-home check in method_5773: pedestal intact and method_5707
        // below 0.1.
        boolean docked = GuardianPedestal.intact(method_37908(), home)
                && method_5707(GuardianPedestal.position(home)) < 0.1;
        // A docked, sleeping shell gains PEDESTAL_RECHARGE and an awake one pays for movement. A
        // shell that is neither pays nothing here.
        if (docked && !awake()) energy += GuardianEnergy.PEDESTAL_RECHARGE;
        else if (awake()) {
            // Movement is zero on the first tick after loading, or when method_5707 to the
            // previous position is 16 or more, so a jump in position is not charged.
            double movement = previousPosition == null || method_5707(previousPosition) >= 16
                    ? 0.0 : method_19538().method_1022(previousPosition);
            energy -= GuardianEnergy.activity(3, movement, false, flying());
        }
        // Resets when docked or not sunlit. Otherwise it climbs by one per tick up to the same cap
        // that method_5749 enforces.
        sunlightTicks = docked || !GuardianBodyPower.sunlit(this) ? 0 : Math.min(sunlightTicks + 1, GuardianEnergy.SUNLIGHT_ESCALATION_TICKS + 1);
        // Sunlight drain applies whether the shell is awake or not, and the result is clamped to
        // energyCapacity.
        energy = GuardianEnergy.clamp(energy - GuardianEnergy.sunlight(200.0, sunlightTicks), energyCapacity());
        // Depletion triggers once: it finishes the capture, stops routes, puts the shell to sleep
        // and clears the offender and pursuit.
        if (energy <= 0 && !depleted) {
            depleted = true;
            if (capture != null) capture.finish();
            routes.stop(true);
            awake(false); offender = null; pursuit = null;
        }
        else if (depleted && energy >= GuardianEnergy.RESTART) depleted = false;
        previousPosition = method_19538();
        // Flying shells keep field_6017 at zero on every energy update.
        if (flying()) field_6017 = 0.0F;
    }

    @Override protected boolean socketAccessible() { return work() == 0; }
    @Override protected boolean acceptsResidentCore() { return !drake(); }
    @Override protected class_1799 coreForDrop() {
        // A resident holding an inactive core has it replaced by a resident core before the drop.
        // A farm shell with resident AI marks the dropped core with its post and UUID.
        if (resident() && core.method_31574(GuardianCores.INACTIVE_CORE)) {
            core = newResidentCore(); nameResident(false);
        }
        class_1799 dropped = core;
        if (farm != null && hasResidentAi()) GolemCoreItem.markPost(dropped, farm, farmPost(), method_5667());
        return dropped;
    }
    @Override protected void onCoreRemoved(class_3222 actor) {
        // Removing the core renames the shell as coreless, ends any capture and alert, stops it,
        // and on a farm counts as an offence by the actor.
        nameEmptyResident();
        if (capture != null) capture.finish();
        clearCaptureAlert(); pursuit = null; routes.stop(true); awake(false);
        if (farm != null) FarmProtection.offence(actor, farm);
    }
    /** Coreless shells accept a guardian core that carries no AI type. */
    @Override protected class_1269 method_5992(class_1657 actor, class_1268 hand) {
        class_1799 stack = actor.method_5998(hand);
        // Only guardian cores with no AI type are handled here; anything else goes to the
        // superclass.
        if (stack.method_31574(GuardianCores.CORE) && !corePresent() && socketAccessible() && GolemCoreItem.aiType(stack) == null) {
            // The client reports success without inserting, and the server's result depends on
            // insertCore.
            if (method_37908().field_9236) return class_1269.field_5812;
            return insertCore(stack) ? class_1269.field_21466 : class_1269.field_5814;
        }
        return super.method_5992(actor, hand);
    }
    @Override public boolean insertCore(class_1799 stack) {
        // Stacks without a GuardianCores id take the superclass path. Identified cores must also
        // pass GuardianCores.valid, and a single item is taken through method_7971(1).
        if (GuardianCores.id(stack) == null) return super.insertCore(stack);
        if (method_37908().field_9236 || !method_5805() || corePresent() || !socketAccessible() || !GuardianCores.valid(method_5682(), stack)) return false;
        core = stack.method_7971(1); syncCore();
        GuardianCores.observe(core, this, "shell");
        class_3222 owner = GuardianCores.owner(method_5682(), core);
        if (owner != null) GuardianCores.occupy(owner, this, core);
        return true;
    }
    @Override protected void onResidentCoreInstalled() {
        // A shell that was not yet resident takes its home from the pedestal beneath it, or from
        // its own block position when there is none.
        if (!resident()) { home = GuardianPedestal.beneath(this); if (home == null) home = method_24515(); }
        sentry = false; method_5977(false); placedStatue = false;
    }

    @Override public void method_6078(class_1282 source) {
        // Server only: ends the capture, releases the home offering, drops stored items and
        // empties both lists before the superclass runs. Accessory entries keep their item under
        // the Stack key.
        if (!method_37908().field_9236) {
            if (capture != null) capture.finish();
            FarmCoreRecovery.bodyBroken(this);
            releaseHome();
            for (int i = 0; i < inventory.size(); i++) method_5775(class_1799.method_7915(inventory.method_10602(i)));
            for (int i = 0; i < accessories.size(); i++) method_5775(class_1799.method_7915(accessories.method_10602(i).method_10562("Stack")));
            inventory.clear();
            accessories.clear();
        }
        super.method_6078(source);
    }

    @Override public boolean method_5643(class_1282 source, float amount) {
        boolean damaged = super.method_5643(source, amount);
        // Only damage that landed on a farm shell is reported, with the source from method_5529
        // and the shell's block position.
        if (damaged && farm != null && method_37908() instanceof class_3218 world) FarmProtection.offence(world, source.method_5529(), method_24515());
        return damaged;
    }

    @Override public void method_5650(class_1297.class_5529 reason) {
        // A capture is finished on removal as well as on death.
        if (!method_37908().field_9236 && capture != null) capture.finish();
        super.method_5650(reason);
    }

    @Override public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        bodyParts.write(nbt);
        if (formerOwner != null) nbt.method_25927("FormerOwner", formerOwner);
        nbt.method_10566("BodyItems", inventory);
        nbt.method_10566("BodyAccessories", accessories);
        // Written only for drakes. A shell saved without it loads with an empty snapshot and stays
        // ordinary.
        if (drake()) nbt.method_10566("DrakeBody", field_6011.method_12789(DRAKE_BODY).method_10553());
        nbt.method_10569("GuardianStage", stage()); nbt.method_10569("Work", work()); nbt.method_10569("Weather", weatherTicks);
        nbt.method_10549("Energy", energy);
        if (home != null) nbt.method_10544("VillageHome", home.method_10063());
        // Farm state is saved as the farm's origin plus the world id of the post.
        if (farm != null) { nbt.method_10544("FarmOrigin", farm.origin().method_10063()); nbt.method_10582("FarmPostWorld", farmWorld.method_29177().toString()); }
        if (closingPen) nbt.method_10556("ClosingTrainingPen", true);
        nbt.method_10556("VillageSentry", sentry); nbt.method_10556("VillageAwake", awake());
        nbt.method_10556("VillagePlacedStatue", placedStatue);
        nbt.method_10556("VillageDepleted", depleted); nbt.method_10556("VillageRecharging", recharging); nbt.method_10569("VillageSunlightTicks", sunlightTicks);
        if (offender != null) nbt.method_25927("VillageOffender", offender);
        nbt.method_10544("VillageAlertUntil", alertUntil); nbt.method_10544("RecaptureAfter", recaptureAfter);
    }

    @Override public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        // Set first, so drake() is already current when reserveCapacity is used for the energy
        // clamp below.
        field_6011.method_12778(DRAKE_BODY, nbt.method_10562("DrakeBody").method_10553());
        bodyParts(nbt.method_10562("WelsaRioBodyMorph"));
        formerOwner = nbt.method_25928("FormerOwner") ? nbt.method_25926("FormerOwner") : null;
        inventory = nbt.method_10554("BodyItems", 10);
        accessories = nbt.method_10554("BodyAccessories", 10);
        stage(nbt.method_10545("GuardianStage") ? nbt.method_10550("GuardianStage") : 3);
        work(nbt.method_10550("Work"));
        weatherTicks = nbt.method_10550("Weather");
        energy = nbt.method_10574("Energy");
        // home must be read before farm, because a farm is rebuilt only for resident shells, and
        // farm then gates closingPen, sight range and the energy cap.
        home = nbt.method_10545("VillageHome") ? class_2338.method_10092(nbt.method_10537("VillageHome")) : null;
        farm = nbt.method_10545("FarmOrigin") && resident() ? new FarmSite(class_2338.method_10092(nbt.method_10537("FarmOrigin"))) : null;
        class_2960 farmWorldId = nbt.method_10545("FarmPostWorld") ? class_2960.method_12829(nbt.method_10558("FarmPostWorld")) : null;
        // Without a stored world id, the farm world defaults to the current world.
        farmWorld = farmWorldId == null ? method_37908().method_27983() : class_5321.method_29179(class_7924.field_41223, farmWorldId);
        closingPen = farm != null && nbt.method_10577("ClosingTrainingPen");
        if (farm != null) method_5996(class_5134.field_23717).method_6192(FARM_SIGHT_RANGE);
        // For example, a non-drake farm shell keeps up to 1000 energy while a village shell is cut
        // to 200.
        energy = GuardianEnergy.clamp(energy, reserveCapacity());
        // A resident loaded with no energy comes back depleted, and one below 20 comes back
        // recharging, even if the saved flags were false.
        depleted = nbt.method_10577("VillageDepleted") || resident() && energy <= 0.0;
        recharging = nbt.method_10577("VillageRecharging") || resident() && energy < 20.0;
        sunlightTicks = class_3532.method_15340(nbt.method_10550("VillageSunlightTicks"), 0, GuardianEnergy.SUNLIGHT_ESCALATION_TICKS + 1);
        previousPosition = null;
        // Flight is forced off, restoring ground navigation and move control.
        flightMode(false);
        sentry = nbt.method_10577("VillageSentry");
        offender = nbt.method_25928("VillageOffender") ? nbt.method_25926("VillageOffender") : null;
        placedStatue = resident() && nbt.method_10577("VillagePlacedStatue");
        // Applied after placedStatue is known; a placed statue or a coreless shell loads asleep.
        awake(!placedStatue && nbt.method_10577("VillageAwake"));
        alertUntil = nbt.method_10537("VillageAlertUntil");
        recaptureAfter = nbt.method_10537("RecaptureAfter");
        pursuit = null;
        // Farm alerts are dropped on loading, while village alerts keep their offender and
        // deadline.
        if (farm != null) { offender = null; alertUntil = 0; }
        method_5977(!resident());
        syncAppearance();
    }
}
