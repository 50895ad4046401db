/*
 * Stores, for each villager, how long each player has spent near it, and turns that time into
 * trade discounts. The villager exposes its instance through the Access interface. sample adds
 * elapsed day time for a qualifying player, discount converts whole days into a percentage, and
 * prepareOffers applies it to every offer on the server. read and write keep only the accumulated
 * ticks.
 */
package welsario.guardian;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;

public final class GuardianVillagerProtection {
    public static final long DAY = 24_000;
    /**
     * Credit is capped at 16 days, 384,000 ticks, which limits the discount to 16 * 5 = 80
     * percent.
     */
    private static final long MAX_TICKS = DAY * 16;
    private final Map<UUID, Service> guardians = new HashMap<>();

    public interface Access { GuardianVillagerProtection welsaRio$guardianProtection(); }
    /**
     * Holds the credited ticks plus the last sample's game time, day time and player. The player
     * is held weakly and compared by identity.
     */
    private static final class Service {
        long ticks;
        long lastTick = Long.MIN_VALUE;
        long lastDayTime;
        WeakReference<class_3222> player = new WeakReference<>(null);
    }

    public static GuardianVillagerProtection get(class_1646 villager) {
        return ((Access) villager).welsaRio$guardianProtection();
    }

    /**
     * Samples only stage-3, live, non-creative, non-spectator, attached players who share the
     * villager's world and stand within 64 blocks.
     */
    public void sample(class_1646 villager, class_3222 player) {
        if (RuneboundGuardian.stage(player) != 3 || !player.method_5805()
                || player.method_7337() || player.method_7325() || RuneboundGuardian.state(player).detached
                || !villager.method_5805() || villager.method_37908() != player.method_37908()
                || villager.method_5858(player) > 64 * 64) return;
        var service = guardians.computeIfAbsent(player.method_5667(), ignored -> new Service());
        long now = villager.method_37908().method_8510();
        long dayTime = villager.method_37908().method_8532();
        // Only credit elapsed day time while the same player has been sampled without a gap.
        if (service.player.get() == player && service.lastTick != Long.MIN_VALUE
                && now >= service.lastTick && now - service.lastTick <= 20) {
            // Credit follows day time, not game time. Samples at game time 100 with day time 6000
            // and at 115 with 6015 add 15 ticks. A day time that moves backward adds nothing, and
            // a forward jump between close samples is credited up to the cap.
            long elapsed = Math.max(0, dayTime - service.lastDayTime);
            service.ticks += Math.min(MAX_TICKS - service.ticks, elapsed);
        }
        service.lastTick = now;
        service.lastDayTime = dayTime;
        // A new player object, such as one that has respawned, gets no credit on its first sample
        // because the identity check above fails.
        if (service.player.get() != player) service.player = new WeakReference<>(player);
    }

    public int discount(class_1657 player) {
        var service = guardians.get(player.method_5667());
        return service == null || RuneboundGuardian.stage(player) != 3
                || RuneboundGuardian.state(player).detached ? 0 : (int) (service.ticks / DAY) * 5;
    }

    public void prepareOffers(class_1646 villager, class_1657 player) {
        if (villager.method_37908().field_9236) return;
        int percent = discount(player);
        if (percent == 0) return;
        for (var offer : villager.method_8264())
            offer.method_8245(-offer.method_8246().method_7947() * percent / 100);
    }

    public void read(class_2487 nbt) {
        guardians.clear();
        var entries = nbt.method_10554("WelsaRioGuardianProtection", 10);
        for (int i = 0; i < entries.size(); i++) {
            var entry = entries.method_10602(i);
            if (!entry.method_25928("Guardian")) continue;
            var service = new Service();
            // Only the ticks come back, clamped to 0..MAX_TICKS. With no last sample, the first
            // sample after loading adds nothing.
            service.ticks = Math.max(0, Math.min(MAX_TICKS, entry.method_10537("Ticks")));
            guardians.put(entry.method_25926("Guardian"), service);
        }
    }

    public void write(class_2487 nbt) {
        var entries = new class_2499();
        guardians.forEach((id, service) -> {
            // Players with no credited time are not written.
            if (service.ticks == 0) return;
            var entry = new class_2487();
            entry.method_25927("Guardian", id);
            entry.method_10544("Ticks", service.ticks);
            entries.add(entry);
        });
        nbt.method_10566("WelsaRioGuardianProtection", entries);
    }
}
