/*
 * Keeps the guardian data for the whole server as one saved-data object, with villages keyed by
 * owner UUID and cores keyed by their own id, both held in public mutable maps that other code
 * edits directly. get fetches or creates the instance, read rebuilds both maps from NBT, and
 * method_75 writes them back. read and method_75 must agree on every tag name, so a field added on
 * one side needs the matching key on the other. Fields that method_75 does not write live only in
 * memory and start at their defaults after a reload.
 */
package welsario.guardian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import welsario.rituals.RitualProgress;

public final class GuardianWorldState extends class_18 {
    /**
     * Full service length in ticks, which is ten days at 24000 ticks per day. read clamps the
     * stored service into 0..SERVICE_TICKS, so a saved 300000 loads as 240000 and a negative value
     * loads as 0.
     */
    public static final long SERVICE_TICKS = 240000L;
    /**
     * Keyed by the owner UUID from the Owner tag, so on load a later entry with the same owner
     * replaces an earlier one.
     */
    public final Map<UUID, Village> villages = new HashMap<>();
    /**
     * Keyed by Core.id, so that field and the map key must stay equal for an entry to survive a
     * save and reload unchanged.
     */
    public final Map<UUID, Core> cores = new HashMap<>();

    /**
     * Per-owner village record. speaker, speakerTicks, awakeningRun, eligible and lastServiceTick
     * are not saved, so they return to their defaults on every load.
     */
    public static final class Village {
        public class_5321<class_1937> world = class_1937.field_25179;
        public class_2338 pedestal = class_2338.field_10980;
        public long serviceTicks;
        /**
         * -1 means no ready day, and read uses the same -1 when the tag is absent.
         */
        public long readyDay = -1;
        public boolean serviceOffered;
        public int serviceHint;
        public long serviceHintDay = -1;
        public UUID speaker;
        public int speakerTicks;
        public int ritualTicks;
        public int rebuildTicks;
        public int recoveryTicks;
        public RitualProgress awakening;
        final GuardianStoneCast stoneCast = new GuardianStoneCast();
        GuardianAwakening awakeningRun;
        public final List<UUID> attendants = new ArrayList<>();
        public UUID body;
        public class_2338 bodyPos;
        public boolean eligible;
        /**
         * Starts at Long.MIN_VALUE and is not saved, so it returns to that value after every load.
         */
        public long lastServiceTick = Long.MIN_VALUE;

        /**
         * Puts progress and the hint back to their unset values, but leaves serviceOffered, the
         * ritual counters and the attendants untouched.
         */
        public void resetService() {
            serviceTicks = 0L;
            readyDay = -1L;
            serviceHint = 0;
            serviceHintDay = -1L;
        }
    }

    /**
     * Persisted record of one core. recoveryRun and lastSeen are not written by method_75, so they
     * are lost on reload. The string fields default to body, an empty name and survival for new
     * cores, but once loaded they hold whatever the Location, Name and Mode tags contain.
     */
    public static final class Core {
        public UUID id;
        public UUID owner;
        public UUID holder;
        public UUID rescuer;
        public UUID recoveryBody;
        GuardianCoreRecoveryEvent recoveryRun;
        public int recoveryTicks;
        public int insertionTicks;
        public int traderTicks;
        public boolean traderReturned;
        public class_5321<class_1937> world = class_1937.field_25179;
        public class_2338 pos = class_2338.field_10980;
        public String location = "body";
        public String name = "";
        public String previousMode = "survival";
        public boolean destroyed;
        public long lastSeen;
    }

    /**
     * Returns the single instance stored in the main world's saved data under
     * ssc_extras_guardians, loading it through read when saved data exists and otherwise creating
     * an empty one.
     */
    public static GuardianWorldState get(MinecraftServer server) {
        return server.method_30002().method_17983()
            .method_17924(GuardianWorldState::read, GuardianWorldState::new, "ssc_extras_guardians");
    }

