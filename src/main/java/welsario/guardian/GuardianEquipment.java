/*
 * Defines the two guardian accessory items and the server-side rules around them: fitting the full
 * set onto a player bound to a pedestal, checking what is worn, feeding instinct, keeping cuffed
 * wearers inside their range and carrying the set through death. Every query goes through
 * equipped, which looks up the slot address built by group and slot for whichever accessory
 * backend is active, so those two must agree with canEquip and bodySet. fit writes the binding
 * into GuardianWorldState and then calls applyCurse. tick reads back the cuffPosition it stored on
 * earlier calls, and rememberDeath sets the soulboundStage that respawn later reads.
 */
package welsario.guardian;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.additional_power.IsMorphScaleItemCondition;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBase;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;
import net.onixary.shapeShifterCurseFabric.player_form.instinct.InstinctTicker;
import net.onixary.shapeShifterCurseFabric.player_form.instinct.PlayerInstinctComponent;
import net.onixary.shapeShifterCurseFabric.player_form.instinct.RegPlayerInstinctComponent;
import net.onixary.shapeShifterCurseFabric.player_form.transform.TransformManager;
import net.onixary.shapeShifterCurseFabric.status_effects.attachment.EffectManager;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.CreatureInstinct;
import welsario.InstinctTarget;
import welsario.collar.AccessoryEquipment;
import welsario.collar.CollarSlots;
import welsario.collar.Collars;
import welsario.drake.DrakeEquipment;
import welsario.drake.DrakeOutpostOwnership;
import welsario.drake.SoulboundEquipment;
import welsario.events.NpcEvent;

/**
 * Guardian cuffs and collar. Both carry the binding curse; the collar applies the guardian
 * curse and the cuffs confine the wearer to the bound village.
 */
public final class GuardianEquipment {

	/**
	 * One item class covers both pieces: the collar flag picks the necklace rules, and the same
	 * cuffs item fills both the wrist and the ankle locations.
	 */
	public static final Piece CUFFS = new Piece(false);
	public static final Piece COLLAR = new Piece(true);

	/** How far the cuffs let the wearer stray from the bound pedestal, in blocks. */
	public static final int RANGE = 128;

	/** The accessory locations the curse set occupies. */
	public static final List<String> LOCATIONS = List.of("wrist", "ankle", "necklace");

	/** Entity types the collar wearer protects. */
	public static final class_6862<class_1299<?>> VILLAGE_FACTION = class_6862.method_40092(
		class_7924.field_41266,
		RuneboundGuardian.id("village_faction")
	);

	private GuardianEquipment() {
	}

