/*
 * Runs the pedestal's two jobs from the corner block entity: spawning a guardian shell that lives
 * on the pedestal, and timing the fitting of the laid-out set onto one player. A fitting begins
 * when an eligible player stands on the pedestal or calls start, or when a capture event calls
 * captureFlight. Each tick first spawns any pending resident, then completes, waits on, or cancels
 * the fitting. While target is set the pedestal is held for that player, and a resident, whether
 * pending or spawned, blocks new fittings. Every change to the fitting goes through sync.
 */
package welsario.guardian;

import java.util.UUID;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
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
import net.minecraft.class_7923;

import welsario.drake.DrakeOutpostOwnership;

/**
 * Block entity on the pedestal's corner part. It tracks the player currently being fitted with the offered set and the
 * guardian shell living on the pedestal.
 */
public final class GuardianOffering extends class_2586 {
    /**
     * Fitting length in world-time ticks, counted from started; a fitting completes on the first
     * tick where at least 24 have passed.
     */
    public static final int DURATION = 24;

    public static final class_2591<GuardianOffering> TYPE = FabricBlockEntityTypeBuilder.create(GuardianOffering::new, GuardianPedestal.BLOCK).build();

    /**
     * Player being fitted, or null when idle; vacant in GuardianPedestal also reads it to keep the
     * pedestal free for that player.
     */
    public UUID target;
    public long started;
    /**
     * Kind waiting to be spawned, with 0 meaning nothing is pending; it returns to 0 only once a
     * shell is actually spawned.
     */
    private int residentKind;
    private boolean residentWeathered;
    /**
     * UUID of the spawned shell; it stays set until releaseResident is called with that same UUID.
     */
    private UUID resident;
    /**
     * Marks a fitting begun by captureFlight, which tick only ever cancels and never completes.
     */
    private boolean captureFitting;

