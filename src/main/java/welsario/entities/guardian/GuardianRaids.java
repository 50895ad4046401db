/*
 * Keeps per-village guardian raid history in GuardianWorldState.raidVillages and uses it to start
 * and credit nightly raids. tick calls tryStart for each eligible player in UUID order during the
 * night window. tryStart finds the village center from nearby points of interest and creates at
 * most one raid per village per day. It records nights, lastDay and raidId on the matching
 * Village. recordFinish marks that Village finished when a raid ends, and the finishedTonight
 * checks combine this record with any raid still live at the pedestal or center. Each change to
 * the history is followed by GuardianWorldState.method_80.
 */
package welsario.entities.guardian;

import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1267;
import net.minecraft.class_1297;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3765;
import net.minecraft.class_4153;
import net.minecraft.class_4156;
import net.minecraft.class_5321;
import net.minecraft.class_7473;
import net.minecraft.class_7924;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.config.WelsaRioConfig;
import welsario.entities.player.Announce;
import welsario.events.guardian.GuardianVillages;
import welsario.events.guardian.GuardianWorldState;

/**
 * Server-side guardian raid state: village discovery, nightly raid starts and
 * finish credit.
 */
public final class GuardianRaids {
    /** Radius around a village center within which positions belong to that village. */
    public static final int VILLAGE_RADIUS = 96;

    /**
     * Holds only static members and is never instantiated.
     */
    private GuardianRaids() {
    }

    /** Guardian data attached to vanilla raids. */
    public interface Access {
        /**
         * Raids from method_19502 are cast to Access; a null difficulty marks a raid that is not a
         * guardian raid.
         */
        GuardianRaidDifficulty guardianDifficulty();

        void guardianConfigure(GuardianRaidDifficulty difficulty, GuardianRaidRoster roster);

        GuardianMonsterWave guardianMonsters();
    }

    /** Guardian raid creation and lookup on the world's raid manager. */
    public interface Manager {
        class_3765 guardianCreate(class_2338 center, GuardianRaidDifficulty difficulty, GuardianRaidRoster roster);

        /**
         * Consulted only for a Village whose raidId is still 0.
         */
        class_3765 guardianFindLegacyRaid(Village history);
    }

    public static final class Village {
        public final class_5321<class_1937> world;
        public final class_2338 center;
        /**
         * nights counts raids started here, lastDay is the day index of the latest start
         * (MIN_VALUE for none), and a raidId of 0 means no raid id is known.
         */
        public int nights;
        public long lastDay = Long.MIN_VALUE;
        public int raidId;
        public boolean finished;

        public Village(class_5321<class_1937> world, class_2338 center) {
            this.world = world;
            this.center = center.method_10062();
        }

        public boolean contains(class_3218 target, class_2338 position) {
            // The squared-distance test is strict, so a point exactly 96 blocks away (9216
            // squared) is outside.
            return world.equals(target.method_27983()) && center.method_10262(position) < (double) VILLAGE_RADIUS * VILLAGE_RADIUS;
        }

        public class_2487 write() {
            class_2487 nbt = new class_2487();
            nbt.method_10582("World", world.method_29177().toString());
            nbt.method_10544("Center", center.method_10063());
            nbt.method_10569("Nights", nights);
            nbt.method_10544("LastDay", lastDay);
            nbt.method_10569("RaidId", raidId);
            nbt.method_10556("Finished", finished);
            return nbt;
        }

        public static Village read(class_2487 nbt) {
            // An unparsable world id yields null instead of a Village.
            class_2960 id = class_2960.method_12829(nbt.method_10558("World"));
            if (id == null) {
                return null;
            }
            Village history = new Village(class_5321.method_29179(class_7924.field_41223, id),
                    class_2338.method_10092(nbt.method_10537("Center")));
            // A negative night count is clamped to 0, and a missing LastDay reads as MIN_VALUE so
            // the next day can start a raid.
            history.nights = Math.max(0, nbt.method_10550("Nights"));
            history.lastDay = nbt.method_10545("LastDay") ? nbt.method_10537("LastDay") : Long.MIN_VALUE;
            history.raidId = nbt.method_10550("RaidId");
            history.finished = nbt.method_10577("Finished");
            return history;
        }

        private boolean matches(class_3218 target, class_3765 raid) {
            // Without a known id, the raid's position must lie within the radius; with one, only
            // the ids are compared.
            return world.equals(target.method_27983()) && (raidId == 0
                    ? contains(target, raid.method_16495()) : raidId == raid.method_16494());
        }
    }

