/*
 * Holds per-player guardian state as a component that is synced to clients and ticked on the
 * server. It covers energy, body flags, hunger bookkeeping, and ritual and weather counters. Each
 * server tick first reacts to a stage change by resetting or restoring state. It then drains
 * energy by activity and sunlight, recharges on a pedestal, deactivates or revives the body, sets
 * flight and adds up weather exposure. syncChanged pushes updates when watched values change;
 * clients read flying and the ritual guide from synced tags, while the server uses live player
 * data.
 */
package welsario.guardian;

import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1959;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import welsario.statue.StatueCrates;

public final class GuardianState implements AutoSyncedComponent, ServerTickingComponent {
	/**
	 * sunlightTicks is capped at one above this, so the drain never sees more than 601.
	 */
	private static final int SUNLIGHT_ESCALATION_TICKS = 600;

	public final class_1657 owner;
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
	GuardianRepairEvent repair;
	public String guardianName = "";
	public UUID coreId;
	public UUID loadingCoreId;
	public int ritualTicks;
	public int weatherTicks;
	public int sleepTicks;
	public boolean pedestalSleeping;
	public boolean daySleep;
	public double foodRemainder;
	public int previousFood = 20;
	public float previousSaturation = 5.0F;
	public boolean replacedHunger;
	public long magicInstinctAt = Long.MIN_VALUE;
	public long nextClawSwipe;
	/**
	 * Starts at -1 and is not saved, so the first server tick of a fresh instance runs the
	 * stage-change block for any stage other than -1.
	 */
	public int lastStage = -1;
	public boolean stageTwoHintShown;
	public class_243 previousPosition;
	public class_243 cuffPosition;
	public int cuffPortalHintAge = Integer.MIN_VALUE;
	/**
	 * -2 is the default when the tag is absent; reading clamps the value to the range -2..3.
	 */
	public int soulboundStage = -2;
	public GuardianProtectBrain brain;
	public GuardianEscort escort;
	public int ritualGuideId;

	/**
	 * Values last sent to clients, compared in syncChanged. lastEnergy holds energy in tenths.
	 */
	private int lastEnergy = -1;
	private int lastWeather = -1;
	private int sunlightTicks;
	private boolean lastDetached;
	private boolean lastProtecting;
	private boolean lastDeactivated;
	private boolean lastFlying;
	/**
	 * Client copy of the server's flying() result, taken from the Flying tag; it stays false on
	 * the server.
	 */
	private boolean syncedFlying;

	public GuardianState(class_1657 owner) {
		this.owner = owner;
	}

	public double capacity() {
		return RuneboundGuardian.stage(owner) == 3 ? 200.0 : 100.0;
	}

	public double fraction() {
		// The clamp matters because energy can exceed capacity after stage 3 ends, until the next
		// charge clamps it. For example, 150 against a capacity of 100 reads as 1.0.
		return class_3532.method_15350(energy / capacity(), 0.0, 1.0);
	}

	public void charge(double amount) {
		energy = class_3532.method_15350(energy + amount, 0.0, capacity());
	}

	public boolean rechargeOnPedestal(long ticks) {
		// Recharging is refused on the client, when the owner is dead, in creative or spectator
		// mode, while detached, for a non-construct, off a pedestal, or unless the body is resting
		// as a statue or deactivated.
		if (ticks <= 0L || owner.method_37908().field_9236 || !owner.method_5805()
				|| owner.method_7337() || owner.method_7325() || detached || !RuneboundGuardian.construct(owner)
				|| !GuardianPedestal.standing(owner) || !(GuardianSleep.statue(owner) || deactivated)) {
			return false;
		}
		double before = energy;
		// At 0.025 per tick, 40 ticks restore 1 energy and an empty 100 fills in 4000 ticks. A
		// full tank returns false because the clamp leaves energy unchanged.
		charge(ticks * 0.025);
		return energy != before;
	}

	public void spend(double amount) {
		// Overdrive doubles the drain: spend(1.5) removes 3.
		charge(-amount * (overdrive ? 2 : 1));
	}

