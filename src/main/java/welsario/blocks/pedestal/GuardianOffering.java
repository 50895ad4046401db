/*
 * Block entity on a guardian pedestal with two jobs: keeping the guardian shell that lives there,
 * and timing an offering flight for a player standing on it. A resident is either pending
 * (residentKind set, spawned by tick once the pedestal is intact) or spawned (its UUID stored);
 * restoreFarmGuard rebuilds a broken farm guard from a core item. A flight starts through
 * standing/start or captureFlight, which store target and started; tick then cancels it or, after
 * DURATION ticks, fits equipment and clears the offering on all four parts. Fields persist through
 * NBT, and sync pushes state changes to clients.
 */
package welsario.blocks.pedestal;

import java.util.Arrays;
import java.util.UUID;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4208;
import net.minecraft.class_7923;

import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.NpcEvent;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.farm.FarmConversionState;
import welsario.events.farm.FarmPlots;
import welsario.events.guardian.GuardianCaptureEvent;
import welsario.events.guardian.GuardianWorldState;
import welsario.items.golem.GolemCoreItem;
import welsario.items.guardian.GuardianEquipment;
import welsario.structures.farm.DrakeFarmLayout;
import welsario.structures.farm.FarmSite;

public final class GuardianOffering extends class_2586 {
    /**
     * Ticks of world time a normal flight must last: one started at time 1000 is first completed
     * at 1024.
     */
    public static final int DURATION = 24;

    public static final class_2591<GuardianOffering> TYPE =
        FabricBlockEntityTypeBuilder.create(GuardianOffering::new,
            GuardianPedestal.BLOCK).build();

    /**
     * UUID of the player whose flight is running; null means no flight, and start and
     * captureFlight both refuse while it is set.
     */
    public UUID target;
    public long started;
    /**
     * Pending resident kind: 0 means none pending, and createResident accepts only 1 or 2.
     */
    private int residentKind;
    private boolean residentWeathered;
    private UUID resident;
    private FarmSite farm;
    /**
     * Kept between 1 and 6 by every write in this class.
     */
    private int farmLayoutVersion = 1;
    /**
     * Marks a flight begun by captureFlight; tick never completes such a flight and only checks
     * whether to cancel it.
     */
    private boolean captureFitting;

