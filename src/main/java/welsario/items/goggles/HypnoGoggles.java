/*
 * Defines two goggle accessories, a programmable pair and a cursed pair, that slowly drain a
 * server player's mind points down toward a target while worn. The chosen preset, a completion
 * flag and a tick counter live in the stack's NBT: cycle and program rewrite them, accessoryTick
 * counts ticks and drains, and finish marks completion once points reach the target. binding keeps
 * the binding state in step with the curse, completion and the player's base level after every
 * equip and tick. Both equip and forceFit call onEquip themselves, so the finish-then-bind step
 * runs the same way as a normal equip.
 */
package welsario.items.goggles;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1890;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.additional_power.IsMorphScaleItemCondition;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

import welsario.entities.player.Announce;
import welsario.entities.player.IntLevel;
import welsario.entities.player.MentalProgression;
import welsario.entities.player.PlayerMind;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.CleansedEquipment;
import welsario.items.collar.CollarSlots;
import welsario.items.collar.Collars;

public final class HypnoGoggles extends AccessoryItem {

	public static final HypnoGoggles NORMAL = new HypnoGoggles(false);
	public static final HypnoGoggles CURSED = new HypnoGoggles(true);
	/**
	 * NBT keys on the goggle stack: preset ordinal, completion flag and the 0-19 drain tick
	 * counter.
	 */
	private static final String PRESET = "HypnoPreset";
	private static final String COMPLETE = "HypnoComplete";
	private static final String TICKS = "HypnoTicks";
	private final boolean cursed;

	public enum Preset {
		/**
		 * Each target is a point threshold: draining stops once points are at or below it.
		 * Declaration order matters, because the ordinal is what gets stored in NBT and cycle
		 * steps through it. FOREVER's negative infinity can never be reached, so nothing marks it
		 * complete.
		 */
		SUB_PAR(300), SIMPLE(200), DUMB(100), FERAL(0), FOREVER(Double.NEGATIVE_INFINITY);

		public final double target;

		Preset(double target) {
			this.target = target;
		}

		public class_2561 text() {
			// Every other constant is looked up in IntLevel by its own name, so IntLevel must
			// declare matching constant names or valueOf throws.
			return this == FOREVER ? class_2561.method_43471("tooltip.ssc-extras.goggles.forever") : IntLevel.valueOf(name()).text();
		}
	}

	private HypnoGoggles(boolean cursed) {
		super(new class_1792.class_1793().method_7889(1));
		this.cursed = cursed;
	}

	public boolean cursed() {
		return cursed;
	}