	public void sync() {
		if (!owner.method_37908().field_9236) {
			GuardianComponents.KEY.sync(owner);
		}
	}

	public boolean ritualRestrained() {
		// With ritualTicks at 1, the restraint holds only while a guide id is known, and that id
		// is read only on the client.
		return ritualTicks > 1 || ritualTicks == 1 && ritualGuideId != 0;
	}

	public boolean flying() {
		return RuneboundGuardian.stage(owner) >= 2 && energy > 0.0 && !GuardianCombat.locked(owner)
				&& !owner.method_6113() && !pedestalSleeping && !owner.method_7325()
				&& (owner.method_37908().field_9236 ? syncedFlying : owner.method_31549().field_7479);
	}

	public boolean toggleStatueMode() {
		if (!(owner instanceof class_3222 player) || RuneboundGuardian.stage(player) != 3 || StatueCrates.packed(player)
				|| !player.method_5805() || player.method_7325() || player.method_6113() || detached
				|| ritualTicks > 0 || player.method_5765() || player.method_5782()) {
			return false;
		}
		// Only switching on requires standing on the claimed village's own pedestal in the claim's
		// dimension; switching off has no location rule.
		if (!statueMode) {
			GuardianWorldState.Village claim = GuardianVillages.claim(player);
			if (claim == null || !claim.world.equals(player.method_37908().method_27983())
					|| !GuardianPedestal.standing(player)
					|| !claim.pedestal.equals(GuardianPedestal.beneath(player))) {
				return false;
			}
		}
		statueMode = !statueMode;
		if (statueMode) {
			deactivate(player);
		} else if (energy >= 2.0 || player.method_7337()) {
			deactivated = false;
		}
		systemMessage(player, statueMode ? "statue_on" : "statue_off");
		if (!statueMode && deactivated) {
			systemMessage(player, "power_empty");
		}
		sync();
		return true;
	}

	private void deactivate(class_3222 player) {
		// The look angles are captured only on the first deactivation, so repeated calls keep the
		// original frozen pose.
		if (!deactivated) {
			frozenYaw = player.method_36454();
			frozenPitch = player.method_36455();
		}
		deactivated = true;
		overdrive = false;
		player.method_6021();
		player.method_7346();
		player.method_5728(false);
		player.method_5660(false);
		// Horizontal velocity is zeroed while vertical velocity is kept, so a falling body keeps
		// falling.
		player.method_18800(0.0, player.method_18798().field_1351, 0.0);
		GuardianBodyPower.flight(player, false);
		GuardianVillages.stopProtecting(player);
	}

	private void systemMessage(class_3222 player, String line, Object... arguments) {
		player.method_7353(class_2561.method_43469("message.ssc-extras.guardian." + line, arguments)
				.method_27692(class_124.field_1075), false);
	}