    public GuardianOffering(class_2338 pos, class_2680 block) {
        super(TYPE, pos, block);
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41181, RuneboundGuardian.id("guardian_offering"), TYPE);
    }

    public boolean available() {
        return method_11010().method_11654(GuardianPedestal.OFFERING);
    }

    public boolean hasResident() {
        // True for a pending kind as well as a spawned shell, so a preset left by structure
        // generation already counts as occupied.
        return resident != null || residentKind != 0;
    }

    public void prepareResident(int kind, boolean weathered) {
        // A second preset is ignored while either form of resident exists.
        if (resident != null || residentKind != 0) return;
        residentKind = kind;
        residentWeathered = weathered;
        method_5431();
    }

    public void releaseResident(UUID uuid) {
        if (uuid.equals(resident)) {
            resident = null;
            method_5431();
        }
    }

    private void spawnResident(class_3218 world) {
        // Called every tick, so while a kind is pending and the pedestal is whole, spawn attempts
        // repeat until one succeeds.
        if (residentKind == 0 || !GuardianPedestal.intact(world, field_11867)) return;
        createResident(world, residentKind, residentWeathered);
    }

    /** Spawns a resident shell on a vacant pedestal; returns null if none could be placed. */
    public GuardianShellEntity spawnResident(class_3218 world, int kind, boolean weathered) {
        // Unlike the private overload, this one also requires the pedestal to be vacant, with no
        // player or event exempted.
        if (hasResident() || !GuardianPedestal.vacant(world, field_11867, null, null)) return null;
        return createResident(world, kind, weathered);
    }

    private GuardianShellEntity createResident(class_3218 world, int kind, boolean weathered) {
        // Only kinds 1 and 2 produce a shell; kind 2 passes true to villageResident.
        if (kind != 1 && kind != 2) return null;
        var body = (GuardianShellEntity) GuardianCores.SHELL.method_5883(world);
        if (body == null) return null;
        body.villageResident(field_11867, kind == 2, weathered);
        var slab = GuardianPedestal.position(field_11867);
        body.method_5808(slab.field_1352, slab.field_1351, slab.field_1350, 0, 0);
        // The shell is added only if the first world check passes; on any failure nothing is
        // recorded and the pending kind stays for the next tick.
        if (!world.method_17892(body) || !world.method_8649(body)) return null;
        resident = body.method_5667();
        // Clearing the pending kind hands occupancy over to resident, so hasResident stays true.
        residentKind = 0;
        method_5431();
        return body;
    }

    /** Starts the fitting when an eligible player stands on the grounded pedestal. */
    public static void standing(class_3222 player) {
        // Needs the player on the ground; beneath also requires the feet to be within 0.15 of the
        // pedestal top.
        if (!player.method_24828() || !GuardianEquipment.eligible(player)) return;
        var pos = GuardianPedestal.beneath(player);
        if (pos != null && player.method_37908().method_8321(pos) instanceof GuardianOffering offering) {
            offering.start(player);
        }
    }

    /** Begins fitting the offered set onto the player if the pedestal is free, unreserved and the player is close enough. */
    public boolean start(class_3222 player) {
        // method_5707 gives a squared distance, so 64 limits the player to 8 blocks from the
        // standing spot.
        if (field_11863 == null || !available() || hasResident() || target != null || !GuardianEquipment.eligible(player)
                || !GuardianEquipment.hasSlots(player) || !GuardianPedestal.intact(field_11863, field_11867)
                || player.method_5707(GuardianPedestal.position(field_11867)) > 64) return false;
        // If the pedestal's reservation UUID has an owner in the outpost assignments, an event
        // holds it and ordinary fittings are refused.
        if (DrakeOutpostOwnership.get(player.method_5682()).assignments()
                .owner(GuardianPedestal.reservation((class_3218) field_11863, field_11867)) != null) return false;
        // Pedestals bound to any entry in villages are refused as well.
        if (GuardianWorldState.get(player.method_5682()).villages.values().stream()
                .anyMatch(village -> village.world.equals(field_11863.method_27983()) && village.pedestal.equals(field_11867))) return false;
        beginFlight(player);
        return true;
    }

    /** Begins a fitting for a captured player; it lasts only while the capture event owns them. */
    void captureFlight(class_3222 player) {
        // Bypasses every eligibility check in start; only a fitting that is already running blocks
        // it.
        if (target != null) return;
        captureFitting = true;
        beginFlight(player);
    }

    void cancelFlight(UUID player) {
        // Ordinary fittings, and capture fittings for other players, are left untouched.
        if (!captureFitting || !player.equals(target)) return;
        target = null;
        captureFitting = false;
        sync();
    }

    private void beginFlight(class_3222 player) {
        target = player.method_5667();
        started = field_11863.method_8510();
        // sync runs before the sound so that saving and the client update include the new target.
        sync();
        field_11863.method_8396(null, field_11867, class_3417.field_24063, class_3419.field_15245, 1f, .7f);
    }

    /** Spawns a pending resident, then completes or cancels the running fitting. */
    public static void tick(class_1937 world, class_2338 pos, class_2680 block, GuardianOffering offering) {
        // Resident spawning runs first and does not depend on any fitting.
        offering.spawnResident((class_3218) world);
        if (offering.target == null) return;
        // The player is looked up by UUID on each tick; anything that is not a class_3222 counts
        // as absent.
        var p = world.method_18470(offering.target) instanceof class_3222 served ? served : null;
        if (offering.captureFitting) {
            // A capture fitting lasts while its player exists and is owned by a
            // GuardianCaptureEvent, and is dropped as soon as either condition fails.
            if (p == null || !(DrakeOutpostOwnership.get(p.method_5682()).assignments()
                    .owner(p.method_5667()) instanceof GuardianCaptureEvent)) offering.cancelFlight(offering.target);
            return;
        }
        // Cancels if the offering is gone, or the player left, changed world, lost eligibility or
        // moved beyond 8 blocks, or the pedestal came apart; slots, residents, reservations and
        // villages are not checked again.
        if (!offering.available() || p == null || p.method_37908() != world
                || !GuardianEquipment.eligible(p) || p.method_5707(GuardianPedestal.position(pos)) > 64
                || !GuardianPedestal.intact(world, pos)) {
            offering.target = null;
            offering.sync();
            return;
        }
        // Example: a fitting started at time 1000 completes on the first tick at or after 1024.
        if (world.method_8510() - offering.started < DURATION) return;
        // The set is removed only when fit succeeds, but target is cleared either way, so a failed
        // fit needs a new start.
        if (GuardianEquipment.fit(p, pos)) {
            offering.consumeSet();
            world.method_8396(null, p.method_24515(), class_3417.field_15191, class_3419.field_15248, 1f, .65f);
        }
        offering.target = null;
        offering.sync();
    }

    void consumeSet() {
        // Clears OFFERING on all four parts with flag 3; the block type does not change, so the
        // pedestal's break handling is not triggered.
        for (var i = 0; i < 4; i++) {
            var part = GuardianPedestal.part(field_11867, i);
            field_11863.method_8652(part, field_11863.method_8320(part).method_11657(GuardianPedestal.OFFERING, false), 3);
        }
    }

    private void sync() {
        method_5431();
        // Passing the same state as old and new with flag 2 pushes the block entity update without
        // changing the block.
        if (field_11863 != null) field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        // Target is restored only where field_9236 is true, which is the side that gets no ticker;
        // on the ticking side a load always starts with no fitting.
        target = field_11863 != null && field_11863.field_9236 && nbt.method_25928("Target") ? nbt.method_25926("Target") : null;
        started = nbt.method_10537("Started");
        residentKind = nbt.method_10550("ResidentKind");
        residentWeathered = nbt.method_10577("ResidentWeathered");
        // Keys missing from the tag load as 0, false or null, so a bare tag reads as idle with no
        // resident.
        resident = nbt.method_25928("Resident") ? nbt.method_25926("Resident") : null;
    }

    @Override
    protected void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        // A null target is left out of the tag, so it loads back as null.
        if (target != null) nbt.method_25927("Target", target);
        nbt.method_10544("Started", started);
        nbt.method_10569("ResidentKind", residentKind);
        nbt.method_10556("ResidentWeathered", residentWeathered);
        if (resident != null) nbt.method_25927("Resident", resident);
    }

    @Override
    public class_2487 method_16887() {
        // Initial chunk data carries the full saved tag, including Target, so a fitting in
        // progress is visible right away.
        return method_38244();
    }

    public class_2622 toUpdatePacket() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2596 method_38235() {
        return toUpdatePacket();
    }
}