    public GuardianOffering(class_2338 pos, class_2680 state) {
        super(TYPE, pos, state);
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41181,
            RuneboundGuardian.id("guardian_offering"), TYPE);
    }

    public boolean available() {
        return method_11010().method_11654(GuardianPedestal.OFFERING);
    }

    public boolean hasResident() {
        // Counts both a pending kind and an already spawned body.
        return resident != null || residentKind != 0;
    }

    public void prepareResident(int kind, boolean weathered) {
        // Only one resident is allowed: a pending kind or a recorded body blocks a new one.
        if (resident != null || residentKind != 0) return;
        residentKind = kind;
        residentWeathered = weathered;
        method_5431();
    }

    public void prepareFarmResident(FarmSite site) {
        prepareFarmResident(site, 1);
    }

    public void prepareFarmResident(FarmSite site, int layoutVersion) {
        if (hasResident()) return;
        // Clamped, so 9 becomes 6 and 0 becomes 1.
        farmLayoutVersion = class_3532.method_15340(layoutVersion, 1, 6);
        farm = site;
        prepareResident(1, false);
    }

    public void releaseResident(UUID id) {
        // id must not be null since equals is called on it; an id that doesn't match the recorded
        // resident changes nothing.
        if (!id.equals(resident)) return;
        resident = null;
        method_5431();
    }

    public boolean restoreFarmGuard(class_3218 world,
            GolemCoreItem.Post post, GuardianShellEntity spare,
            class_1799 cube, NpcEvent event) {
        // The post must name this position as home, match what the cube reports, and sit at one of
        // the layout's guardian homes relative to the farm origin.
        if (!field_11867.equals(post.home()) || !post.equals(
            GolemCoreItem.post(cube, world)
        ) || !Arrays.asList(DrakeFarmLayout.GUARDIAN_HOMES).contains(
            field_11867.method_10059(post.farm().origin())
        )) return false;
        FarmConversionState state = FarmConversionState.get(
            world.method_8503());
        class_4208 key = class_4208.method_19443(world.method_27983(),
            field_11867);
        // The broken guard recorded for this world and position must be the post's body, and a
        // farm already stored here must be the post's farm.
        if (!post.body().equals(state.brokenGuards.get(key)) ||
            farm != null && !farm.equals(post.farm())) return false;
        releaseResident(post.body());
        if (!GuardianPedestal.vacant(world, field_11867, null, event)) {
            return false;
        }
        GuardianShellEntity body =
            spare != null ? spare :
            GuardianCores.SHELL.method_5883(world);
        // Only a blank shell may be reused: not a drake or resident, no former owner, an empty
        // core and work 0.
        if (body == null || body.drake() || body.resident() ||
            body.formerOwner != null || !body.core.method_7960() ||
            body.work() != 0) {
            return false;
        }
        class_243 at = GuardianPedestal.position(field_11867);
        // The shell's bounding box, placed at the pedestal position, must not collide with
        // anything.
        if (!world.method_8587(
            body, body.method_18377(body.method_18376())
                .method_30757(at)
        )) {
            return false;
        }
        if (spare == null) {
            body.villageResident(field_11867, true, false);
        }
        body.method_5808(
            at.field_1352, at.field_1351, at.field_1350, 0.0F, 0.0F
        );
        if (spare == null && !world.method_8649(body)) return false;
        body.serveFarmPost(post.farm(), field_11867);
        if (!body.insertCore(cube)) {
            // A shell spawned by this call is dropped again if the core won't go in; a passed-in
            // spare is left alone.
            if (spare == null) body.method_31472();
            return false;
        }
        farm = post.farm();
        resident = body.method_5667();
        FarmPlots.tagResident(body, FarmPlots.layoutVersion(
            world, farm));
        // Success clears the broken-guard record, so the same restore cannot pass the earlier
        // check again.
        state.brokenGuards.remove(key);
        state.method_80();
        method_5431();
        return true;
    }

    private void spawnResident(class_3218 server) {
        // Runs every tick; since createResident resets residentKind only on success, a failed
        // spawn is retried on the next tick.
        if (residentKind == 0 ||
            !GuardianPedestal.intact(server, field_11867)) return;
        createResident(server, residentKind, residentWeathered);
    }

    public GuardianShellEntity spawnResident(class_3218 server, int kind,
            boolean weathered) {
        // Returns null when a resident exists or pending, or when the pedestal is not vacant.
        return hasResident() || !GuardianPedestal.vacant(
            server, field_11867, null, null
        ) ? null :
            createResident(server, kind, weathered);
    }

    private GuardianShellEntity createResident(class_3218 server, int kind,
            boolean weathered) {
        if (kind != 1 && kind != 2) return null;
        GuardianShellEntity body = GuardianCores.SHELL.method_5883(server);
        if (body == null) return null;
        class_243 position = GuardianPedestal.position(field_11867);
        body.method_5808(
            position.field_1352, position.field_1351,
            position.field_1350, 0.0F, 0.0F
        );
        // Returns null without spawning if the world rejects the body at that spot, leaving any
        // pending kind in place.
        if (!server.method_17892(body)) return null;
        // Kind 2 is passed as the first flag; kind 1 passes false.
        body.villageResident(field_11867, kind == 2, weathered);
        if (farm != null) body.farmDuty(farm);
        if (farm != null) FarmPlots.tagResident(body, farmLayoutVersion);
        if (!server.method_8649(body)) return null;
        // Recording the UUID and clearing the pending kind here moves the resident from pending to
        // spawned.
        resident = body.method_5667();
        residentKind = 0;
        method_5431();
        return body;
    }

    public static void standing(class_3222 player) {
        // Entry point per player: only players on the ground who pass the eligibility check are
        // considered.
        if (!player.method_24828() ||
            !GuardianEquipment.eligible(player)) return;
        class_2338 pos = GuardianPedestal.beneath(player);
        if (pos != null && player.method_37908().method_8321(
            pos) instanceof GuardianOffering offering) {
            offering.start(player);
        }
    }

    public boolean start(class_3222 player) {
        // Every gate must hold: offering flag on, no resident, no flight running, eligible with
        // free slots, pedestal intact, and within 8 blocks (64 is 8 squared).
        if (field_11863 == null || !available() || hasResident() ||
            target != null || !GuardianEquipment.eligible(player) ||
            !GuardianEquipment.hasSlots(player) ||
            !GuardianPedestal.intact(field_11863, field_11867) ||
            player.method_5707(
                GuardianPedestal.position(field_11867)
            ) > 64.0) return false;
        // A pedestal whose reservation has an owner, or that any guardian village in this world
        // uses, never starts a flight.
        if (DrakeOutpostOwnership.get(player.method_5682())
            .assignments().owner(GuardianPedestal.reservation(
                (class_3218)field_11863, field_11867)) != null ||
            GuardianWorldState.get(player.method_5682())
                .villages.values().stream().anyMatch(
                    village -> village.world.equals(
                        field_11863.method_27983()) &&
                        village.pedestal.equals(field_11867)
                )) return false;
        beginFlight(player);
        return true;
    }

    /**
     * Skips every check in start except that no flight is running.
     */
    public void captureFlight(class_3222 player) {
        if (target != null) return;
        captureFitting = true;
        beginFlight(player);
    }

    public void cancelFlight(UUID player) {
        // Only a capture flight by the same player can be cancelled here.
        if (!captureFitting || !player.equals(target)) return;
        target = null;
        captureFitting = false;
        sync();
    }

    private void beginFlight(class_3222 player) {
        target = player.method_5667();
        // started is world time, which tick subtracts against DURATION.
        started = field_11863.method_8510();
        sync();
        field_11863.method_8396(null, field_11867,
            class_3417.field_24063, class_3419.field_15245,
            1.0F, 0.7F);
    }

    public static void tick(class_1937 world, class_2338 pos,
            class_2680 state, GuardianOffering offering) {
        // Pending residents spawn before any flight logic, so they appear even when no flight is
        // running.
        offering.spawnResident((class_3218)world);
        if (offering.target == null) return;
        class_3222 player = world.method_18470(offering.target)
            instanceof class_3222 candidate ? candidate : null;
        if (offering.captureFitting) {
            // A capture flight ends only when the player is gone or their owner assignment is no
            // longer a GuardianCaptureEvent; otherwise it keeps waiting.
            if (player == null ||
                !(DrakeOutpostOwnership.get(player.method_5682())
                    .assignments().owner(player.method_5667()) instanceof
                    GuardianCaptureEvent)) {
                offering.cancelFlight(offering.target);
            }
            return;
        }
        // A normal flight is dropped when the offering is gone, the player is absent or in another
        // world, no longer eligible, more than 8 blocks away, or the pedestal is broken.
        if (!offering.available() || player == null ||
            player.method_37908() != world ||
            !GuardianEquipment.eligible(player) ||
            player.method_5707(GuardianPedestal.position(pos)) > 64.0 ||
            !GuardianPedestal.intact(world, pos)) {
            offering.target = null;
            offering.sync();
            return;
        }
        // Keep waiting until the offering has run its full duration
        if (world.method_8510() - offering.started < DURATION) return;
        // If fitting fails the flight still ends, but the offering stays available.
        if (GuardianEquipment.fit(player, pos)) {
            offering.consumeSet();
            world.method_8396(null, player.method_24515(),
                class_3417.field_15191, class_3419.field_15248,
                1.0F, 0.65F);
        }
        offering.target = null;
        offering.sync();
    }

    public void consumeSet() {
        // Clears OFFERING on all four pedestal parts, indices 0 to 3, so available() reads false
        // afterwards.
        for (int i = 0; i < 4; ++i) {
            class_2338 part = GuardianPedestal.part(field_11867, i);
            field_11863.method_8652(part,
                field_11863.method_8320(part).method_11657(
                    GuardianPedestal.OFFERING, false), 3);
        }
    }

    private void sync() {
        method_5431();
        // Passing the same state as old and new with flag 2 sends the change to clients without
        // changing the block.
        if (field_11863 != null) field_11863.method_8413(
            field_11867, method_11010(), method_11010(), 2);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // Target is read back only where field_9236 is set on the world; elsewhere loading leaves
        // it null, so a saved flight does not resume.
        target = field_11863 != null && field_11863.field_9236 &&
            nbt.method_25928("Target") ?
            nbt.method_25926("Target") : null;
        started = nbt.method_10537("Started");
        residentKind = nbt.method_10550("ResidentKind");
        residentWeathered = nbt.method_10577("ResidentWeathered");
        resident = nbt.method_25928("Resident") ?
            nbt.method_25926("Resident") : null;
        farm = nbt.method_10545("FarmOrigin") ? new FarmSite(
            class_2338.method_10092(nbt.method_10537("FarmOrigin"))
        ) : null;
        // A missing key reads as 0 and clamps to 1.
        farmLayoutVersion = class_3532.method_15340(
            nbt.method_10550("FarmLayoutVersion"), 1, 6);
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        if (target != null) nbt.method_25927("Target", target);
        nbt.method_10544("Started", started);
        nbt.method_10569("ResidentKind", residentKind);
        nbt.method_10556("ResidentWeathered", residentWeathered);
        if (resident != null) nbt.method_25927("Resident", resident);
        if (farm != null) {
            nbt.method_10544("FarmOrigin", farm.origin().method_10063());
        }
        // The layout version is written only alongside a farm origin, since it has no use without
        // one.
        if (farm != null) {
            nbt.method_10569("FarmLayoutVersion", farmLayoutVersion);
        }
    }

    public class_2487 method_16887() {
        return method_38244();
    }

    public class_2622 toUpdatePacket() {
        return class_2622.method_38585(this);
    }

    public class_2596 method_38235() {
        return toUpdatePacket();
    }
}