	@Override
	public void serverTick() {
		// Only server players tick, and a packed statue skips the whole tick.
		if (!(owner instanceof class_3222 player)) {
			return;
		}
		if (StatueCrates.packed(player)) {
			return;
		}
		GuardianEquipment.tick(player);
		GuardianOffering.standing(player);
		int stage = RuneboundGuardian.stage(player);
		if (stage < 2) {
			sunlightTicks = 0;
		}
		// An owner who never had a stage, core, detachment, flight grant or hunger swap has
		// nothing to clean up, so the tick stops here.
		if (stage < 0 && lastStage < 0 && coreId == null && !detached && !flightGranted && !replacedHunger) {
			return;
		}
		// Runs once per stage change. It ends active repair, dialogue and service eligibility,
		// then swaps hunger, strips stage-3 powers, and reverts the core or ritual as the new
		// stage requires.
		if (stage != lastStage) {
			GuardianVillages.stopRepair(player);
			GuardianDialogue.stop(player);
			if (stage < 2) {
				stageTwoHintShown = false;
			}
			GuardianWorldState.Village service = GuardianVillages.claim(player);
			if (service != null) {
				service.lastServiceTick = Long.MIN_VALUE;
				service.eligible = false;
			}
			// Entering stage 2 or above saves the real food values once. Dropping below 2 restores
			// them, so vanilla hunger resumes where it left off.
			if (stage >= 2 && lastStage < 2 && !replacedHunger) {
				previousFood = player.method_7344().method_7586();
				previousSaturation = player.method_7344().method_7589();
				replacedHunger = true;
			}
			if (stage < 2 && replacedHunger) {
				player.method_7344().method_7580(previousFood);
				player.method_7344().method_7581(previousSaturation);
				replacedHunger = false;
			}
			if (stage < 3) {
				overdrive = false;
				deactivated = false;
				statueMode = false;
				GuardianVillages.stopProtecting(player);
			}
			if (stage < 2 && ritualTicks > 0) {
				GuardianWorldState.Village village = GuardianVillages.claim(player);
				if (village != null) {
					GuardianRitual.cancel(player, village);
				} else {
					GuardianRitual.stopEscort(player);
					ritualTicks = 0;
				}
			}
			if (stage < 3 && coreId != null && ritualTicks == 0) {
				GuardianCores.revert(player);
			}
			if (stage < 0) {
				weatherTicks = 0;
				vision = true;
				GuardianCores.revert(player);
			}
			GuardianCores.updateSlot(player);
			previousPosition = null;
			lastStage = stage;
			sync();
		}
		if (stage < 0) {
			if (detached) {
				GuardianCores.revert(player);
			}
			GuardianBodyPower.flight(player, false);
			return;
		}
		if (!player.method_5805()) {
			sunlightTicks = 0;
			GuardianDialogue.stop(player);
			return;
		}
		// Sync happens once, on the tick the blackout counter reaches zero.
		if (recoveryBlackout > 0 && --recoveryBlackout == 0) {
			sync();
		}
		GuardianCores.tick(player);
		// A detached body only advances an active village ritual; energy, flight and hunger
		// handling are skipped.
		if (detached) {
			sunlightTicks = 0;
			GuardianWorldState.Village village = GuardianVillages.claim(player);
			if (village != null && village.ritualTicks > 0) {
				GuardianRitual.tick(player, village);
			}
			syncChanged(player);
			return;
		}
		if (player.method_7325()) {
			statueMode = false;
		}
		if (stage >= 2) {
			// Food is pinned full with no saturation at stage 2 and above, so energy takes the
			// place of hunger.
			player.method_7344().method_7580(20);
			player.method_7344().method_7581(0.0F);
			if (!player.method_7337() && !player.method_7325()) {
				// Movement counts only when under 4 blocks since the last tick (squared distance
				// below 16). Larger jumps such as teleports, and the first tick after a stage
				// change when previousPosition is null, cost nothing.
				double distance = previousPosition != null
						&& previousPosition.method_1025(player.method_19538()) < 16.0 ? player.method_19538().method_1020(previousPosition).method_1033() : 0.0;
				double cost = GuardianEnergy.activity(stage, distance, player.method_5624(),
						player.method_31549().field_7479);
				if (protecting && player.method_5624()) {
					cost *= 1.2;
				}
				boolean pedestal = GuardianPedestal.standing(player);
				boolean sunlit = GuardianBodyPower.sunlit(player);
				// The counter grows only in sunlight away from a pedestal and resets otherwise.
				// For example, 700 sunlit ticks leave it at 601.
				sunlightTicks = sunlit && !pedestal ? Math.min(sunlightTicks + 1,
						SUNLIGHT_ESCALATION_TICKS + 1) : 0;
				if (!pedestal && !deactivated) {
					spend(cost);
				}
				if (sunlightTicks > 0) {
					charge(-GuardianEnergy.sunlight(capacity(), sunlightTicks));
				}
				if (stage == 3 && energy <= 0.0 && !deactivated) {
					deactivate(player);
					systemMessage(player, "power_empty");
				}
				if (pedestal) {
					rechargeOnPedestal(1L);
				}
				// Deactivation happens at 0 energy but revival needs 2, so the body doesn't
				// flicker on and off at the threshold.
				if (deactivated && !statueMode && energy >= 2.0) {
					deactivated = false;
					systemMessage(player, "power_online", (guardianName.isBlank() ? player.method_5477().getString()
							: guardianName).toUpperCase(Locale.ROOT));
				}
				if (energy <= 0.0) {
					overdrive = false;
					// At stage 2 with no energy, the owner loses 1 health every 80 ticks and never
					// drops below 1; for example, 1.5 health goes to 1.
					if (stage == 2 && !pedestal && player.field_6012 % 80 == 0 && player.method_6032() > 1.0F) {
						player.method_6033(Math.max(1.0F, player.method_6032() - 1.0F));
					}
				}
			} else {
				sunlightTicks = 0;
				// In creative or spectator mode no energy is used; the body stays deactivated only
				// as a statue outside spectator mode.
				deactivated = statueMode && !player.method_7325();
			}
			if (deactivated) {
				// The frozen pose is reapplied every tick, so a deactivated body cannot turn or
				// slide sideways.
				player.method_36456(frozenYaw);
				player.method_5847(frozenYaw);
				player.method_36457(frozenPitch);
				player.field_6283 = frozenYaw;
				player.method_18800(0.0, player.method_18798().field_1351, 0.0);
			}
			GuardianBodyPower.flight(player, energy > 0.0 && !deactivated && !ritualRestrained() && !player.method_6113());
		} else {
			GuardianBodyPower.flight(player, false);
		}
		previousPosition = player.method_19538();
		GuardianVillages.tick(player);
		GuardianSleep.tick(player);
		// Checked every 20 ticks: a stage-3 body in sunlight, in a biome with precipitation and a
		// temperature strictly between 0.15 and 1.0, gains 20 weather ticks, capped at 72000.
		if (stage == 3 && player.field_6012 % 20 == 0 && GuardianBodyPower.sunlit(player)) {
			class_1959 biome = player.method_37908().method_23753(player.method_24515()).comp_349();
			if (biome.method_48163() && biome.method_8712() > 0.15F && biome.method_8712() < 1.0F) {
				weatherTicks = Math.min(72000, weatherTicks + 20);
			}
		}
		syncChanged(player);
	}