    public static void recordFinish(class_3218 world, class_3765 raid) {
        GuardianWorldState data = GuardianWorldState.get(world.method_8503());
        // Villages with a known id come first because false sorts before true, then nearer
        // centers. The follow-up filter skips a village already finished for this same raid id.
        data.raidVillages.stream().filter(village -> village.matches(world, raid))
                .min(Comparator.<Village, Boolean>comparing(village -> village.raidId == 0)
                        .thenComparingDouble(village -> village.center.method_10262(raid.method_16495())))
                .filter(village -> !village.finished || village.raidId != raid.method_16494())
                .ifPresent(village -> {
                    village.raidId = raid.method_16494();
                    village.finished = true;
                    data.method_80();
                    world.method_8448();
                });
    }

    public static long raidNight(long time) {
        // Day numbers count only from phase 13000 on. Time 37000 gives phase 13000 and returns 1,
        // while time 30000 gives phase 6000 and returns MIN_VALUE.
        return Math.floorMod(time, 24000L) >= 13000L ? Math.floorDiv(time, 24000L) : Long.MIN_VALUE;
    }

    /**
     * Returns the village center whose guardian raid tonight has finished, or null.
     */
    private static class_2338 finishedRaidCenter(class_3218 world, GuardianWorldState.Village claim) {
        long night = raidNight(world.method_8532());
        if (night == Long.MIN_VALUE || claim == null || !claim.world.equals(world.method_27983())) {
            return null;
        }
        class_2338 pedestal = claim.pedestal;
        class_2338 center = center(world, pedestal);
        if (center == null) {
            // With no points of interest nearby, the pedestal itself serves as the center.
            center = pedestal;
        }
        Village village = history(world, pedestal, center);
        // A raid must have started tonight: lastDay holds floorDiv(time, 24000), which equals the
        // night index.
        if (village == null || village.lastDay != night || village.nights == 0) {
            return null;
        }
        // For a record with no id, any raid found supplies the id. Finding none counts as
        // finished.
        if (village.raidId == 0 && !village.finished) {
            class_3765 raid = ((Manager) world.method_19495()).guardianFindLegacyRaid(village);
            if (raid != null) {
                village.raidId = raid.method_16494();
            }
            village.finished = raid == null || raid.method_16832();
            GuardianWorldState.get(world.method_8503()).method_80();
        }
        return village.finished ? center : null;
    }

    /** Exempts a guardian whose raid finished tonight from the sleep vote, unless only guardians are in the world. */
    public static boolean exemptFromNightVote(class_3222 player) {
        return finishedTonight(player) && !GuardianSleep.onlyGuardians(player.method_51469().method_18456());
    }

    static boolean finishedTonight(class_3222 player) {
        return RuneboundGuardian.construct(player)
                && finishedRaidCenter(player.method_51469(), GuardianVillages.claim(player)) != null;
    }

    public static boolean finishedTonight(class_3222 player, class_2338 pedestal) {
        class_3218 world = player.method_51469();
        GuardianWorldState.Village claim = GuardianVillages.claim(player);
        // A different pedestal or a ritual in progress on the claim means not finished.
        if (claim == null || !claim.pedestal.equals(pedestal) || claim.ritualTicks > 0) {
            return false;
        }
        class_2338 finished = finishedRaidCenter(world, claim);
        if (finished == null) {
            return false;
        }
        // A raid still running at the pedestal or at the village center keeps the night unfinished.
        class_3765 localRaid = world.method_19502(pedestal);
        class_3765 centerRaid = world.method_19502(finished);
        return (localRaid == null || localRaid.method_16832()) && (centerRaid == null || centerRaid.method_16832());
    }

    public static boolean ongoingAt(class_3218 world, class_2338 position) {
        class_3765 raid = world.method_19502(position);
        // Only a guardian raid, one with a difficulty, counts, and only while neither method_16832
        // nor method_20022 reports true.
        return raid != null && ((Access) raid).guardianDifficulty() != null && !raid.method_16832() && !raid.method_20022();
    }

    public static boolean eligible(class_3222 player) {
        class_3218 world = player.method_51469();
        GuardianWorldState.Village claim = GuardianVillages.claim(player);
        GuardianState state = RuneboundGuardian.state(player);
        // 16384 is 128 squared, so the player must be within 128 blocks of the pedestal.
        return RuneboundGuardian.stage(player) >= 2
                && player.method_5805()
                && !player.method_7325()
                && !player.method_7337()
                && !state.detached
                && state.ritualTicks == 0
                && claim != null
                && claim.ritualTicks == 0
                && claim.world.equals(world.method_27983())
                && player.method_5707(GuardianPedestal.position(claim.pedestal)) <= 16384.0D
                && world.method_22340(claim.pedestal)
                && GuardianPedestal.intact(world, claim.pedestal)
                && world.method_19500(claim.pedestal)
                && !GuardianVillages.villagers(world, claim.pedestal).isEmpty();
    }

