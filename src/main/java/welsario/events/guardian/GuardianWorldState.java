/*
 * Holds the server-wide guardian records: village service and ritual state keyed by owner UUID,
 * core records keyed by core id, golem designations and raid villages. get hands read and the
 * no-argument constructor to the server's storage under the key "ssc_extras_guardians". read turns
 * a saved tag tree back into these maps and lists. It skips village entries with no Owner and core
 * entries with no Id or Owner, then checks saved service progress against the service length now
 * configured. method_75 writes the same keys back, plus the current service length, so the next
 * read can spot a config change.
 */
package welsario.events.guardian;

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
import net.minecraft.class_2509;
import net.minecraft.class_2960;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import welsario.config.WelsaRioConfig;
import welsario.entities.golem.GolemDesignations;
import welsario.entities.guardian.GuardianRaids;
import welsario.events.rituals.RitualProgress;
import welsario.events.rituals.RitualService;

public final class GuardianWorldState extends class_18 {
	/**
	 * One owner's village record. speaker, speakerTicks, awakeningRun, eligible and
	 * lastServiceTick are never written by method_75, so after every load they start from the
	 * defaults below.
	 */
	public static final class Village {
		public class_5321<class_1937> world = class_1937.field_25179;
		public class_2338 pedestal = class_2338.field_10980;
		public long serviceTicks;
		/**
		 * -1 means no ready day. read also forces -1 when the configured target changed or
		 * serviceTicks is still below it.
		 */
		public long readyDay = -1L;
		public int serviceCasualties;
		public boolean awaitingServiceEquipment;
		public boolean serviceOffered;
		public int serviceHint;
		public long serviceHintDay = -1L;
		public UUID speaker;
		public int speakerTicks;
		public int ritualTicks;
		public int rebuildTicks;
		public int recoveryTicks;
		public RitualProgress awakening;
		/**
		 * Final, so read restores it in place rather than replacing it.
		 */
		final GuardianStoneCast stoneCast = new GuardianStoneCast();
		GuardianAwakening awakeningRun;
		public final List<UUID> attendants = new ArrayList<>();
		public UUID body;
		public class_2338 bodyPos;
		public boolean eligible;
		/**
		 * Long.MIN_VALUE marks no service tick yet; resetService puts it back.
		 */
		public long lastServiceTick = Long.MIN_VALUE;

		/**
		 * Returns the service counters, hint, casualties, readiness and eligibility to their
		 * starting values. serviceOffered, ritual and rebuild ticks, awakening, body and
		 * attendants are left unchanged.
		 */
		public void resetService() {
			this.serviceTicks = 0L;
			this.readyDay = -1L;
			this.serviceHint = 0;
			this.serviceHintDay = -1L;
			this.serviceCasualties = 0;
			this.awaitingServiceEquipment = false;
			this.lastServiceTick = Long.MIN_VALUE;
			this.eligible = false;
		}
	}

	/**
	 * One core record. recoveryRun and lastSeen are not saved, so they come back as null and 0
	 * after a load. read always overwrites location, name and previousMode with the stored
	 * strings, so the defaults here apply only to cores built in code.
	 */
	public static final class Core {
		public UUID id, owner, holder;
		public UUID rescuer, recoveryBody;
		GuardianCoreRecoveryEvent recoveryRun;
		public int recoveryTicks;
		public int insertionTicks, traderTicks;
		public boolean traderReturned;
		public class_5321<class_1937> world = class_1937.field_25179;
		public class_2338 pos = class_2338.field_10980;
		public String location = "body", name = "", previousMode = "survival";
		public boolean destroyed, releasedFromFarm, farmReturnByPlayer;
		public class_4208 drakePedestal;
		public UUID farmVessel;
		public boolean farmVesselBroken, farmReplacement;
		public UUID farmCrate;
		public long lastSeen;
	}