	private void syncChanged(class_3222 player) {
		// Energy is compared in tenths, so 55.37 becomes 553 and smaller changes don't trigger a
		// sync.
		int rounded = (int) (energy * 10.0);
		boolean flying = flying();
		// Flag flips sync at once. Energy, weather and an active ritual sync at most once every 20
		// ticks.
		if (flying != lastFlying || detached != lastDetached || protecting != lastProtecting
				|| deactivated != lastDeactivated || player.field_6012 % 20 == 0 && (rounded != lastEnergy
				|| ritualTicks > 0 || weatherTicks != lastWeather)) {
			lastEnergy = rounded;
			lastWeather = weatherTicks;
			lastDetached = detached;
			lastProtecting = protecting;
			lastDeactivated = deactivated;
			lastFlying = flying;
			sync();
		}
	}

	@Override
	public void readFromNbt(class_2487 nbt) {
		// A missing or non-finite value falls back to 100. The clamp uses 200, the largest
		// capacity, because the stage may not be known yet.
		energy = nbt.method_10545("Energy") ? nbt.method_10574("Energy") : 100.0;
		if (!Double.isFinite(energy)) {
			energy = 100.0;
		}
		energy = class_3532.method_15350(energy, 0.0, 200.0);
		sunlightTicks = class_3532.method_15340(nbt.method_10550("SunlightTicks"), 0,
				SUNLIGHT_ESCALATION_TICKS + 1);
		// Vision defaults to true when the tag is absent; the other booleans default to false.
		vision = !nbt.method_10545("Vision") || nbt.method_10577("Vision");
		overdrive = nbt.method_10577("Overdrive");
		detached = nbt.method_10577("Detached");
		deactivated = nbt.method_10577("Deactivated");
		frozenYaw = nbt.method_10583("FrozenYaw");
		frozenPitch = nbt.method_10583("FrozenPitch");
		statueMode = nbt.method_10577("StatueMode");
		recoveryBlackout = nbt.method_10550("RecoveryBlackout");
		recoveryHintPending = nbt.method_10577("RecoveryHintPending");
		traderRecoveryHint = nbt.method_10577("TraderRecoveryHint");
		canGiveUp = nbt.method_10577("CanGiveUp");
		coreDeath = nbt.method_10577("CoreDeath");
		flightGranted = nbt.method_10577("FlightGranted");
		// These two values come from the server's tags and apply only on the client; on the server
		// they are always cleared.
		syncedFlying = owner.method_37908().field_9236 && nbt.method_10577("Flying");
		protecting = nbt.method_10577("Protecting");
		guardianName = nbt.method_10558("Name");
		coreId = nbt.method_25928("Core") ? nbt.method_25926("Core") : null;
		ritualTicks = nbt.method_10550("RitualTicks");
		weatherTicks = class_3532.method_15340(nbt.method_10550("WeatherTicks"), 0, 72000);
		ritualGuideId = owner.method_37908().field_9236 && ritualTicks == 1
				? nbt.method_10550("RitualGuide") : 0;
		previousFood = nbt.method_10545("PreviousFood") ? nbt.method_10550("PreviousFood") : 20;
		previousSaturation = nbt.method_10583("PreviousSaturation");
		replacedHunger = nbt.method_10577("ReplacedHunger");
		foodRemainder = nbt.method_10574("FoodRemainder");
		soulboundStage = nbt.method_10545("SoulboundStage")
				? class_3532.method_15340(nbt.method_10550("SoulboundStage"), -2, 3) : -2;
		stageTwoHintShown = nbt.method_10577("StageTwoHintShown");
		pedestalSleeping = nbt.method_10577("PedestalSleeping");
		daySleep = nbt.method_10577("DaySleep");
	}