    /**
     * An unparsable World string makes method_12829 return null, and the entry then falls back to
     * the same default world key that both records start with.
     */
    private static class_5321<class_1937> world(class_2487 tag) {
        class_2960 id = class_2960.method_12829(tag.method_10558("World"));
        return id == null ? class_1937.field_25179 : class_5321.method_29179(class_7924.field_41223, id);
    }

    private static GuardianWorldState read(class_2487 tag) {
        GuardianWorldState state = new GuardianWorldState();

        class_2499 villages = tag.method_10554("Villages", 10);
        for (int i = 0; i < villages.size(); i++) {
            class_2487 nbt = villages.method_10602(i);
            // An entry without an Owner UUID has no map key, so it is skipped entirely.
            if (!nbt.method_25928("Owner")) {
                continue;
            }

            Village village = new Village();
            village.world = world(nbt);
            village.pedestal = class_2338.method_10092(nbt.method_10537("Pedestal"));
            // The stone cast is read relative to the pedestal, so the pedestal has to be set
            // before this call.
            village.stoneCast.read(nbt.method_10562("StoneCast"), village.pedestal);
            // Clamped into 0..SERVICE_TICKS. When ServiceHint is absent, the fallback below maps
            // 192000 ticks (80%) or more to hint 8 and 120000 (half) or more to hint 5, so a
            // clamped value of 150000 gives hint 5.
            village.serviceTicks = Math.max(0L, Math.min(SERVICE_TICKS, nbt.method_10537("Service")));
            village.readyDay = nbt.method_10545("ReadyDay") ? nbt.method_10537("ReadyDay") : -1L;
            village.serviceOffered = nbt.method_10577("ServiceOffered");
            // Without a stored hint, derive it from the service already done
            village.serviceHint = nbt.method_10545("ServiceHint")
                ? nbt.method_10550("ServiceHint")
                : village.serviceTicks >= 192000L ? 8 : village.serviceTicks >= 120000L ? 5 : 0;
            village.serviceHintDay = nbt.method_10545("ServiceHintDay") ? nbt.method_10537("ServiceHintDay") : -1L;
            village.ritualTicks = nbt.method_10550("Ritual");
            village.rebuildTicks = nbt.method_10550("Rebuild");
            // Awakening progress is only restored while a ritual is running, and with ritualTicks
            // at 0 any stored Awakening tag is ignored. A running ritual that was saved without
            // that tag has its progress rebuilt from the tick count.
            if (village.ritualTicks > 0) {
                village.awakening = nbt.method_10573("Awakening", 10)
                    ? RitualProgress.read(nbt.method_10562("Awakening"))
                    : GuardianAwakening.legacyProgress(village.ritualTicks);
            }
            village.recoveryTicks = nbt.method_10550("RecoveryTicks");
            if (nbt.method_25928("Body")) {
                village.body = nbt.method_25926("Body");
            }
            if (nbt.method_10545("BodyPos")) {
                village.bodyPos = class_2338.method_10092(nbt.method_10537("BodyPos"));
            }

            // Attendant entries that lack an Id are dropped, and the rest keep their saved order.
            class_2499 attendants = nbt.method_10554("Attendants", 10);
            for (int j = 0; j < attendants.size(); j++) {
                if (attendants.method_10602(j).method_25928("Id")) {
                    village.attendants.add(attendants.method_10602(j).method_25926("Id"));
                }
            }
            state.villages.put(nbt.method_25926("Owner"), village);
        }

        class_2499 cores = tag.method_10554("Cores", 10);
        for (int i = 0; i < cores.size(); i++) {
            class_2487 nbt = cores.method_10602(i);
            // A core needs both an Id and an Owner, and any entry missing either is skipped.
            if (!nbt.method_25928("Id") || !nbt.method_25928("Owner")) {
                continue;
            }

            Core core = new Core();
            core.id = nbt.method_25926("Id");
            core.owner = nbt.method_25926("Owner");
            core.world = world(nbt);
            core.pos = class_2338.method_10092(nbt.method_10537("Pos"));
            core.location = nbt.method_10558("Location");
            core.destroyed = nbt.method_10577("Destroyed");
            core.name = nbt.method_10558("Name");
            core.previousMode = nbt.method_10558("Mode");
            if (nbt.method_25928("Holder")) {
                core.holder = nbt.method_25926("Holder");
            }
            if (nbt.method_25928("Rescuer")) {
                core.rescuer = nbt.method_25926("Rescuer");
            }
            if (nbt.method_25928("RecoveryBody")) {
                core.recoveryBody = nbt.method_25926("RecoveryBody");
            }
            core.recoveryTicks = nbt.method_10550("RecoveryTicks");
            core.insertionTicks = nbt.method_10550("InsertionTicks");
            core.traderTicks = nbt.method_10550("TraderTicks");
            core.traderReturned = nbt.method_10577("TraderReturned");
            // If the same id appears twice, the later entry wins.
            state.cores.put(core.id, core);
        }
        return state;
    }