	/**
	 * Points removed per drain, which runs once every 20 ticks.
	 */
	public double rate() {
		return cursed ? 2.5 : 1;
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41178, new class_2960("ssc-extras", "int_drain_goggles"), NORMAL);
		class_2378.method_10230(class_7923.field_41178, new class_2960("ssc-extras", "cursed_int_drain_goggles"), CURSED);
		AccessoryEquipment.register(NORMAL);
		AccessoryEquipment.register(CURSED);
	}

	public static String group() {
		// Without a backend the goggles use group "head" and slot "hat"; with one they use an
		// empty group and slot "head".
		return AccessoryEquipment.backend() == null ? "head" : "";
	}

	public static String slot() {
		return AccessoryEquipment.backend() == null ? "hat" : "head";
	}

	public static SlotData slotData(int index) {
		return new SlotData(new class_2960(AccessoryEquipment.slotNamespace(), AccessoryEquipment.backend() == null ? "head/hat" : "head"), index);
	}

	private static boolean activeSlot(SlotData data) {
		// The slot path must match exactly, so equipping in any other accessory slot never starts
		// the drain or the binding.
		return CollarSlots.isActive(data) && data.slot().method_12832().equals(AccessoryEquipment.backend() == null ? "head/hat" : slot());
	}

	public static List<class_1799> stacks(class_1657 player) {
		var io = AccessoryEquipment.slots();
		// A missing slot provider or a null slot list becomes an empty list, so callers never see
		// null.
		List<class_1799> stacks = io == null ? null : io.getEntitySlot(player, group(), slot());
		return stacks == null ? List.of() : stacks;
	}

	public static class_1799 worn(class_1657 player, boolean visible) {
		List<class_1799> stacks = stacks(player);

		for (int i = 0; i < stacks.size(); i++) {
			class_1799 stack = stacks.get(i);
			// Visibility is checked only when a backend exists; without one, any worn goggles
			// count.
			if (stack.method_7909() instanceof HypnoGoggles && (!visible || AccessoryEquipment.backend() == null || AccessoryEquipment.backend().visible(player, slot(), i)))
				return stack;
		}

		return class_1799.field_8037;
	}

	public Preset preset(class_1799 stack) {
		if (cursed)
			return Preset.FOREVER;
		// A stack with no NBT reads index 0 (SUB_PAR). Out-of-range values are clamped, so 7 gives
		// FOREVER and -3 gives SUB_PAR.
		int index = stack.method_7985() ? stack.method_7969().method_10550(PRESET) : 0;
		return Preset.values()[Math.max(0, Math.min(Preset.values().length - 1, index))];
	}

	public boolean complete(class_1799 stack) {
		// Cursed goggles are never complete, so they always count as powered.
		return !cursed && stack.method_7985() && stack.method_7969().method_10577(COMPLETE);
	}

	public static boolean powered(class_1799 stack) {
		return stack.method_7909() instanceof HypnoGoggles goggles && !goggles.complete(stack);
	}

	public void cycle(class_1799 stack) {
		if (cursed)
			return;
		// Steps to the next preset and wraps, e.g. DUMB(2) to FERAL(3), and FOREVER(4) to (5 % 5)
		// = SUB_PAR. Normal goggles can therefore be set to FOREVER too.
		program(stack, Preset.values()[(preset(stack).ordinal() + 1) % Preset.values().length]);
	}

	private void program(class_1799 stack, Preset preset) {
		class_2487 tag = stack.method_7948();
		tag.method_10569(PRESET, preset.ordinal());
		// Clearing completion and the tick counter restarts the drain from scratch under the new
		// preset, and the stack is unbound again.
		tag.method_10551(COMPLETE);
		tag.method_10551(TICKS);
		CleansedEquipment.binding(stack, false);
	}

	private void binding(class_1799 stack, class_1657 player) {
		// Bound when cursed, or when the stack is not complete, the mind system is enabled and the
		// player's base level comes before SUB_PAR in IntLevel order.
		CleansedEquipment.binding(stack, cursed || (!complete(stack) && PlayerMind.enabled(player) && PlayerMind.baseInt(player).ordinal() < IntLevel.SUB_PAR.ordinal()));
	}

	private boolean finish(class_1799 stack, class_3222 player) {
		// Nothing changes while the stack is cursed, already complete or above its target. The
		// returned flag tells the caller whether draining should stop, and it stays false for
		// cursed goggles.
		if (cursed || complete(stack) || PlayerMind.points(player) > preset(stack).target)
			return complete(stack);
		stack.method_7948().method_10556(COMPLETE, true);
		stack.method_7948().method_10551(TICKS);
		CleansedEquipment.binding(stack, false);
		Announce.formChangeIgnoreInt(player, class_2561.method_43471("message.ssc-extras.goggles.complete"));
		return true;
	}

	public static class_2561 hint(class_2561 text) {
		return Announce.readable(text.method_27661().method_27692(class_124.field_1076));
	}

	public static class_2561 fallingHint(class_1657 player, class_2561 original) {
		return powered(worn(player, false)) ? class_2561.method_43469("message.ssc-extras.goggles.falling", original) : original;
	}

	public static boolean allowsRemoval(class_1657 player, int slot, class_1713 action) {
		class_1703 handler = player.field_7512;
		// Refuses slots outside the open screen's slot list and any click made while the cursor
		// holds an item.
		if (slot < 0 || slot >= handler.field_7761.size() || !handler.method_34255().method_7960())
			return false;
		class_1799 stack = handler.method_7611(slot).method_7677();
		// Removal is allowed only for goggles with no binding curse, only for the very stack
		// instance that is worn (identity, not equality), and only for these three action types.
		return stack.method_7909() instanceof HypnoGoggles && !class_1890.method_8224(stack) && stacks(player).stream().anyMatch(worn -> worn == stack) && (action == class_1713.field_7790 || action == class_1713.field_7794 || action == class_1713.field_7795);
	}

	@Override
	public class_1799 method_7854() {
		class_1799 stack = super.method_7854();
		// Cursed goggles start out bound as soon as a default stack is made.
		if (cursed)
			CleansedEquipment.binding(stack, true);
		return stack;
	}

	@Override
	public boolean canEquip(class_1799 stack, class_1309 entity, SlotData data) {
		return entity instanceof class_1657 && activeSlot(data);
	}

	@Override
	public boolean canUnequip(class_1799 stack, class_1309 entity, SlotData data) {
		// Parsed as (creative player) OR (no binding curse).
		return entity instanceof class_1657 player && player.method_7337() || !class_1890.method_8224(stack);
	}

	@Override
	public void onEquip(class_1799 stack, class_1309 entity, SlotData data) {
		if (!(entity instanceof class_3222 player) || !activeSlot(data))
			return;
		// finish runs before binding, so goggles that are already past their target are unbound in
		// the same call.
		if (MentalProgression.eligible(player))
			finish(stack, player);
		binding(stack, player);
	}

	@Override
	public void accessoryTick(class_1799 stack, class_1309 entity, SlotData data) {
		if (!(entity instanceof class_3222 player) || !activeSlot(data))
			return;
		binding(stack, player);
		if (!MentalProgression.eligible(player) || finish(stack, player))
			return;
		// Drain once every 20 ticks, never below the preset's target
		class_2487 tag = stack.method_7948();
		// The stored value is clamped and then incremented, and ticks % 20 is written back, so the
		// counter runs 1..19, 0. A stored 19 gives 20, which drains and stores 0. A corrupt 50 is
		// clamped to 19.
		int ticks = Math.max(0, Math.min(19, tag.method_10550(TICKS))) + 1;
		tag.method_10569(TICKS, ticks % 20);
		if (ticks < 20)
			return;
		// Removes the smaller of rate and the distance to the target, e.g. 200.5 points, target
		// 200, rate 2.5 loses 0.5 and lands exactly on the target. With FOREVER the distance is
		// infinite, so the full rate is taken every time.
		PlayerMind.losePoints(player, Math.min(rate(), PlayerMind.points(player) - preset(stack).target));
		// Re-checking completion and then binding lets the pair unbind in the same tick it
		// finishes.
		finish(stack, player);
		binding(stack, player);
	}

	public boolean equip(class_3222 player, class_1799 source, boolean automatic) {
		// Automatic equipping applies only to cursed, uncleansed goggles when Collars allows
		// auto-equip; a manual equip skips that check.
		if (!source.method_31574(this) || !player.method_5805() || player.method_7325() || automatic && (!cursed || CleansedEquipment.isCleansed(source) || !Collars.canAutoEquip(player)))
			return false;
		List<class_1799> stacks = stacks(player);
		// There must be at least one slot, one of the slots must be empty, and no goggles may
		// already be worn.
		if (stacks.isEmpty() || stacks.stream().noneMatch(class_1799::method_7960) || stacks.stream().anyMatch(stack -> stack.method_7909() instanceof HypnoGoggles))
			return false;
		AccessoryEquipment.Fit fit = AccessoryEquipment.forceEquip(player, group(), slot(), source);
		if (fit == null || !fit.changed())
			return false;
		// The source is shrunk only after the fit reports a change, and onEquip is called here
		// because the slot was filled directly.
		source.method_7934(1);
		onEquip(fit.stack(), player, slotData(fit.index()));
		player.method_31548().method_5431();
		player.field_7512.method_7623();
		player.method_37908().method_8396(null, player.method_24515(), class_3417.field_14862, player.method_5634(), 0.6f, 1.2f);
		if (automatic) Announce.formChangeIgnoreInt(player, class_2561.method_43471("message.ssc-extras.goggles.auto_equipped"));
		return true;
	}

	public boolean canForceFit(class_3222 player) {
		List<class_1799> slots = stacks(player);
		// Fitting is possible when a slot already holds this item or is empty, or when the first
		// slot's item fails the IsMorphScaleItemCondition check.
		return !slots.isEmpty() && (slots.stream().anyMatch(stack -> stack.method_31574(this) || stack.method_7960()) || !IsMorphScaleItemCondition.MSI_condition(null, slots.get(0)));
	}

	public boolean forceFit(class_3222 player) {
		// Anything displaced from the slot is passed to the player's inventory.
		return forceFit(player, null, player.method_31548()::method_7398);
	}

	public boolean forceFit(class_3222 player, Preset requested, Consumer<class_1799> displaced) {
		if (!canForceFit(player))
			return false;

		class_1799 template = method_7854();
		// The template carries the requested preset, so a freshly fitted pair starts already
		// programmed.
		if (!cursed && requested != null)
			program(template, requested);
		// The predicate accepts a stack of this item that is already worn, so an existing pair is
		// reused rather than replaced.
		AccessoryEquipment.Fit fitted = AccessoryEquipment.forceEquip(player, group(), slot(), template, stack -> stack.method_31574(this), displaced);
		if (fitted == null)
			return false;

		// Reprogram when the preset differs, or when the pair is complete but the player's points
		// have climbed back above the requested target.
		boolean reprogram = !cursed && requested != null
				&& (preset(fitted.stack()) != requested || (complete(fitted.stack()) && PlayerMind.points(player) > requested.target));
		if (reprogram)
			program(fitted.stack(), requested);
		// onEquip runs only when the slot or its programming actually changed.
		if (fitted.changed() || reprogram) {
			onEquip(fitted.stack(), player, slotData(fitted.index()));
			player.field_7512.method_7623();
		}
		return true;
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		class_1799 stack = player.method_5998(hand);
		// The client only reports a result; every change happens on the server.
		if (world.field_9236)
			return class_1271.method_22427(stack);
		if (!(player instanceof class_3222 server))
			return class_1271.method_22431(stack);
		// A sneaking use cycles the preset instead of equipping. For cursed goggles cycle does
		// nothing, so the message shows FOREVER.
		if (player.method_5715()) {
			cycle(stack);
			Announce.status(server, hint(class_2561.method_43469("message.ssc-extras.goggles.preset", preset(stack).text())));
			server.field_7512.method_7623();
			return class_1271.method_22428(stack);
		}
		return equip(server, stack, false) ? class_1271.method_22428(stack) : class_1271.method_22431(stack);
	}

	@Override
	public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
		// Acts only on cursed goggles held by a server player, and only when the stack is the
		// exact instance in that inventory slot. Each inventory tick then rebinds the goggles and
		// tries to auto-equip them.
		if (!cursed || !(entity instanceof class_3222 player) || slot < 0 || slot >= player.method_31548().method_5439() || player.method_31548().method_5438(slot) != stack)
			return;
		CleansedEquipment.binding(stack, true);
		equip(player, stack, true);
	}

	@Override
	public void method_7851(class_1799 stack, class_1937 world, List<class_2561> lines, class_1836 context) {
		lines.add(class_2561.method_43469("tooltip.ssc-extras.goggles.rate", rate()).method_27692(class_124.field_1080));
		lines.add(class_2561.method_43469("tooltip.ssc-extras.goggles.preset", preset(stack).text()).method_27692(class_124.field_1076));
		lines.add(class_2561.method_43471("tooltip.ssc-extras.goggles." + (cursed ? "cursed" : "controls")).method_27692(class_124.field_1080));
		// The cleansed line appears only when CleansedEquipment reports the stack as cleansed.
		if (CleansedEquipment.isCleansed(stack))
			lines.add(class_2561.method_43471("tooltip.ssc-extras.cleansed").method_27692(class_124.field_1075));
	}
}