	@Override
	public void writeToNbt(class_2487 nbt) {
		nbt.method_10549("Energy", energy);
		nbt.method_10556("Vision", vision);
		nbt.method_10556("Overdrive", overdrive);
		nbt.method_10569("SunlightTicks", sunlightTicks);
		nbt.method_10556("FlightGranted", flightGranted);
		// Flying is computed at write time, which is how the synced flag reaches clients.
		nbt.method_10556("Flying", flying());
		nbt.method_10556("Detached", detached);
		nbt.method_10556("Protecting", protecting);
		nbt.method_10582("Name", guardianName);
		nbt.method_10556("Deactivated", deactivated);
		nbt.method_10548("FrozenYaw", frozenYaw);
		nbt.method_10548("FrozenPitch", frozenPitch);
		nbt.method_10556("StatueMode", statueMode);
		nbt.method_10569("RecoveryBlackout", recoveryBlackout);
		nbt.method_10556("RecoveryHintPending", recoveryHintPending);
		nbt.method_10556("TraderRecoveryHint", traderRecoveryHint);
		nbt.method_10556("CanGiveUp", canGiveUp);
		nbt.method_10556("CoreDeath", coreDeath);
		// The Core tag is omitted when coreId is null, and reading then yields null.
		if (coreId != null) {
			nbt.method_25927("Core", coreId);
		}
		nbt.method_10569("RitualTicks", ritualTicks);
		nbt.method_10569("WeatherTicks", weatherTicks);
		nbt.method_10569("RitualGuide", ritualGuideId);
		nbt.method_10569("PreviousFood", previousFood);
		nbt.method_10548("PreviousSaturation", previousSaturation);
		nbt.method_10556("ReplacedHunger", replacedHunger);
		nbt.method_10549("FoodRemainder", foodRemainder);
		nbt.method_10569("SoulboundStage", soulboundStage);
		nbt.method_10556("StageTwoHintShown", stageTwoHintShown);
		nbt.method_10556("PedestalSleeping", pedestalSleeping);
		nbt.method_10556("DaySleep", daySleep);
	}
}
