/*
 * Tracks how far a player has been trained toward a four-legged stance by wearing hand and foot
 * molds and a neck collar as accessories. It turns that progress into stance requests, item
 * binding, pitch limits and chat hints. Location constants are bit flags that combine into one
 * worn mask. tick() is the per-tick entry point: it updates the movement counters, calls refresh()
 * to reconcile equipment, stance and bindings, then earns progress through advance() or decays it
 * through recovery, and calls refresh() again. When the world's field_9236 flag is set, readings
 * come from the TrainerState.Owner accessors instead of the server-side TrainerState.
 */
package welsario.trainer;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.WelsaRioGameRules;
import welsario.collar.AccessoryEquipment;
import welsario.drake.DrakeFeralization;
import welsario.drake.DrakeSoulbinding;
import welsario.drake.EarthenDrake;
import welsario.guardian.RuneboundGuardian;
import welsario.player.PlayerMouth;
import welsario.player.PlayerStance;

public final class QuadrupedalTrainer {
	/**
	 * Full training value. quadProgress() and server-side progress() divide by it, so 12000 reads
	 * as 0.5.
	 */
	public static final int MAX_PROGRESS = 24000;
	/**
	 * Distinct bits, so the full set HANDS|FEET|NECK is 7 and callers test single locations with
	 * &.
	 */
	public static final int HANDS = 1;
	public static final int FEET = 2;
	public static final int NECK = 4;
	/**
	 * MOLD serves both the hand and foot locations; COLLAR is matched only for NECK.
	 */
	public static final TrainerItem MOLD = new TrainerItem(false);
	public static final TrainerItem COLLAR = new TrainerItem(true);
	/**
	 * Source id for this class's stance requests; bound() uses it to tell other sources'
	 * quadrupedal requests from its own.
	 */
	private static final class_2960 STANCE = id("quadrupedal_trainer");

	private QuadrupedalTrainer() {}