	public final GolemDesignations designations = new GolemDesignations();
	/**
	 * Keyed by owner UUID; method_75 writes the key as "Owner" and read uses that value as the key
	 * again.
	 */
	public final Map<UUID, Village> villages = new HashMap<>();
	/**
	 * Keyed by Core.id; read stores each core under its own id field.
	 */
	public final Map<UUID, Core> cores = new HashMap<>();
	public final List<GuardianRaids.Village> raidVillages = new ArrayList<>();

	/**
	 * Every caller gets the same storage key, so all guardian systems share one instance per
	 * server.
	 */
	public static GuardianWorldState get(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(GuardianWorldState::read, GuardianWorldState::new, "ssc_extras_guardians");
	}

	/**
	 * An unparsable "World" string gives a null id and falls back to the same default the Village
	 * and Core fields start with.
	 */
	private static class_5321<class_1937> world(class_2487 tag) {
		class_2960 id = class_2960.method_12829(tag.method_10558("World"));
		return id == null ? class_1937.field_25179 : class_5321.method_29179(class_7924.field_41223, id);
	}

	/**
	 * Rebuilds state from a tag tree, tolerating entries that lack newer keys by deriving or
	 * defaulting their values.
	 */
	private static GuardianWorldState read(class_2487 tag) {
		GuardianWorldState state = new GuardianWorldState();
		state.designations.read(tag.method_10554("GolemDesignations", 10));
		class_2499 raids = tag.method_10554("RaidVillages", 10);
		for (int index = 0; index < raids.size(); index++) {
			GuardianRaids.Village village = GuardianRaids.Village.read(raids.method_10602(index));
			if (village != null) state.raidVillages.add(village);
		}
		class_2499 villages = tag.method_10554("Villages", 10);
		for (int index = 0; index < villages.size(); index++) {
			class_2487 nbt = villages.method_10602(index);
			// Without an Owner there is no map key, so the entry is dropped entirely.
			if (!nbt.method_25928("Owner")) continue;
			Village village = new Village();
			village.world = world(nbt);
			village.pedestal = class_2338.method_10092(nbt.method_10537("Pedestal"));
			// Must follow the pedestal assignment, because the stone cast is read relative to that
			// position.
			village.stoneCast.read(nbt.method_10562("StoneCast"), village.pedestal);
			RitualService service = WelsaRioConfig.guardianAwakeningService();
			// Negative stored counts are clamped to 0.
			village.serviceTicks = Math.max(0L, nbt.method_10537("Service"));
			village.serviceCasualties = Math.max(0, nbt.method_10550("ServiceCasualties"));
			village.awaitingServiceEquipment = nbt.method_10577("AwaitingServiceEquipment");
			village.readyDay = nbt.method_10545("ReadyDay") ? nbt.method_10537("ReadyDay") : -1L;
			village.serviceOffered = nbt.method_10577("ServiceOffered");
			// With no stored hint, one is derived from the service milestone, capped at 80 before
			// dividing by 10. A milestone of 55 gives 5, and 95 gives 8.
			village.serviceHint = nbt.method_10545("ServiceHint")
				? nbt.method_10550("ServiceHint")
				: Math.min(80, service.milestone(village.serviceTicks)) / 10;
			village.serviceHintDay = nbt.method_10545("ServiceHintDay")
				? nbt.method_10537("ServiceHintDay")
				: -1L;
			// A missing ServiceTarget is treated as RitualService.DEFAULT_TICKS. If it differs
			// from the configured ticks, the hint is recomputed and the offer and ready day are
			// cleared, but serviceTicks is kept. For example, stored 1000 against a configured
			// 2000 resets the offer.
			int oldTarget = nbt.method_10545("ServiceTarget")
				? nbt.method_10550("ServiceTarget")
				: RitualService.DEFAULT_TICKS;
			if (oldTarget != service.ticks()) {
				village.serviceHint = Math.min(80, service.milestone(village.serviceTicks)) / 10;
				village.serviceHintDay = -1L;
				village.serviceOffered = false;
				village.readyDay = -1L;
			}
			// Even with an unchanged target, a village that has not reached the target cannot keep
			// a ready day.
			if (village.serviceTicks < service.ticks()) village.readyDay = -1L;
			village.ritualTicks = nbt.method_10550("Ritual");
			village.rebuildTicks = nbt.method_10550("Rebuild");
			// awakening is loaded only while a ritual is running; otherwise it stays null. Without
			// an Awakening compound, GuardianAwakening.legacyProgress builds it from the ritual
			// tick count.
			if (village.ritualTicks > 0) village.awakening = nbt.method_10573("Awakening", 10)
				? RitualProgress.read(nbt.method_10562("Awakening"))
				: GuardianAwakening.legacyProgress(village.ritualTicks);
			village.recoveryTicks = nbt.method_10550("RecoveryTicks");
			if (nbt.method_25928("Body")) village.body = nbt.method_25926("Body");
			if (nbt.method_10545("BodyPos")) village.bodyPos = class_2338.method_10092(nbt.method_10537("BodyPos"));
			// Attendant entries without an Id are skipped; the rest keep their stored order.
			class_2499 attendants = nbt.method_10554("Attendants", 10);
			for (int attendantIndex = 0; attendantIndex < attendants.size(); attendantIndex++) {
				if (attendants.method_10602(attendantIndex).method_25928("Id")) village.attendants.add(attendants.method_10602(attendantIndex).method_25926("Id"));
			}
			state.villages.put(nbt.method_25926("Owner"), village);
		}
		class_2499 cores = tag.method_10554("Cores", 10);
		for (int index = 0; index < cores.size(); index++) {
			class_2487 nbt = cores.method_10602(index);
			// Both UUIDs are needed, because id is the map key and owner is always written back.
			if (!nbt.method_25928("Id") || !nbt.method_25928("Owner")) continue;
			Core core = new Core();
			core.id = nbt.method_25926("Id");
			core.owner = nbt.method_25926("Owner");
			core.world = world(nbt);
			core.pos = class_2338.method_10092(nbt.method_10537("Pos"));
			core.location = nbt.method_10558("Location");
			core.destroyed = nbt.method_10577("Destroyed");
			core.name = nbt.method_10558("Name");
			core.previousMode = nbt.method_10558("Mode");
			core.releasedFromFarm = nbt.method_10577("ReleasedFromFarm");
			core.farmReturnByPlayer = nbt.method_10577("FarmReturnByPlayer");
			// If the codec cannot parse the stored compound, drakePedestal stays null rather than
			// failing the whole load.
			if (nbt.method_10573("DrakePedestal", 10)) core.drakePedestal = class_4208.field_25066
				.parse(class_2509.field_11560, nbt.method_10562("DrakePedestal"))
				.result()
				.orElse(null);
			if (nbt.method_25928("FarmVessel")) core.farmVessel = nbt.method_25926("FarmVessel");
			core.farmVesselBroken = nbt.method_10577("FarmVesselBroken");
			core.farmReplacement = nbt.method_10577("FarmReplacement");
			if (nbt.method_25928("FarmCrate")) core.farmCrate = nbt.method_25926("FarmCrate");
			if (nbt.method_25928("Holder")) core.holder = nbt.method_25926("Holder");
			if (nbt.method_25928("Rescuer")) core.rescuer = nbt.method_25926("Rescuer");
			if (nbt.method_25928("RecoveryBody")) core.recoveryBody = nbt.method_25926("RecoveryBody");
			core.recoveryTicks = nbt.method_10550("RecoveryTicks");
			core.insertionTicks = nbt.method_10550("InsertionTicks");
			core.traderTicks = nbt.method_10550("TraderTicks");
			core.traderReturned = nbt.method_10577("TraderReturned");
			state.cores.put(core.id, core);
		}
		return state;
	}