    /**
     * Writes every village and core under the tags read expects. ReadyDay, ServiceHint and
     * ServiceHintDay are always written, -1 included, so after one save read no longer takes its
     * fallback paths for them.
     */
    @Override
    public class_2487 method_75(class_2487 tag) {
        class_2499 villages = new class_2499();
        this.villages.forEach((owner, village) -> {
            class_2487 nbt = new class_2487();
            nbt.method_25927("Owner", owner);
            nbt.method_10582("World", village.world.method_29177().toString());
            nbt.method_10544("Pedestal", village.pedestal.method_10063());
            nbt.method_10544("Service", village.serviceTicks);
            nbt.method_10544("ReadyDay", village.readyDay);
            nbt.method_10556("ServiceOffered", village.serviceOffered);
            nbt.method_10569("ServiceHint", village.serviceHint);
            nbt.method_10544("ServiceHintDay", village.serviceHintDay);
            nbt.method_10569("Ritual", village.ritualTicks);
            nbt.method_10569("Rebuild", village.rebuildTicks);
            // Written whenever it is set, even when ritualTicks is 0, although read ignores it in
            // that case.
            if (village.awakening != null) {
                nbt.method_10566("Awakening", village.awakening.write());
            }
            nbt.method_10566("StoneCast", village.stoneCast.write());
            nbt.method_10569("RecoveryTicks", village.recoveryTicks);
            if (village.body != null) {
                nbt.method_25927("Body", village.body);
            }
            if (village.bodyPos != null) {
                nbt.method_10544("BodyPos", village.bodyPos.method_10063());
            }
            class_2499 attendants = new class_2499();
            for (UUID id : village.attendants) {
                class_2487 attendant = new class_2487();
                attendant.method_25927("Id", id);
                attendants.add(attendant);
            }
            nbt.method_10566("Attendants", attendants);
            villages.add(nbt);
        });
        tag.method_10566("Villages", villages);

        class_2499 cores = new class_2499();
        // Cores are written from the map values, so the Id tag comes from core.id rather than from
        // the map key.
        this.cores.values().forEach(core -> {
            class_2487 nbt = new class_2487();
            nbt.method_25927("Id", core.id);
            nbt.method_25927("Owner", core.owner);
            nbt.method_10582("World", core.world.method_29177().toString());
            nbt.method_10544("Pos", core.pos.method_10063());
            nbt.method_10582("Location", core.location);
            nbt.method_10582("Name", core.name);
            nbt.method_10582("Mode", core.previousMode);
            nbt.method_10556("Destroyed", core.destroyed);
            if (core.holder != null) {
                nbt.method_25927("Holder", core.holder);
            }
            if (core.rescuer != null) {
                nbt.method_25927("Rescuer", core.rescuer);
            }
            if (core.recoveryBody != null) {
                nbt.method_25927("RecoveryBody", core.recoveryBody);
            }
            nbt.method_10569("RecoveryTicks", core.recoveryTicks);
            nbt.method_10569("InsertionTicks", core.insertionTicks);
            // The compound is added to the list before the trader tags are set, but the list holds
            // this same object, so those tags still end up saved.
            cores.add(nbt);
            nbt.method_10569("TraderTicks", core.traderTicks);
            nbt.method_10556("TraderReturned", core.traderReturned);
        });
        tag.method_10566("Cores", cores);
        return tag;
    }
}