	public static class_2960 id(String path) {
		return new class_2960("ssc-extras", path);
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41178, id("digitigrade_mold"), MOLD);
		class_2378.method_10230(class_7923.field_41178, id("feral_neck_support"), COLLAR);
		AccessoryEquipment.register(MOLD);
		AccessoryEquipment.register(COLLAR);
		// State carries over when the player was alive or the RESPAWN_RESET_QUAD rule is on;
		// otherwise the new state reads an empty compound. Either way it syncs with a worn mask of
		// 0.
		ServerPlayerEvents.COPY_FROM.register((oldPlayer, player, alive) -> {
			class_2487 nbt = new class_2487();
			if (alive || player.method_37908().method_8450().method_8355(WelsaRioGameRules.RESPAWN_RESET_QUAD))
				TrainerState.get(oldPlayer).write(nbt);
			TrainerState.get(player).read(nbt);
			TrainerState.get(player).sync(player, 0);
		});
	}

	public static String group(int location) {
		// With an accessory backend the group is empty; otherwise NECK falls through to "chest".
		return AccessoryEquipment.backend() != null ? "" : location == HANDS ? "hand" : location == FEET ? "feet" : "chest";
	}

	public static String slot(int location) {
		// NECK is always "necklace"; any other non-HANDS location is treated as feet.
		return location == NECK ? "necklace" : AccessoryEquipment.backend() != null ? location == HANDS ? "hands" : "feet" : location == HANDS ? "glove" : "shoes";
	}

	public static List<class_1799> stacks(class_1657 player, int location) {
		AccessoryUtils.AccessoryIO io = AccessoryEquipment.slots();
		List<class_1799> stacks = io == null ? null : io.getEntitySlot(player, group(location), slot(location));
		// A missing slot IO or a null list becomes an empty list, so callers can loop without null
		// checks.
		return stacks == null ? List.of() : stacks;
	}

	/**
	 * Returns the first matching piece at the location. When visible is requested and a backend
	 * exists, the backend decides per index; without a backend the visibility check is skipped.
	 * Returns field_8037 when nothing matches, which callers test with method_7960.
	 */
	public static class_1799 equipped(class_1657 player, int location, boolean visible) {
		var stacks = stacks(player, location);
		for (int i = 0; i < stacks.size(); i++)
			if (stacks.get(i).method_31574(location == NECK ? COLLAR : MOLD) && (!visible || AccessoryEquipment.backend() == null || AccessoryEquipment.backend().visible(player, slot(location), i)))
				return stacks.get(i);
		return class_1799.field_8037;
	}

	public static int equipment(class_1657 player) {
		if (player.method_37908().field_9236) return ((TrainerState.Owner) player).welsaRio$trainerEquipment();
		// Builds the worn mask; molds on hands and feet without the collar give 1|2|0 = 3.
		return (equipped(player, HANDS, false).method_7960() ? 0 : HANDS) | (equipped(player, FEET, false).method_7960() ? 0 : FEET) | (equipped(player, NECK, false).method_7960() ? 0 : NECK);
	}

	public static boolean nativeQuadruped(class_1657 player) {
		var form = FormAbilityManager.getForm(player);
		// FERAL body types count, except EarthenDrake stage 2 and the bat and spider groups.
		return form.getBodyType() == PlayerFormBodyType.FERAL && EarthenDrake.stage(player) != 2 && form.getGroup() != RegPlayerForms.BAT_FORM && form.getGroup() != RegPlayerForms.SPIDER_FORM;
	}

	public static boolean nativeDigitigrade(class_1657 player) {
		var form = FormAbilityManager.getForm(player);
		return nativeQuadruped(player) || EarthenDrake.stage(player) >= 2 || RuneboundGuardian.stage(player) >= 2 || form == RegPlayerForms.OCELOT_2 || form == RegPlayerForms.SNOW_FOX_2 || form == RegPlayerForms.FAMILIAR_FOX_2 || form == RegPlayerForms.ANUBIS_WOLF_2;
	}

	public enum Fit { SUITABLE, FRAME, EXOTIC, FERAL, DIGITIGRADE }

	/**
	 * Rules are checked in order and the first match wins. A spider form is EXOTIC even if it is
	 * also feral. RuneboundGuardian stage 3 is FRAME before any drake check runs. A player already
	 * in the quadrupedal stance is SUITABLE before nativeDigitigrade could return DIGITIGRADE.
	 */
	public static Fit fit(class_1657 player) {
		var form = FormAbilityManager.getForm(player);
		if (form.getGroup() == RegPlayerForms.SPIDER_FORM || form == RegPlayerForms.ALLAY_SP) return Fit.EXOTIC;
		if (form == RegPlayerForms.BAT_2 || form == RegPlayerForms.BAT_3 || RuneboundGuardian.stage(player) == 3) return Fit.FRAME;
		if (EarthenDrake.stage(player) == 3) return Fit.FERAL;
		if (EarthenDrake.stage(player) == 2 || RuneboundGuardian.stage(player) == 2) return Fit.DIGITIGRADE;
		if (nativeQuadruped(player) || DrakeFeralization.permanent(player)) return Fit.SUITABLE;
		if (PlayerStance.quadrupedal(player)) return Fit.SUITABLE;
		if (nativeDigitigrade(player)) return Fit.DIGITIGRADE;
		return PlayerStance.supports(player, PlayerStance.Stance.QUADRUPEDAL) ? Fit.SUITABLE : Fit.EXOTIC;
	}

	/**
	 * Guardian stage 1 rejects only the hand location; feet and neck use the general rule.
	 */
	public static Fit fit(class_1657 player, int location) { return location == HANDS && RuneboundGuardian.stage(player) == 1 ? Fit.FRAME : fit(player); }

	public static float quadProgress(class_1657 player) {
		// Native, permanently feral or soulbound players read as 1; otherwise, for example, a quad
		// of 6000 gives 6000/24000 = 0.25.
		return nativeQuadruped(player) || DrakeFeralization.permanent(player) || DrakeSoulbinding.bound(player) ? 1f : (player.method_37908().field_9236 ? ((TrainerState.Owner) player).welsaRio$trainerQuad() : TrainerState.get(player).quad()) / (float) MAX_PROGRESS;
	}

	public static void reject(class_1657 player, Fit fit) {
		if (player.method_37908().field_9236) return;
		TrainerState state = TrainerState.get(player);
		// Rate-limits rejection messages to one per 100 ticks of field_6012; Integer.MIN_VALUE
		// means no message has been sent yet.
		if (state.lastHint != Integer.MIN_VALUE && player.field_6012 - state.lastHint < 100) return;
		state.lastHint = player.field_6012;
		// The key comes from the fit name, so Fit.FRAME sends "reject_frame".
		player.method_7353(class_2561.method_43471("message.ssc-extras.trainer.reject_" + fit.name().toLowerCase(Locale.ROOT)), false);
	}

	public static float progress(class_1657 player, int location) {
		// Native shapes count as fully trained at the matching location, whatever the stored
		// ticks.
		if ((location == HANDS && nativeQuadruped(player)) || (location == FEET && nativeDigitigrade(player))) return 1f;
		if (player.method_37908().field_9236)
			return (location == HANDS ? ((TrainerState.Owner) player).welsaRio$trainerHands() : ((TrainerState.Owner) player).welsaRio$trainerFeet()) / 1200f;
		TrainerState state = TrainerState.get(player);
		return (location == HANDS ? state.handsTicks : state.feetTicks) / (float) MAX_PROGRESS;
	}

	public static boolean complete(class_1657 player) { return quadProgress(player) >= 1f; }
	public static boolean fullSet(class_1657 player) { return equipment(player) == (HANDS | FEET | NECK); }

	/**
	 * Decides whether a worn piece carries the binding enchantment. Completed training never
	 * binds, and the client just reports the current enchantment. A quadrupedal stance held by
	 * another source unbinds. Otherwise a piece binds when the full set is worn, always at NECK,
	 * or while that location's progress is below 1.
	 */
	public static boolean bound(class_1657 player, int location) {
		if (complete(player)) return false;
		if (player.method_37908().field_9236) return class_1890.method_8224(equipped(player, location, false));
		if (PlayerStance.quadrupedal(player) && PlayerStance.snapshot(player).sources().stream().anyMatch(source -> !source.equals(STANCE))) return false;
		return fullSet(player) || location == NECK || progress(player, location) < 1f;
	}

	/**
	 * True while hand molds are worn or any hand ticks are recorded, so it stays on after the
	 * molds come off.
	 */
	public static boolean mouth(class_1657 player) { return (equipment(player) & HANDS) != 0 || (player.method_37908().field_9236 ? ((TrainerState.Owner) player).welsaRio$trainerHands() > 0 : TrainerState.get(player).handsTicks > 0); }
	/**
	 * Digitigrade natives and FRAME or EXOTIC fits never reshape; otherwise any progress above 0
	 * does.
	 */
	public static boolean reshapes(class_1657 player, int location) { Fit fit = fit(player, location); return !(nativeDigitigrade(player) || fit == Fit.FRAME || fit == Fit.EXOTIC) && progress(player, location) > 0; }
	/**
	 * Reads the synced mask from TrainerState.Owner, so it behaves the same on both sides.
	 */
	public static boolean neckLocked(class_1657 player) { return (((TrainerState.Owner) player).welsaRio$trainerEquipment() & NECK) != 0 && player.method_5805() && !player.method_7325(); }

	/**
	 * Centre pitch is -90 for a player who is neither quadrupedal nor native and has none of the
	 * three flags set; otherwise it is 0.
	 */
	public static float pitch(class_1657 player) { return !PlayerStance.quadrupedal(player) && !nativeQuadruped(player) && !player.method_5681() && !player.method_6128() ? -90f : 0f; }
	/**
	 * Keeps pitch within 45 of the centre inside [-90, 90]: a centre of -90 allows [-90, -45], a
	 * centre of 0 allows [-45, 45].
	 */
	public static float clampPitch(class_1657 player, float requested) { float center = pitch(player); return class_3532.method_15363(requested, Math.max(-90f, center - 45f), Math.min(90f, center + 45f)); }

	/**
	 * More progress shortens the walk before the stance is forced and lengthens the stand before
	 * it drops. At quad 0.25, walkingDelay is ceil(0.75*200) = 150 ticks and standingDelay is 50.
	 */
	public static int walkingDelay(class_1657 player) { return (int) Math.ceil((1f - quadProgress(player)) * 200f); }
	public static int standingDelay(class_1657 player) { return (int) Math.ceil(quadProgress(player) * 200f); }
	private static boolean gaitApplies(class_1657 player) { return RuneboundGuardian.stage(player) != 2; }
	private static boolean stanceApplies(class_1657 player) { return RuneboundGuardian.stage(player) != 1 && RuneboundGuardian.stage(player) != 2; }
	/**
	 * Requires molds worn or some training history, and rules out every listed movement state.
	 */
	private static boolean gaitEligible(class_1657 player, TrainerState state, int worn) {
		return stanceApplies(player) &&
			((worn & (HANDS | FEET)) != 0 || state.handsTicks > 0 || state.feetTicks > 0 || state.quad() > 0) &&
			!player.method_5765() &&
			!player.method_5681() &&
			!player.method_6128() &&
			!player.method_6113() &&
			!player.method_31549().field_7479;
	}

	/**
	 * The order matters. Unsuitable pieces are ejected first, and the mask is recomputed so that
	 * morph, stance, sync and binding all see what is really worn.
	 */
	public static void refresh(class_3222 player) {
		TrainerState state = TrainerState.get(player);
		int worn = equipment(player);
		if (worn != 0 && player.method_5805() && !player.method_7325()) {
			for (int location : new int[] { HANDS, FEET, NECK })
				if ((worn & location) != 0 && fit(player, location) != Fit.SUITABLE && release(player, location) > 0) reject(player, fit(player, location));
			worn = equipment(player);
		}
		state.morph(worn);
		// The stance is required by the full set, by completed training, or by sprinting with
		// molds on. It is also required after walking long enough, or to keep an active request
		// while moving, airborne, or within a short pause or the standing delay.
		boolean require = stanceApplies(player) && player.method_5805() && !player.method_7325() &&
			(worn == (HANDS | FEET | NECK) ||
			state.quad() == MAX_PROGRESS ||
			(worn & (HANDS | FEET)) != 0 && player.method_5624() ||
			gaitEligible(player, state, worn) && (
				(state.walkingTicks >= walkingDelay(player) && (state.moving || state.standingTicks <= 2)) ||
				(state.stance != null && state.stance.active() && (
					state.moving ||
					(state.walkingTicks > 0 && state.standingTicks <= 2) ||
					!player.method_24828() ||
					state.standingTicks < standingDelay(player)
				))
			));
		// Captured before the request changes, so the hints below compare the stance before and
		// after this refresh.
		PlayerStance.Stance previousStance = PlayerStance.current(player);
		boolean hadRequest = state.stance != null && state.stance.active();
		// Native quadrupeds need no request, and an active request is reused rather than stacked.
		if (require && !nativeQuadruped(player)) {
			if (state.stance == null || !state.stance.active())
				state.stance = PlayerStance.request(player, STANCE, PlayerStance.Stance.QUADRUPEDAL);
		} else if (state.stance != null) {
			// Closing the request before dropping the reference lets PlayerStance release it.
			state.stance.close();
			state.stance = null;
		}
		if (player.method_5805() && !player.method_7325() && worn != (HANDS | FEET | NECK) && player.method_24828() && !player.method_5624() && gaitEligible(player, state, worn)) {
			var currentStance = PlayerStance.current(player);
			float quad = quadProgress(player);
			String hint = null;
			// "trembling" fires when walking has just forced the stance at low progress.
			// "standing_effort" fires when this class's request has just lapsed near completion,
			// between 0.9 and 1.
			if (previousStance == PlayerStance.Stance.UPRIGHT && currentStance == PlayerStance.Stance.QUADRUPEDAL && state.moving && state.walkingTicks >= walkingDelay(player) && quad <= 0.25F) hint = "trembling";
			else if (hadRequest && !require && previousStance == PlayerStance.Stance.QUADRUPEDAL && currentStance == PlayerStance.Stance.UPRIGHT && !state.moving && state.standingTicks >= standingDelay(player) && quad >= 0.9F && quad < 1F) hint = "standing_effort";
			// Only one in ten eligible hints is sent.
			if (hint != null && player.method_6051().method_43057() < 0.1F) player.method_7353(class_2561.method_43471("message.ssc-extras.trainer." + hint), false);
		}
		state.sync(player, worn);
		// Anything held in the off hand is moved back into the inventory.
		if (mouth(player) && !player.method_7325() && !player.method_6079().method_7960()) {
			// The slot is cleared before the stack is inserted, so the item exists in only one
			// place; method_7623 then runs on field_7512.
			class_1799 previous = player.method_6079();
			player.method_6122(class_1268.field_5810, class_1799.field_8037);
			player.method_31548().method_7398(previous);
			player.field_7512.method_7623();
		}
		// Rebinds every matching piece, visible or not, on each refresh; binding() skips stacks
		// that already match.
		for (int location : new int[] { HANDS, FEET, NECK })
			for (class_1799 stack : stacks(player, location))
				if (stack.method_31574(location == NECK ? COLLAR : MOLD)) binding(stack, bound(player, location));
		if (neckLocked(player)) player.method_36457(clampPitch(player, player.method_36455()));
	}

	public static int release(class_3222 player) { return release(player, HANDS | FEET | NECK); }
	/**
	 * Returns 0 when there is no slot IO. Each cleared piece is unbound before it goes to the
	 * inventory, and the result counts the pieces removed.
	 */
	public static int release(class_3222 player, int locations) {
		AccessoryUtils.AccessoryIO io = AccessoryEquipment.slots();
		if (io == null) return 0;
		int removed = 0;
		for (int location : new int[] { HANDS, FEET, NECK })
			if ((locations & location) != 0) {
				var stacks = stacks(player, location);
				for (int i = 0; i < stacks.size(); i++)
					if (stacks.get(i).method_31574(location == NECK ? COLLAR : MOLD) && AccessoryEquipment.clear(player, io, group(location), slot(location), i, stack -> {
						binding(stack, false);
						player.method_31548().method_7398(stack);
					})) removed++;
			}
		return removed;
	}

	public static void tick(class_3222 player) {
		TrainerState state = TrainerState.get(player);
		// Guards against running twice in the same tick.
		if (state.lastTick == player.field_6012) return;
		state.lastTick = player.field_6012;
		// The first tick has no previous position, so distance is 0 and the player counts as not
		// moving.
		double distance = state.previousPosition == null ? 0D : player.method_19538().method_1020(state.previousPosition).method_37268();
		state.previousPosition = player.method_19538();
		// The upper bound of 1 treats large jumps between ticks as not walking.
		state.moving = distance > 0.000001D && distance < 1D && !player.method_5765() && !player.method_5681() && !player.method_6128() && !player.method_31549().field_7479;
		if (player.method_5805() && !player.method_7325() && gaitEligible(player, state, equipment(player))) {
			if (state.moving) {
				// Pauses of up to 2 ticks are credited back. Walking 10 ticks, stopping for 2,
				// then moving again gives 10+2+1 = 13. The total is capped at 200 and resets when
				// moving off the ground.
				int gap = state.walkingTicks > 0 && state.standingTicks <= 2 ? state.standingTicks : 0;
				state.walkingTicks = player.method_24828() ? Math.min(200, state.walkingTicks + gap + 1) : 0;
				state.standingTicks = 0;
			} else {
				if (player.method_24828()) state.standingTicks = Math.min(200, state.standingTicks + 1);
				if (state.standingTicks > 2 || !player.method_24828()) state.walkingTicks = 0;
			}
		} else {
			state.standingTicks = 0;
			state.walkingTicks = 0;
		}
		refresh(player);
		if (!player.method_5805() || player.method_7325()) return;
		// Guardian stage 2 freezes training: activity and recovery counters are cleared and
		// nothing is earned.
		if (!gaitApplies(player)) {
			state.resetActivity();
			state.recoveryTicks = 0;
			return;
		}
		if (PlayerStance.current(player) == PlayerStance.Stance.UPRIGHT && player.method_24828() && !player.method_5765() && !player.method_5681() && !player.method_6128() && !player.method_6113() && !player.method_31549().field_7479) {
			// Exhaustion only starts above half progress: quad 0.75 gives effort 0.5 and 0.001 per
			// tick.
			float effort = Math.max(0F, quadProgress(player) * 2F - 1F);
			if (effort > 0F) player.method_7322(0.002F * effort);
		}

		int worn = equipment(player);
		if ((worn & (HANDS | FEET)) != 0 && fit(player) == Fit.SUITABLE) {
			boolean moving = state.moving && player.method_24828();
			// Mode 0 is idle and pays every 100 ticks. Mode 1 is plain walking and mode 2 is
			// sprinting or sneaking while moving; both pay every 20 ticks. Mode 2 pays 240, the
			// others 48, doubled in the quadrupedal stance, so sprinting in stance gives 480 per
			// 20 ticks.
			int mode = !moving ? 0 : !player.method_5624() && !player.method_5715() ? 1 : 2;
			if (++state.activityTicks[mode] >= (mode == 0 ? 100 : 20)) {
				state.activityTicks[mode] = 0;
				int amount = mode == 2 ? 240 : 48;
				advance(player, PlayerStance.quadrupedal(player) ? amount * 2 : amount, true);
			}
			state.recoveryTicks = 0;
		} else {
			state.resetActivity();
			// Recovery needs nothing worn and an upright, grounded, otherwise unoccupied player.
			boolean upright = worn == 0 && PlayerStance.current(player) == PlayerStance.Stance.UPRIGHT && !player.method_5715() && !player.method_5681() && !player.method_6128() && !player.method_6113() && !player.method_5765() && player.method_24828();
			if (upright && state.quad() > 0 && state.quad() < MAX_PROGRESS) {
				if (++state.recoveryTicks >= 100) {
					state.recoveryTicks = 0;
					// Removes up to 96 every 100 ticks: hands take up to 48, feet fill what
					// remains, then hands take any leftover. With hands 500 and feet 20 this
					// removes 48, then 20, then hands rises to 76.
					int hands = Math.min(state.handsQuad, 48);
					int feet = Math.min(state.feetQuad, 96 - hands);
					hands = Math.min(state.handsQuad, 96 - feet);
					state.quad(state.handsQuad - hands, state.feetQuad - feet);
				}
			} else state.recoveryTicks = 0;
		}

		refresh(player);
		// Runs after the final refresh so use stops once the mouth state forbids the held item.
		if (PlayerMouth.preventsUse(player, player.method_6030())) player.method_6021();
	}

	/**
	 * Adds the amount to each trained part: worn molds when molds is true, otherwise both parts.
	 * Messages fire once each when crossing 1200, 12000 and 24000, tracked in milestone bits 0 to
	 * 2.
	 */
	private static void advance(class_3222 player, int amount, boolean molds) {
		TrainerState state = TrainerState.get(player);
		int previous = state.quad();
		int trained = molds ? equipment(player) : HANDS | FEET;
		state.quad(state.handsQuad + ((trained & HANDS) != 0 ? amount : 0), state.feetQuad + ((trained & FEET) != 0 ? amount : 0));
		state.morph(equipment(player));
		int current = state.quad();
		if (molds) for (int i = 0; i < 3; i++)
			if ((previous < new int[] { 1200, 12000, 24000 }[i] && current >= new int[] { 1200, 12000, 24000 }[i] && (state.milestones & (1 << i)) == 0)) {
				state.milestones |= 1 << i;
				player.method_7353(class_2561.method_43471("message.ssc-extras.trainer." + new String[] { "first_change", "halfway", "complete" }[i]), false);
			}
		// Bit 3 makes the completion release happen once, and only with the full set worn.
		if (previous < MAX_PROGRESS && current == MAX_PROGRESS && fullSet(player) && (state.milestones & 8) == 0) {
			state.milestones |= 8;
			if (release(player) > 0) {
				player.method_7353(class_2561.method_43471("message.ssc-extras.trainer.released"), false);
				// The sound only plays when something was actually released.
				player.method_37908().method_8396(null, player.method_24515(), class_3417.field_15082, player.method_5634(), 0.8F, 0.7F);
			}
		}
	}

	/**
	 * The amount is clamped to ±MAX_PROGRESS and applied through worn molds, or to both parts when
	 * none are worn. Lowering progress clears the milestone bits for thresholds now below, so
	 * their messages can fire again.
	 */
	public static void adjustTraining(class_3222 player, int amount) {
		TrainerState state = TrainerState.get(player);
		int worn = equipment(player);
		amount = class_3532.method_15340(amount, -MAX_PROGRESS, MAX_PROGRESS);
		advance(player, amount, (worn & (HANDS | FEET)) != 0);
		if (amount < 0) {
			if (state.quad() < MAX_PROGRESS) state.milestones &= ~0xc;
			if (state.quad() < 12000) state.milestones &= ~2;
			if (state.quad() < 1200) state.milestones &= ~1;
		}
		state.resetActivity();
		state.resetGait();
		state.recoveryTicks = 0;
		refresh(player);
	}

	/**
	 * Adds 2667 to both parts whatever is worn and sends no milestone messages.
	 */
	public static void ritualCatalyst(class_3222 player) {
		advance(player, 2667, false);
		refresh(player);
	}

	public static void ritualComplete(class_3222 player) {
		advance(player, MAX_PROGRESS, false);
		refresh(player);
	}

	/**
	 * Adds or removes field_9113 at level 1, and returns early when the stack already matches.
	 */
	public static void binding(class_1799 stack, boolean bound) {
		if (class_1890.method_8224(stack) == bound) return;
		Map<class_1887, Integer> enchants = class_1890.method_8222(stack); if (bound) enchants.put(class_1893.field_9113, 1); else enchants.remove(class_1893.field_9113);
		class_1890.method_8214(enchants, stack);
	}

	/**
	 * Does nothing for a player with no ticks and no progress, so the cured message is never sent
	 * twice in a row.
	 */
	public static void cure(class_3222 player) {
		TrainerState state = TrainerState.get(player);
		if (state.handsTicks == 0 && state.feetTicks == 0 && state.quad() == 0) return;
		state.milestones = 0;
		state.feetTicks = 0; state.handsTicks = 0; state.quad(0, 0); state.resetActivity(); state.resetGait(); state.recoveryTicks = 0;
		refresh(player);
		player.method_7353(class_2561.method_43471("message.ssc-extras.trainer.cured"), false);
	}
}