	/**
	 * Registers both items in the item registry and then with the accessory layer; equipped, fit
	 * and canEquip all compare against these exact instances.
	 */
	public static void register() {
		class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("guardian_cuffs"), CUFFS);
		class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id("guardian_collar"), COLLAR);

		AccessoryEquipment.register(CUFFS);
		AccessoryEquipment.register(COLLAR);
	}

	/** Returns the guardian piece worn at the location, or an empty stack. */
	public static class_1799 equipped(class_1657 player, String location) {
		// Returns the empty stack when no accessory backend is available, so complete, visuals,
		// confined and protects all treat the player as wearing nothing.
		AccessoryUtils.AccessoryIO slots = DrakeEquipment.slots();
		if (slots == null) return class_1799.field_8037;
		var group = group(location);
		var slot = slot(location);
		var stacks = slots.getEntitySlot(player, group, slot);
		if (stacks != null) {
			for (var stack : stacks) {
				// Only the first matching stack is returned; the necklace location looks for the
				// collar and every other location looks for the cuffs.
				if (stack.method_31574(location.equals("necklace") ? COLLAR : CUFFS)) return stack;
			}
		}
		return class_1799.field_8037;
	}

	/**
	 * Group half of a slot address: empty when the accessory backend is present, otherwise wrist
	 * maps to hand, ankle to feet and any other location to chest.
	 */
	public static String group(String location) {
		if (AccessoryEquipment.backend() != null) return "";
		return location.equals("wrist")
			? "hand"
			: location.equals("ankle") ? "feet" : "chest";
	}

	/**
	 * Slot half: without the backend the location is returned unchanged; with it wrist becomes
	 * bracelet, ankle becomes anklet and anything else necklace. Example: ankle gives feet/ankle
	 * without the backend, and an empty group with anklet with it.
	 */
	public static String slot(String location) {
		if (AccessoryEquipment.backend() == null) return location;
		return location.equals("wrist")
			? "bracelet"
			: location.equals("ankle") ? "anklet" : "necklace";
	}

	/**
	 * True only when all three locations hold their piece; cuffs worn at the wrist do not count
	 * for the ankle.
	 */
	public static boolean complete(class_1657 player) {
		return !equipped(player, "wrist").method_7960()
			&& !equipped(player, "ankle").method_7960()
			&& !equipped(player, "necklace").method_7960();
	}

	/** Visible body parts: bit 0 wrist, bit 1 ankle, bit 2 necklace. */
	public static int visuals(class_1657 player) {
		// Example: cuffs at the wrist plus the collar give 1 | 4 = 5; the ankle alone gives 2; the
		// full set gives 7.
		return (equipped(player, "wrist").method_7960() ? 0 : 1)
			| (equipped(player, "ankle").method_7960() ? 0 : 2)
			| (equipped(player, "necklace").method_7960() ? 0 : 4);
	}

	/** Whether an untransformed shifter without any guardian piece may be fitted with the set. */
	public static boolean eligible(class_1657 player) {
		// Requiring visuals to be 0 means a player already wearing any single piece cannot be
		// fitted through the normal path.
		return player.method_5805()
			&& !player.method_7325()
			&& FormAbilityManager.getForm(player) == RegPlayerForms.ORIGINAL_SHIFTER
			&& !TransformManager.getPlayerTransformData(player).isTransforming
			&& GuardianEquipment.visuals(player) == 0;
	}

	/** Whether the player has an accessory slot at every location of the set. */
	public static boolean hasSlots(class_1657 player) {
		AccessoryUtils.AccessoryIO slots = DrakeEquipment.slots();
		if (slots == null) {
			return false;
		}
		// Each location must resolve to a non-null, non-empty slot list; one missing location
		// makes the whole set unfittable before fit starts clearing anything.
		for (var location : LOCATIONS) {
			var entries = slots.getEntitySlot(player, group(location), slot(location));
			if (entries == null || entries.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Binds the player to a village. Refuses if the pedestal is broken or already bound to
	 * someone else; rebinding the same player updates their bound village.
	 */
	public static boolean fit(class_3222 player, class_2338 pedestal) {
		return fit(player, pedestal, false);
	}

	static boolean fitCaptured(class_3222 player, class_2338 pedestal) {
		return fit(player, pedestal, true);
	}

	/**
	 * Refusal checks run before anything is changed, in this order: eligibility, slots, an intact
	 * pedestal, a pedestal not claimed by another player, no resident in the offering block, and
	 * the location reservation.
	 */
	private static boolean fit(class_3222 player, class_2338 pedestal, boolean captured) {
		// A captured fit skips eligible, so form, transformation and already worn pieces are not
		// checked, but dead, creative and spectating players are still refused.
		if (!(captured
			? player.method_5805() && !player.method_7337() && !player.method_7325()
			: eligible(player))) return false;
		if (!hasSlots(player)) return false;
		if (!GuardianPedestal.intact(player.method_37908(), pedestal)) return false;
		var data = GuardianWorldState.get(player.method_5682());
		if (GuardianPedestal.claimedByOther(player.method_51469(), pedestal, captured ? player : null)) return false;
		if (player.method_37908()
			.method_8321(pedestal) instanceof GuardianOffering offering && offering.hasResident())
			return false;
		var ownership = DrakeOutpostOwnership.get(player.method_5682());
		NpcEvent locationOwner =
			ownership.assignments().owner(GuardianPedestal.reservation(player.method_51469(), pedestal));
		// A reserved pedestal refuses a normal fit outright; a captured player passes only when
		// the event owning the reservation is the same event that owns the player's UUID.
		if (locationOwner != null
			&& (!captured
				|| locationOwner != ownership.assignments()
					.owner(player.method_5667()))) return false;
		AccessoryUtils.AccessoryIO slots = DrakeEquipment.slots();
		// Clears every existing entry in the three slot lists, dropping whatever was worn as an
		// item; a clear that fails makes fit return false.
		for (var location : LOCATIONS) {
			var stacks = slots.getEntitySlot(player, group(location), slot(location));
			for (var slot = 0; slot < stacks.size(); slot++) {
				if (!AccessoryEquipment.clear(
					player,
					slots,
					group(location),
					slot(location),
					slot,
					stack -> player.method_7329(stack, true, false)
				)) return false;
			}
		}
		// Empties every armor-type equipment slot and drops its item, except items that pass the
		// morph-scale item condition, which stay worn.
		for (var normal : class_1304.values()) {
			if (normal.method_5925() != class_1304.class_1305.field_6178) continue;
			var armor = player.method_6118(normal);
			if (IsMorphScaleItemCondition.MSI_condition(null, armor)) continue;
			player.method_5673(normal, class_1799.field_8037);
			if (!armor.method_7960()) player.method_7329(armor, true, false);
		}
		for (var location : LOCATIONS) {
			// Fresh default stacks already carry the binding curse through Piece.method_7854; the
			// soulbound enchantment is added before equipping, and the matcher recognises stacks
			// of the same item.
			var item = location.equals("necklace") ? COLLAR.method_7854() : CUFFS.method_7854();
			SoulboundEquipment.enchant(item);
			if (AccessoryEquipment.forceEquip(
				player,
				group(location),
				slot(location),
				item,
				stack -> stack.method_31574(item.method_7909()),
				stack -> player.method_7329(stack, true, false)
			) == null) return false;
		}
		// An existing binding is kept only when it names this same world and pedestal; otherwise a
		// new Village record replaces it under the player's UUID with an immutable copy of the
		// pedestal position.
		var bound = GuardianVillages.claim(player);
		if (bound == null || !bound.world.equals(player.method_37908()
			.method_27983())
			|| !bound.pedestal.equals(pedestal)) {
			bound = new GuardianWorldState.Village();
			bound.world = player.method_37908()
				.method_27983();
			bound.pedestal = pedestal.method_10062();
			data.villages.put(player.method_5667(), bound);
		}
		// Marks the world state dirty so the binding is saved, then applies the curse and sends
		// the changed slots through the player's open screen handler.
		data.method_80();
		applyCurse(player);
		player.field_7512.method_7623();
		player.method_7353(class_2561.method_43471("message.ssc-extras.guardian.set_bound"), false);
		return true;
	}

	/** Serialized accessory entries for a full guardian set. */
	static class_2499 bodySet() {
		// Builds the NBT form of a full set, one entry per location at index 0, using the group
		// and slot names of the backend active at call time; bodyVisuals reads this layout back.
		var result = new class_2499();
		for (var location : LOCATIONS) {
			var entry = new class_2487();
			entry.method_10582("Group", group(location));
			entry.method_10582("Slot", slot(location));
			entry.method_10569("Index", 0);
			entry.method_10566(
				"Stack",
				(location.equals("necklace") ? COLLAR.method_7854() : CUFFS.method_7854())
					.method_7953(new class_2487())
			);
			result.add(entry);
		}
		return result;
	}

	/** The visual bit map of {@link #visuals} for a serialized accessory list. */
	static int bodyVisuals(class_2499 accessories) {
		var result = 0;
		// Recognises cuffs under either naming scheme: a slot called ankle or anklet sets bit 2,
		// any other cuffs slot sets bit 1. Example: the three entries from bodySet give 1 | 2 | 4
		// = 7.
		for (var i = 0; i < accessories.size(); i++) {
			var entry = accessories.method_10602(i);
			var stack = class_1799.method_7915(entry.method_10562("Stack"));
			var slot = entry.method_10558("Slot");
			if (stack.method_31574(COLLAR)) result |= 4;
			else if (stack.method_31574(CUFFS)) result |= slot.equals("ankle") || slot.equals("anklet") ? 2 : 1;
		}
		return result;
	}

	/** Points the shifter's instinct at the first guardian form and applies the curse effect. */
	private static void applyCurse(class_1657 player) {
		// Does nothing for dead or spectating players, during a transformation, or once the player
		// has left the base shifter form.
		if (!player.method_5805() || player.method_7325()) return;
		if (TransformManager.getPlayerTransformData(player).isTransforming
			|| FormAbilityManager.getForm(player) != RegPlayerForms.ORIGINAL_SHIFTER) {
			return;
		}
		PlayerFormBase currentPack = CreatureInstinct.getTarget(player);
		// Already aimed at a guardian form and still under a transformative effect: nothing is
		// redone, so repeated calls from accessoryTick leave the state alone.
		if (currentPack != null
			&& currentPack.getGroup()
				== RuneboundGuardian.GROUP
			&& EffectManager.hasTransformativeEffect(player)) {
			return;
		}
		var component = (PlayerInstinctComponent) RegPlayerInstinctComponent.PLAYER_INSTINCT_COMP.get(player);
		// Instinct built toward a form of another group is discarded; with no current target the
		// existing instinct value is kept.
		if (currentPack != null
			&& currentPack.getGroup()
				!= RuneboundGuardian.GROUP) {
			component.instinctValue = 0F;
		}
		((InstinctTarget) component).welsaRio$setTarget(RuneboundGuardian.FORMS[0].FormID);
		EffectManager.overrideEffect(player, RuneboundGuardian.CURSE);
		RegPlayerInstinctComponent.PLAYER_INSTINCT_COMP.sync(player);
	}

	/** Instinct gain: 0.05 for each worn piece of the set. */
	public static float instinctRate(class_1657 player) {
		// Zero while dead, creative, spectating, paused or transforming.
		if (!player.method_5805() || player.method_7337() || player.method_7325() || InstinctTicker.isPausing
			|| TransformManager.getPlayerTransformData(player).isTransforming) return 0F;
		var stage = RuneboundGuardian.stage(player);
		// Before the first guardian stage (stage below 0) gain needs the base form with the first
		// guardian form as target; && binds tighter than ||, so stage 3 returns 0 on its own.
		if (stage < 0 && (FormAbilityManager.getForm(player) != RegPlayerForms.ORIGINAL_SHIFTER
			|| CreatureInstinct.getTarget(player) != RuneboundGuardian.FORMS[0]) || stage == 3) return 0F;
		// One bit per worn location: cuffs at the wrist alone give 0.05, the full set gives 3 *
		// 0.05 = 0.15.
		return Integer.bitCount(visuals(player)) * 0.05F;
	}

	/**
	 * Whether the collar wearer protects the creature: members of the village faction and
	 * other guardians.
	 */
	public static boolean protects(class_1657 player, class_1297 creature) {
		// Needs the collar; then either the creature's type is in the village faction tag, or it
		// is a player whose guardian stage is 0 or more.
		return !equipped(player, "necklace").method_7960()
			&& (creature.method_5864()
				.method_20210(VILLAGE_FACTION)
				|| creature instanceof class_1657 species && RuneboundGuardian.stage(species) >= 0);
	}

	/** Whether the cuffs limit the player, i.e. are worn and not bypassed by a mode. */
	public static boolean confined(class_1657 player) {
		// Either cuff location confines, the collar alone does not; creative, spectating and dead
		// players are never confined.
		return !player.method_7337() && !player.method_7325() && player.method_5805()
			&& (!equipped(player, "wrist").method_7960() || !equipped(player, "ankle").method_7960());
	}

	/** Whether a bound player under the cuffs would be more than RANGE blocks from their village. */
	public static boolean outside(class_3222 player, class_5321<class_1937> world, class_243 pos) {
		// A binding in another dimension counts as outside at any distance; in the same dimension
		// the squared distance must exceed 128 * 128 = 16384, so exactly 128 blocks is still
		// inside. An unbound wearer is never outside.
		if (!confined(player)) return false;
		var bound = GuardianVillages.claim(player);
		return bound != null
			&& (!bound.world.equals(world)
				|| pos.method_1025(GuardianPedestal.position(bound.pedestal)) > RANGE * RANGE);
	}

	/** Forces a limited wearer back to the last accepted position. */
	public static void tick(class_3222 player) {
		// Leaving confinement forgets the remembered position, so a later cuffing starts from the
		// next accepted position or the pedestal.
		if (!confined(player)) {
			RuneboundGuardian.state(player).cuffPosition = null;
			return;
		}
		var bound = GuardianVillages.claim(player);
		if (bound == null) return;
		var state = RuneboundGuardian.state(player);
		var world = player.method_37908()
			.method_27983();
		// A position is recorded only while inside range in the bound dimension, so the stored
		// value is usable as a fallback later.
		if (!outside(player, world, player.method_19538())) {
			state.cuffPosition = player.method_19538();
			return;
		}

		class_3218 level = player.method_5682().method_3847(bound.world);
		if (level == null) return;
		// Falls back to the pedestal when nothing was recorded or the record lies beyond range.
		// Example: a record 200 blocks from the pedestal has squared distance 40000 > 16384, so
		// the wearer lands at the pedestal.
		var position = state.cuffPosition;
		if (position == null
			|| position.method_1025(GuardianPedestal.position(bound.pedestal)) > RANGE * RANGE)
			position = GuardianPedestal.position(bound.pedestal);
		// Loads the target chunk, then dismounts, clears velocity and fall distance so no momentum
		// or fall damage carries over, and teleports into the bound world keeping yaw and pitch.
		level.method_22350(class_2338.method_49638(position));
		player.method_5848();
		player.method_18799(class_243.field_1353);
		player.field_6017 = 0;
		player.method_14251(level, position.field_1352, position.field_1351, position.field_1350,
			player.method_36454(), player.method_36455());
		// The boundary message goes to the action bar, with the range as its argument.
		player.method_7353(
			class_2561.method_43469(
				"message.ssc-extras.guardian.cuffs_boundary",
				RANGE
			),
			true
		);
	}

	/**
	 * soulboundStage becomes -2 when the set is incomplete and the player has no guardian stage,
	 * otherwise -1; a complete set is re-enchanted so it keeps binding and soulbound.
	 */
	public static void rememberDeath(class_1657 player) {
		if (player instanceof class_3222 server) GuardianVillages.stopRepair(server);
		var state = RuneboundGuardian.state(player);
		state.soulboundStage = !complete(player) && RuneboundGuardian.stage(player) < 0 ? -2 : -1;
		if (complete(player)) enchantSet(player);
	}

	public static void respawn(class_3222 oldPlayer, class_3222 player, boolean alive) {
		var oldState = RuneboundGuardian.state(oldPlayer);
		// Only a death with alive false and either soulboundStage -1 or a spent core resets the
		// player; a -2 record changes nothing.
		if (!alive && (oldState.soulboundStage >= -1 || oldState.coreDeath)) {
			// Dying with a spent core reverts it and drops the village binding.
			if (oldState.coreDeath) {
				GuardianCores.revert(player);
				var data = GuardianWorldState.get(player.method_5682());
				data.villages.remove(player.method_5667());
				data.method_80();
			}
			// Returns the new body to the base shifter form, resets both death markers, re-applies
			// the curse and then syncs the guardian state.
			FormAbilityManager.applyForm(
				player,
				RegPlayerForms.ORIGINAL_SHIFTER
			);
			RuneboundGuardian.state(player).coreDeath = false;
			RuneboundGuardian.state(player).soulboundStage = -2;
			applyCurse(player);
			RuneboundGuardian.state(player)
				.sync();
			return;
		}
	}

	/**
	 * Adds the binding curse where missing and the soulbound enchantment to each piece; the
	 * callers check complete first, so each location holds a stack.
	 */
	private static void enchantSet(class_1657 player) {
		for (var location : LOCATIONS) {
			var item = equipped(player, location);
			if (!class_1890.method_8224(item))
				item.method_7978(class_1893.field_9113, 1);
			SoulboundEquipment.enchant(item);
		}
	}

	/**
	 * Stacks to one, and its default stack already has the binding curse, so canUnequip locks it
	 * for all but creative players from the start.
	 */
	public static final class Piece extends AccessoryItem {

		private final boolean collar;

		Piece(boolean collar) {
			super(new class_1792.class_1793().method_7889(1));
			this.collar = collar;
		}

		@Override
		public class_1799 method_7854() {
			var stack = super.method_7854();
			stack.method_7978(class_1893.field_9113, 1);
			return stack;
		}

		@Override
		public boolean canEquip(class_1799 stack, class_1309 entity, SlotData slot) {
			// Only players in an active slot; flat slot names and nested group/slot paths are both
			// accepted. The collar fits only a necklace slot; the cuffs fit bracelet, wrist or
			// anklet, or the hand/wrist and feet/ankle paths.
			if (!(entity instanceof class_1657) || !CollarSlots.isActive(slot)) return false;
			var location = slot.slot()
				.method_12832();
			if (AccessoryEquipment.isFlatSlot(slot)) {
				return collar
					? location.equals("necklace")
					: location.equals("bracelet")
						|| location.equals("wrist")
						|| location.equals("anklet");
			}
			return collar
				? location.equals("chest/necklace")
				: location.equals("hand/wrist") || location.equals("feet/ankle");
		}

		@Override
		public boolean canUnequip(class_1799 stack, class_1309 entity, SlotData slot) {
			// Creative players may always remove a piece; anyone else only once the binding curse
			// is gone.
			return entity instanceof class_1657 player && player.method_7337()
				|| !class_1890.method_8224(stack);
		}

		@Override
		public void onEquip(class_1799 stack, class_1309 entity, SlotData slot) {
			// Runs the tick logic once at equip time, so the curse and set enchantments apply
			// without waiting for the next tick.
			accessoryTick(stack, entity, slot);
		}

		@Override
		public void accessoryTick(class_1799 stack, class_1309 entity, SlotData slot) {
			// Server side only, players only, and only while the slot is active.
			if (entity.method_37908().field_9236 || !(entity instanceof class_1657 player) || !CollarSlots.isActive(slot))
				return;
			if (!class_1890.method_8224(stack))
				stack.method_7978(class_1893.field_9113, 1);
			// Stores the guardian curse effect's registry id under WelsaRioInfusion on every tick,
			// overwriting any earlier value.
			stack.method_7948()
				.method_10582(
					"WelsaRioInfusion",
					class_7923.field_41174.method_10221(RuneboundGuardian.CURSE)
						.toString()
				);
			// The base shifter goes through the guardian applyCurse; any other form is handed to
			// the collar curse handling with this stack.
			if (FormAbilityManager.getForm(player) == RegPlayerForms.ORIGINAL_SHIFTER) applyCurse(player);
			else
				Collars.applyCurse(
					player,
					stack
				);
			if (GuardianEquipment.complete(player))
				GuardianEquipment.enchantSet(player);
		}

		@Override
		public void method_7851(
			class_1799 stack,
			class_1937 level,
			List<class_2561> tooltip,
			class_1836 flag
		) {
			// A shared line plus a piece-specific line; both pieces pass RANGE as the format
			// argument.
			tooltip.add(
				class_2561.method_43471(
					"tooltip.ssc-extras.guardian_equipment"
				)
			);
			tooltip.add(
				class_2561.method_43469(
					collar ? "tooltip.ssc-extras.guardian_collar" : "tooltip.ssc-extras.guardian_cuffs",
					RANGE
				)
			);
		}
	}
}