	/**
	 * ReadyDay and ServiceHintDay are always written, -1 included, so read's presence checks then
	 * take the stored value instead of the fallback.
	 */
	public class_2487 method_75(class_2487 tag) {
		tag.method_10566("GolemDesignations", this.designations.write());
		class_2499 raids = new class_2499();
		this.raidVillages.forEach(village -> raids.add(village.write()));
		tag.method_10566("RaidVillages", raids);
		class_2499 villages = new class_2499();
		this.villages.forEach((owner, village) -> {
			class_2487 nbt = new class_2487();
			nbt.method_25927("Owner", owner);
			nbt.method_10582("World", village.world.method_29177().toString());
			nbt.method_10544("Pedestal", village.pedestal.method_10063());
			nbt.method_10544("Service", village.serviceTicks);
			nbt.method_10544("ReadyDay", village.readyDay);
			nbt.method_10569("ServiceCasualties", village.serviceCasualties);
			nbt.method_10556("AwaitingServiceEquipment", village.awaitingServiceEquipment);
			// Records the service length configured at save time, not a per-village value; read
			// compares against it to detect a change.
			nbt.method_10569("ServiceTarget", WelsaRioConfig.guardianAwakeningService().ticks());
			nbt.method_10556("ServiceOffered", village.serviceOffered);
			nbt.method_10569("ServiceHint", village.serviceHint);
			nbt.method_10544("ServiceHintDay", village.serviceHintDay);
			nbt.method_10569("Ritual", village.ritualTicks);
			nbt.method_10569("Rebuild", village.rebuildTicks);
			// Written only when non-null, and read restores it only if Ritual is above 0.
			if (village.awakening != null) nbt.method_10566("Awakening", village.awakening.write());
			nbt.method_10566("StoneCast", village.stoneCast.write());
			nbt.method_10569("RecoveryTicks", village.recoveryTicks);
			if (village.body != null) nbt.method_25927("Body", village.body);
			if (village.bodyPos != null) nbt.method_10544("BodyPos", village.bodyPos.method_10063());
			class_2499 attendants = new class_2499();
			for (UUID id : village.attendants) {
				class_2487 attendantTag = new class_2487();
				attendantTag.method_25927("Id", id);
				attendants.add(attendantTag);
			}
			nbt.method_10566("Attendants", attendants);
			villages.add(nbt);
		});
		tag.method_10566("Villages", villages);
		class_2499 cores = new class_2499();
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
			// Null UUIDs and false flags are left out, so a missing key reads back as absent or
			// false.
			if (core.holder != null) nbt.method_25927("Holder", core.holder);
			if (core.releasedFromFarm) nbt.method_10556("ReleasedFromFarm", true);
			if (core.farmReturnByPlayer) nbt.method_10556("FarmReturnByPlayer", true);
			// If encoding fails, the DrakePedestal key is simply omitted.
			if (core.drakePedestal != null) class_4208.field_25066.encodeStart(class_2509.field_11560, core.drakePedestal).result()
				.ifPresent(pedestal -> nbt.method_10566("DrakePedestal", pedestal));
			if (core.farmVessel != null) nbt.method_25927("FarmVessel", core.farmVessel);
			if (core.farmVesselBroken) nbt.method_10556("FarmVesselBroken", true);
			if (core.farmReplacement) nbt.method_10556("FarmReplacement", true);
			if (core.farmCrate != null) nbt.method_25927("FarmCrate", core.farmCrate);
			if (core.rescuer != null) nbt.method_25927("Rescuer", core.rescuer);
			if (core.recoveryBody != null) nbt.method_25927("RecoveryBody", core.recoveryBody);
			// The tick counters and TraderReturned are written unconditionally, zeros included.
			nbt.method_10569("RecoveryTicks", core.recoveryTicks);
			nbt.method_10569("InsertionTicks", core.insertionTicks);
			cores.add(nbt);
			nbt.method_10569("TraderTicks", core.traderTicks);
			nbt.method_10556("TraderReturned", core.traderReturned);
		});
		tag.method_10566("Cores", cores);
		return tag;
	}
}
