/*
 * Tracks the hostile mobs spawned for one guardian raid, keyed by UUID in insertion order, each
 * with a count of consecutive updates in which it could not be found. spawn creates roster
 * fighters and records every class_1588 in each spawned mob's method_24204 stream, tagging each
 * through Member with the raid id. update prunes dead, distant or long-missing members and steers
 * the rest, and the static removed hook detaches a single mob when it leaves. write and read
 * persist the roster name and member UUIDs. Whenever a reachable mob leaves the wave its id is set
 * to 0, which the code treats as belonging to no raid.
 */
package welsario.entities.guardian;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_3218;
import net.minecraft.class_3765;
import net.minecraft.class_5532;

import welsario.events.guardian.GuardianVillages;

public final class GuardianMonsterWave {

    /**
     * Implemented by the raid mobs, which are cast to it. An id of 0 makes removed return early.
     */
    public interface Member {
        int guardianRaidId();

        void guardianRaidId(int raidId);
    }

    public final GuardianRaidRoster roster;

    /**
     * Value counts consecutive updates in which the UUID could not be resolved to a class_1588,
     * and is reset to 0 whenever it is found.
     */
    private final Map<UUID, Integer> members = new LinkedHashMap<>();

    public GuardianMonsterWave(GuardianRaidRoster roster) {
        this.roster = roster;
    }

    public int size() {
        return members.size();
    }

    public float spawn(class_3765 raid, GuardianRaidDifficulty difficulty, class_2338 pos) {
        class_3218 world = (class_3218) raid.method_16831();
        int wave = raid.method_16490();
        // The roster turns this wave's attacker total into a number of groups. offset is one
        // random value from 0 to 3, shared by all groups in this spawn.
        int groups = roster.groups(difficulty.attackers(wave));
        int offset = world.field_9229.method_43048(4);
        for (int i = 0; i < groups; i++) {
            class_1308 mob = roster.fighter(i, offset, difficulty.variants(wave), world.field_9229)
                    .create(world, pos);
            // A null creation or a spawn rejected by method_30736 just skips that group.
            if (mob != null && world.method_30736(mob)) {
                mob.method_24204().filter(class_1588.class::isInstance).forEach(fighter -> {
                    members.put(fighter.method_5667(), 0);
                    ((Member) fighter).guardianRaidId(raid.method_16494());
                });
            }
        }
        return health(world);
    }

    /**
     * Unresolvable members add nothing, so the total can drop before they are pruned.
     */
    public float health(class_3218 world) {
        float health = 0.0F;
        for (UUID id : members.keySet()) {
            if (world.method_14190(id) instanceof class_1588 mob) {
                health += mob.method_6032();
            }
        }
        return health;
    }

    public void update(class_3765 raid) {
        if (members.isEmpty()) {
            return;
        }
        class_3218 world = (class_3218) raid.method_16831();
        List<class_1646> villagers = GuardianVillages.villagers(world, raid.method_16495());
        Iterator<Map.Entry<UUID, Integer>> iter = members.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<UUID, Integer> entry = iter.next();
            if (world.method_14190(entry.getKey()) instanceof class_1588 mob) {
                // Dead members, and those whose method_10262 value from the raid centre is at
                // least 12544 (112 * 112), are released and forgotten.
                if (!mob.method_5805() || raid.method_16495().method_10262(mob.method_24515()) >= 12544.0D) {
                    ((Member) mob).guardianRaidId(0);
                    iter.remove();
                    continue;
                }
                entry.setValue(0);
                ((Member) mob).guardianRaidId(raid.method_16494());
                advance(mob, raid.method_16495(), villagers);
                continue;
            }
            // A missing member is kept through 30 misses and dropped on the 31st in a row; its id
            // is not reset, since the entity cannot be reached.
            if (entry.getValue() >= 30) {
                iter.remove();
            } else {
                entry.setValue(entry.getValue() + 1);
            }
        }
        if (raid.method_35212() > 0.0F) {
            raid.method_16523();
        }
    }

    /**
     * Mobs that already have a living method_5968 target are left alone. Otherwise it takes the
     * nearest villager passing method_18395: within a method_5858 of 576 (24 * 24) that villager
     * becomes the target. Failing that, the mob steps toward it, or toward the raid centre if none
     * qualifies, using a method_31512 point with 15, 4 and PI/2.
     */
    private static void advance(class_1588 mob, class_2338 center, List<class_1646> villagers) {
        if (mob.method_5968() != null && mob.method_5968().method_5805()) {
            return;
        }
        class_1646 villager = villagers.stream()
                .filter(mob::method_18395)
                .min(Comparator.comparingDouble(mob::method_5858))
                .orElse(null);
        if (villager != null && mob.method_5858(villager) <= 576.0D) {
            mob.method_5980(villager);
            return;
        }
        class_243 destination = villager != null ? villager.method_19538() : class_243.method_24953(center);
        class_243 step = class_5532.method_31512(mob, 15, 4, destination, Math.PI / 2.0D);
        if (step != null) {
            mob.method_5942().method_6337(step.field_1352, step.field_1351, step.field_1350, 1.0D);
        }
    }

    /**
     * Finds the raid by the stored id and acts only if that raid's wave still lists the mob, so
     * repeated calls for one mob return early. Player killers reach method_20017 before
     * method_16523 and method_80 run.
     */
    public static void removed(class_1588 mob, class_1297 killer) {
        int id = ((Member) mob).guardianRaidId();
        if (id == 0 || !(mob.method_37908() instanceof class_3218 world)) {
            return;
        }
        class_3765 raid = world.method_19495().method_16541(id);
        if (raid == null) {
            return;
        }
        GuardianMonsterWave wave = ((GuardianRaids.Access) raid).guardianMonsters();
        if (wave == null || wave.members.remove(mob.method_5667()) == null) {
            return;
        }
        ((Member) mob).guardianRaidId(0);
        if (killer instanceof class_1657) {
            raid.method_20017(killer);
        }
        raid.method_16523();
        world.method_19495().method_80();
    }

    /**
     * Resets the id of every member that can still be resolved, then forgets all members,
     * including unresolved ones, which keep their id.
     */
    public void release(class_3218 world) {
        for (UUID id : members.keySet()) {
            if (world.method_14190(id) instanceof Member mob) {
                mob.guardianRaidId(0);
            }
        }
        members.clear();
    }

    /**
     * Only the roster name and UUIDs are saved; the miss counters are not, and read restarts each
     * at 0.
     */
    public void write(class_2487 tag) {
        tag.method_10582("WelsaRioGuardianRoster", roster.name());
        class_2499 list = new class_2499();
        for (UUID id : members.keySet()) {
            list.add(class_2512.method_25929(id));
        }
        tag.method_10566("WelsaRioGuardianMonsters", list);
    }

    public static GuardianMonsterWave read(class_2487 tag) {
        // ILLAGERS is never restored, so a saved ILLAGERS wave or an unknown roster name yields
        // null.
        for (GuardianRaidRoster roster : GuardianRaidRoster.values()) {
            if (roster == GuardianRaidRoster.ILLAGERS
                    || !roster.name().equals(tag.method_10558("WelsaRioGuardianRoster"))) {
                continue;
            }
            GuardianMonsterWave wave = new GuardianMonsterWave(roster);
            for (class_2520 id : tag.method_10554("WelsaRioGuardianMonsters", 11)) {
                wave.members.put(class_2512.method_25930(id), 0);
            }
            return wave;
        }
        return null;
    }
}