    public static void tick(class_3218 world) {
        long time = world.method_8532();
        long phase = Math.floorMod(time, 24000L);
        // Raids start only in phase 13000–22999, with the config switch on and the dimension,
        // difficulty and game-rule checks passing.
        if (!WelsaRioConfig.guardianNightlyRaids() || phase < 13000L || phase >= 23000L
                || !world.method_8597().method_44221() || world.method_8407() == class_1267.field_5801
                || world.method_8450().method_8355(class_1928.field_19422)) {
            return;
        }
        for (class_3222 player : world.method_18456().stream()
                .sorted(Comparator.comparing(class_1297::method_5667)).toList()) {
            if (eligible(player)) {
                tryStart(player);
            }
        }
    }

    private static class_2338 center(class_3218 world, class_2338 pedestal) {
        // Averages the block centers of matching points of interest within 64 blocks of the
        // pedestal. For example, x values 0 and 10 average to 5.5 before conversion back to a
        // block position.
        List<class_4156> pois = world.method_19494()
                .method_19125(type -> type.method_40220(class_7473.field_39263),
                        pedestal, 64, class_4153.class_4155.field_18488).toList();
        if (pois.isEmpty()) {
            return null;
        }
        class_243 sum = class_243.field_1353;
        for (class_4156 poi : pois) {
            sum = sum.method_1019(class_243.method_24953(poi.method_19141()));
        }
        return class_2338.method_49638(sum.method_1021(1.0D / pois.size()));
    }

    private static Village history(class_3218 world, class_2338 pedestal, class_2338 center) {
        // Picks the village nearest the center among those containing either the center or the
        // pedestal.
        return GuardianWorldState.get(world.method_8503()).raidVillages.stream()
                .filter(village -> village.contains(world, center) || village.contains(world, pedestal))
                .min(Comparator.comparingDouble(village -> village.center.method_10262(center))).orElse(null);
    }

    /** Starts tonight's guardian raid at the player's claimed village, if none has started yet. */
    static class_3765 tryStart(class_3222 player) {
        class_3218 world = player.method_51469();
        // The claim is non-null here because tick calls this only after eligible has checked it.
        class_2338 pedestal = GuardianVillages.claim(player).pedestal;
        class_2338 center = center(world, pedestal);
        if (center == null) {
            return null;
        }
        // Nothing starts while the center is not loaded or a raid already exists at the center or
        // pedestal.
        if (!world.method_22340(center) || world.method_19502(center) != null || world.method_19502(pedestal) != null) {
            return null;
        }
        GuardianWorldState data = GuardianWorldState.get(world.method_8503());
        Village village = history(world, pedestal, center);
        long day = Math.floorDiv(world.method_8532(), 24000L);
        // Allows at most one start per village per day.
        if (village != null && day <= village.lastDay) {
            return null;
        }

        // A new village starts at night 1; later nights add one and stop at Integer.MAX_VALUE.
        int night = village == null ? 1 : (int) Math.min(Integer.MAX_VALUE, village.nights + 1L);
        GuardianRaidDifficulty difficulty = GuardianRaidDifficulty.roll(night, world.field_9229.method_43048(100));
        GuardianRaidRoster roster = GuardianRaidRoster.roll(world.field_9229.method_43048(100));

        class_3765 raid = ((Manager) world.method_19495()).guardianCreate(center, difficulty, roster);
        if (village == null) {
            village = new Village(world.method_27983(), center);
            data.raidVillages.add(village);
        }
        // The history update follows creation, so the stored raidId is the one just created.
        village.nights = night;
        village.lastDay = day;
        village.raidId = raid.method_16494();
        village.finished = false;
        data.method_80();
        if (difficulty.warns()) {
            for (class_3222 nearby : world.method_18456()) {
                // Warns every player within 128 blocks of the center.
                if (nearby.method_5707(class_243.method_24953(center)) <= 16384.0D) {
                    Announce.notice(nearby,
                            class_2561.method_43471("message.ssc-extras.guardian.raid_warning"));
                }
            }
        }
        world.method_8396(null, center, class_3417.field_17266.comp_349(), class_3419.field_15251, 6.0F, 1.0F);
        return raid;
    }
}
