package welsario.entities.guardian;

import dev.onyxstudios.cca.api.v3.component.ComponentProvider;

import java.util.List;

import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_174;
import net.minecraft.class_1928;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_4050;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.golem.AbstractGolemForm;
import welsario.entities.golem.DrakeGolemBody;
import welsario.events.farm.FarmCommands;
import welsario.events.farm.FarmLabor;
import welsario.events.guardian.GuardianVillages;
import welsario.events.guardian.GuardianWorldState;

/**
 * Day-sleep and statue rest for the Guardian and the Drake. Their beds
 * are pedestals: at stage 1 and above an intact pedestal close by
 * serves as the bed.
 */
public final class GuardianSleep {
	private GuardianSleep() {}

	/** Rest they take for the day, not a real skip. */
	public static boolean daytime(class_1657 player) {
		return RuneboundGuardian.stage(player) >= 1 && RuneboundGuardian.state(player).daySleep
			&& player.method_6113();
	}

	/** Resting on the pedestal. */
	public static boolean statue(class_1657 player) {
		return player.method_6113() && pedestalRest(player);
	}

	/**
	 * @return whether the rest is taken on a pedestal: the Drake's own
	 *         resting flag, otherwise the Guardian's pedestal sleep state.
	 */
	private static boolean pedestalRest(class_1657 player) {
		DrakeGolemBody drake = DrakeGolemBody.get(player);
		return drake != null ? drake.resting()
			: RuneboundGuardian.stage(player) >= 1 && RuneboundGuardian.state(player).pedestalSleeping;
	}

	/**
	 * Where this being's bed is. The Drake rests on her own pedestal kind,
	 * the Guardian on the Guardian pedestal.
	 *
	 * @return the rest position, or null when there is no intact pedestal.
	 */
	public static class_243 position(class_1657 player, class_2338 corner) {
		if (corner == null || !pedestalRest(player)) {
			return null;
		}
		if (DrakeGolemBody.get(player) != null) {
			return DrakePedestal.intact(player.method_37908(), corner)
				? DrakePedestal.position(corner, player.method_37908().method_8320(corner)) : null;
		}
		return GuardianPedestal.intact(player.method_37908(), corner)
			? GuardianPedestal.position(corner) : null;
	}

	/** From stage 2 on the Guardian rests only by day, unless resting after a raid. */
	public static boolean canSleepNow(class_1657 player) {
		return RuneboundGuardian.stage(player) < 2
			|| player.method_37908().method_8530()
			|| postRaidRest(player);
	}

	/** A construct sleeping on the pedestal for the night rather than the day. */
	public static boolean postRaidRest(class_1657 player) {
		return RuneboundGuardian.construct(player) && player.method_6113()
			&& RuneboundGuardian.state(player).pedestalSleeping
			&& !RuneboundGuardian.state(player).daySleep;
	}

	/**
	 * @return true if every player is a spectator or a construct.
	 */
	static boolean onlyGuardians(List<class_3222> players) {
		// An empty list counts as all guardians, because allMatch holds on an empty stream.
		return players.stream()
			.allMatch(player -> player.method_7325() || RuneboundGuardian.construct(player));
	}

	/**
	 * When everyone is a spectator or a construct, all of them vote. Otherwise players who have
	 * finished tonight's raid are left out of the count.
	 */
	public static List<class_3222> nightVoters(List<class_3222> players) {
		return onlyGuardians(players) ? players
			: players.stream().filter(p -> !GuardianRaids.finishedTonight(p)).toList();
	}

	/** Whether a vote stands for the current raid night and the rest that cast it still holds. */
	public static boolean confirmedNightVote(class_1657 player) {
		long vote = RuneboundGuardian.state(player).nightVote;
		// Long.MIN_VALUE means no vote. It is checked first so that "no vote" never matches "no
		// raid night", which is also MIN_VALUE.
		return vote != Long.MIN_VALUE
			&& vote == GuardianRaids.raidNight(player.method_37908().method_8532())
			&& postRaidRest(player);
	}

	/** Whether this player's sleep counts towards the vanilla sleep vote. */
	public static boolean allowsSleepVote(class_1657 player) {
		if (!RuneboundGuardian.construct(player)) {
			return true;
		}
		if (!postRaidRest(player)) {
			// A construct that is not in a post-raid rest counts only when there is no raid night.
			return GuardianRaids.raidNight(player.method_37908().method_8532()) == Long.MIN_VALUE;
		}
		return confirmedNightVote(player) && player instanceof class_3222 server && canSkipDay(server);
	}

	/**
	 * Lie down at the pedestal. The dimension must be natural, the
	 * pedestal intact and close, there must be room to lie at it and no
	 * hostile nearby.
	 *
	 * @return true if they lie down.
	 */
	public static boolean pedestal(class_3222 player, class_2338 corner) {
		class_3218 world = player.method_51469();
		class_1657.class_1658 failure = null;
		if (RuneboundGuardian.stage(player) >= 1
			&& !player.method_6113() && player.method_5805() && !player.method_7325()) {
			// This is worked out before the failure checks so that a post-raid rest can get past
			// the day-only rule below.
			boolean postRaid = RuneboundGuardian.construct(player) && !GuardianCombat.locked(player)
				&& skipConditions(player)
				&& GuardianRaids.finishedTonight(player, corner) && onlyGuardians(world.method_18456());
			if (!world.method_8597().comp_645()) {
				failure = class_1657.class_1658.field_7528;
			} else if (!intactAndNear(player, corner)) {
				failure = class_1657.class_1658.field_7530;
			} else {
				if (!canSleepNow(player) && !postRaid) {
					player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.day_sleep"), true);
					return false;
				}
				if (!player.method_5765() && !player.method_5782() && world.method_8587(player,
					player.method_18377(class_4050.field_18076).method_30757(GuardianPedestal.position(corner)))) {
					// Hostiles are searched in a box grown by 8, 5 and 8 around the pedestal
					// corner.
					if (!player.method_7337() && !world.method_8390(class_1588.class,
						new class_238(corner).method_1009(8.0, 5.0, 8.0), entity -> entity.method_7076(player))
						.isEmpty()) {
						failure = class_1657.class_1658.field_7532;
					}
				} else {
					failure = class_1657.class_1658.field_18592;
				}
			}
			if (failure != null) {
				if (failure.method_19206() != null) {
					player.method_7353(failure.method_19206(), true);
				}
				return false;
			}
			GuardianState state = RuneboundGuardian.state(player);
			// The state is only synced after sleep has placed the player, so clients get the
			// finished state in one update.
			state.nightVote = Long.MIN_VALUE; // lying down clears any standing vote
			state.pedestalSleeping = true;
			// A rest taken after a raid is never a day sleep, even by day, so canSleepNow keeps it
			// as a night rest.
			state.daySleep = world.method_8530() && !postRaid;
			state.sleepTicks = 0;
			sleep(player, corner);
			state.sync();
			return true;
		}
		return false;
	}

	private static void sleep(class_3222 player, class_2338 corner) {
		player.method_18403(corner);
		player.method_33574(position(player, corner));
		player.method_24830(true);
		player.method_18380(class_4050.field_18076);
		player.method_7281(class_3468.field_15381);
		class_174.field_1212.method_9141(player);
		player.method_51469().method_8448();
	}

	private static boolean intactAndNear(class_1657 player, class_2338 corner) {
		return GuardianPedestal.intact(player.method_37908(), corner)
			&& player.method_5707(GuardianPedestal.position(corner)) <= 16.0D;
	}

	/**
	 * Hold the resting at their pedestal, and wake them when the pedestal
	 * is gone or a night rest no longer holds.
	 */
	public static void tick(class_3222 player) {
		GuardianState state = RuneboundGuardian.state(player);
		DrakeGolemBody drake = DrakeGolemBody.get(player);
		// Only a resting Drake keeps the day she last lay down.
		if (drake == null || !drake.resting()) {
			state.drakeSleepDay = Long.MIN_VALUE;
		}
		// floorDiv keeps the day number right for negative times. For example, time 30000 gives
		// day 1 and time -1 gives day -1.
		long day = Math.floorDiv(player.method_37908().method_8532(), 24000);
		// A resting Drake standing on her pedestal lies down once per night.
		if (drake != null && drake.resting() && !player.method_6113() && player.method_5805()
			&& !player.method_7325() && !player.method_5765() && !player.method_5782()
			&& player.method_37908().method_8597().comp_645() && !player.method_37908().method_8530()
			&& player.method_24828() && state.drakeSleepDay != day) {
			class_2338 corner = DrakePedestal.beneath(player);
			if (corner != null) {
				state.drakeSleepDay = day;
				sleep(player, corner);
			}
		}
		if (!player.method_6113()) {
			if (state.pedestalSleeping || state.daySleep) { // awake: clear the rest state
				state.daySleep = false;
				state.pedestalSleeping = false;
				state.sleepTicks = 0;
				state.sync();
			}
			return;
		}
		// While resting on the pedestal, pose and position are pinned every tick.
		if (statue(player)) {
			class_2338 pos = player.method_18398().orElse(null);
			class_243 at = position(player, pos);
			// A post-raid rest ends when a non-guardian joins, the skip conditions fail, or there
			// is no raid night any more.
			if (at == null || (postRaidRest(player) && (!onlyGuardians(player.method_51469().method_18456())
				|| !skipConditions(player)
				|| GuardianRaids.raidNight(player.method_37908().method_8532()) == Long.MIN_VALUE))) {
				player.method_18400(); // the pedestal (or the night rest) is gone
				return;
			}
			player.method_18380(class_4050.field_18076);
			player.method_33574(at);
			player.method_24830(true);
		}
	}

	/** Sundown of the current day, if even one of them is resting for the day. */
	public static long skipTarget(class_3218 world, long vanillaTarget) {
		// The target is sundown of the current day. For example, time 30000 gives 1 * 24000 +
		// 13000 = 37000.
		return world.method_8530() && world.method_18456().stream()
			.anyMatch(GuardianSleep::daytime)
			? Math.floorDiv(world.method_8532(), 24000) * 24000L + 13000L
			: vanillaTarget;
	}

	/** A skip needs a living, unmounted player in a natural dimension with the daylight cycle on. */
	private static boolean skipConditions(class_1657 player) {
		return player.method_5805() && !player.method_7325() && !player.method_5765() && !player.method_5782()
			&& player.method_37908().method_8597().comp_645()
			&& player.method_37908().method_8450().method_8355(class_1928.field_19396);
	}

	/** Every condition a real skip holds. The Drake answers by resting on her own pedestal. */
	public static boolean canSkipDay(class_1657 player) {
		if (!skipConditions(player)) {
			return false;
		}
		DrakeGolemBody body = DrakeGolemBody.get(player);
		if (body != null) {
			return body.resting() && DrakePedestal.beneath(player) != null;
		}
		// The Guardian votes only from her own intact pedestal after the raid.
		if (postRaidRest(player) && !GuardianCombat.locked(player)) {
			class_2338 corner = player.method_18398().orElse(null);
			return corner != null && GuardianPedestal.intact(player.method_37908(), corner)
				&& (!(player instanceof class_3222 server) || (onlyGuardians(server.method_51469().method_18456())
					&& GuardianRaids.finishedTonight(server, corner)));
		}
		return false;
	}

	/**
	 * One player's request to cut the night: a post-raid rest casts a
	 * vote, a lone player able to recharge skips to the next morning.
	 *
	 * @return true if a vote was cast or the night was skipped.
	 */
	public static boolean nextDay(class_3222 player, long expectedDay) {
		class_3218 world = player.method_51469();
		long day = Math.floorDiv(world.method_8532(), 24000);
		// A request made for an earlier day is dropped, so a stale request cannot skip a second
		// night.
		if (day != expectedDay || player.method_14239() || player.method_5682().method_3760()
			.method_14602(player.method_5667()) != player || !canSkipDay(player)) {
			return false;
		}
		if (FarmCommands.ritualActive(player)) {
			return false;
		}
		if (postRaidRest(player)) {
			if (confirmedNightVote(player)) {
				return false; // the vote already stands for this night
			}
			GuardianState state = RuneboundGuardian.state(player);
			// Casting a vote does not skip anything. The skip is left to the vote count.
			state.nightVote = day;
			GuardianComponents.KEY.syncWith(player, (ComponentProvider) player);
			// orElseThrow is used because postRaidRest has just required the player to be
			// sleeping, so a sleeping position is expected.
			sampleService(player, player.method_18398().orElseThrow());
			world.method_8448();
			return true;
		}
		if (player.method_5682().method_3788() != 1) {
			return false; // only a lone player skips by recharging
		}
		AbstractGolemForm form = AbstractGolemForm.get(player);
		if (form == null || !form.canRechargeHere(player)) {
			return false;
		}
		// Billing runs before the skip.
		if (FarmLabor.accountEligible(player)) {
			FarmLabor.bill(player, FarmLabor.account(player));
		}
		// The next morning is the start of the next day. For example, day 1 gives 48000.
		long morning = (day + 1L) * 24000L;
		// The credit is measured from the current time, so it must run before the time is moved to
		// the morning, or the gap would be zero.
		skipped(world, morning);
		world.method_29199(morning);
		// The weather is reset only when that game rule is on.
		if (world.method_8419() && world.method_8450().method_8355(class_1928.field_19406)) {
			world.method_27910(0, 0, false, false);
		}
		if (player.method_6113()) {
			player.method_18400();
		}
		return true;
	}

	/**
	 * On waking, withdraw a standing night vote and sample the village service.
	 */
	public static void wokeUp(class_3222 player, class_2338 pos) {
		GuardianState state = RuneboundGuardian.state(player);
		// The service is sampled only when a standing vote is withdrawn.
		if (state.nightVote == Long.MIN_VALUE) {
			return;
		}
		state.nightVote = Long.MIN_VALUE;
		sampleService(player, pos);
	}

	/** At stage 2, resting on the claimed village's pedestal updates its service. */
	private static void sampleService(class_3222 player, class_2338 pos) {
		if (RuneboundGuardian.stage(player) != 2) {
			return;
		}
		GuardianWorldState.Village claim = GuardianVillages.claim(player);
		// The update only happens when the rest is on the claimed village's own pedestal, in the
		// same world.
		if (claim != null && claim.world.equals(player.method_37908().method_27983())
			&& claim.pedestal.equals(pos)) {
			GuardianVillages.updateService(player, claim);
			GuardianWorldState.get(player.method_5682()).method_80();
		}
	}

	/**
	 * Credit the skipped time to every player's pedestal recharge.
	 */
	public static void skipped(class_3218 world, long target) {
		// A target that is already past credits nothing rather than a negative amount.
		long amount = Math.max(0L, target - world.method_8532());
		for (class_3222 player : world.method_18456()) {
			GuardianState state = RuneboundGuardian.state(player);
			if (state.rechargeOnPedestal(amount)) {
				state.sync();
			}
		}
	}
}
