/*
 * Defines four conditioner items, one per DietConditioning.Target, each registered under an id
 * built from its target name and hooked into PlayerConsumption's sneak-use path. Self-use runs
 * through method_7836 and then method_7861, and sneak-use on another player runs through applyTo.
 * Both paths check the gamerule-and-form-stage restriction (allowUse) and DietConditioning.allow
 * before DietConditioning.condition applies the target. Crafting and held-item checks reuse the
 * same stage test through allowCraft and refreshAccess.
 */
package welsario.items.diet;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1714;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_4174;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.config.WelsaRioGameRules;
import welsario.entities.player.PlayerConsumption;
import welsario.entities.player.SscForms;
import welsario.entities.player.diet.DietConditioning;

public final class ConditionerItem extends class_1792 {
	public static final ConditionerItem HERBIVORE = new ConditionerItem(DietConditioning.Target.HERBIVORE);
	public static final ConditionerItem OMNIVORE = new ConditionerItem(DietConditioning.Target.OMNIVORE);
	public static final ConditionerItem CARNIVORE = new ConditionerItem(DietConditioning.Target.CARNIVORE);
	public static final ConditionerItem SCAVENGER = new ConditionerItem(DietConditioning.Target.SCAVENGER);
	/**
	 * ALL fixes the order used both for registration and for adding entries to the creative group.
	 */
	public static final List<ConditionerItem> ALL = List.of(HERBIVORE, OMNIVORE, CARNIVORE, SCAVENGER);

	private final DietConditioning.Target target;

	private ConditionerItem(DietConditioning.Target target) {
		// The settings pass 16 to method_7889 and 0 to both numeric food setters.
		super(new class_1792.class_1793().method_7889(16).method_19265(new class_4174.class_4175().method_19238(0).method_19237(0).method_19240().method_19242()));
		this.target = target;
	}

	public DietConditioning.Target target() {
		return target;
	}

	/**
	 * A stage of 0 or more counts as restricted, so only a negative stage lets the player past an
	 * enabled rule.
	 */
	public static boolean craftingRestricted(class_1657 player) {
		return WelsaRioGameRules.onlyUncursedCraftConditioner(player) && SscForms.stage(FormUtils.getPlayerForm(player)) >= 0;
	}

	public static boolean allowCraft(class_1657 player, class_1799 output) {
		// Outputs that are not conditioners always pass. For a restricted player the result comes
		// from DietConditioning.reject, which is only called in that case because ||
		// short-circuits.
		return !(output.method_7909() instanceof ConditionerItem) || !craftingRestricted(player) || DietConditioning.reject(player, "uncursed_craft");
	}

	public static boolean canUse(class_1657 actor) {
		return !WelsaRioGameRules.onlyUncursedUseConditioner(actor) || SscForms.stage(FormUtils.getPlayerForm(actor)) < 0;
	}

	/**
	 * Like canUse, but a refusal goes through DietConditioning.reject with the "uncursed_use" key,
	 * and its return value decides.
	 */
	private static boolean allowUse(class_1657 actor) {
		return canUse(actor) || DietConditioning.reject(actor, "uncursed_use");
	}

	/**
	 * Does nothing when field_9236 is set. Otherwise it stops an in-progress use of a conditioner
	 * the player may no longer use. It then calls method_7609 on field_7498, and also on
	 * field_7512 when that is a class_1714.
	 */
	public static void refreshAccess(class_1657 player) {
		if (player.method_37908().field_9236) return;
		if (player.method_6030().method_7909() instanceof ConditionerItem && !canUse(player)) player.method_6021();
		player.field_7498.method_7609(player.method_31548());
		if (player.field_7512 instanceof class_1714) player.field_7512.method_7609(player.method_31548());
	}

	public static void register() {
		for (ConditionerItem item : ALL) {
			// For example, OMNIVORE becomes "omnivore_conditioner". Locale.ROOT keeps the
			// lowercasing independent of the system locale.
			class_2378.method_10230(class_7923.field_41178, DietConditioning.id(item.target.name().toLowerCase(Locale.ROOT) + "_conditioner"), item);
			PlayerConsumption.registerSneakUse(item, item::applyTo);
		}
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_41061).register(entries -> ALL.forEach(entries::method_45421));
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		class_1799 stack = player.method_5998(hand);
		// On refusal the unchanged stack is returned through method_22431 and super is never
		// reached.
		return allowUse(player) && DietConditioning.allow(player, stack) ? super.method_7836(world, player, hand) : class_1271.method_22431(stack);
	}

	@Override
	public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
		// Checks are repeated at finish time because state can change during use. The stack must
		// still be the active one by identity (!=, not equals) in the active hand, and both allow
		// checks must still pass. Otherwise the stack comes back unconsumed.
		if (!(user instanceof class_1657 player) || !player.method_5805() || player.method_7325() || !player.method_6115() || player.method_6030() != stack || player.method_5998(player.method_6058()) != stack || !allowUse(player) || !DietConditioning.allow(player, stack)) return stack;
		// Conditioning runs only for a class_3222, and a failed condition consumes nothing.
		if (player instanceof class_3222 server && !DietConditioning.condition(server, target)) return stack;
		class_1799 result = super.method_7861(stack, world, user);
		// When method_7337 is true, super's result is returned and no field_8428 stack is given.
		if (player.method_7337()) return result;
		// An emptied stack is replaced outright. A partial stack stays in hand and the new stack
		// goes to the inventory, but only when field_9236 is false.
		if (result.method_7960()) return class_1802.field_8428.method_7854();
		if (!world.field_9236) player.method_31548().method_7398(class_1802.field_8428.method_7854());
		return result;
	}

	public boolean applyTo(class_3222 actor, class_3222 recipient, class_1268 hand) {
		// The actor must satisfy method_5715 and PlayerConsumption.valid. The recipient, not the
		// actor, is checked by allow and conditioned.
		if (!actor.method_5715() || !PlayerConsumption.valid(actor, recipient, hand, this) || !allowUse(actor)) return false;
		class_1799 held = actor.method_5998(hand);
		if (!DietConditioning.allow(recipient, held) || !DietConditioning.condition(recipient, target)) return false;
		PlayerConsumption.eaten(actor, recipient, held);
		PlayerConsumption.exchange(actor, hand, class_1802.field_8428.method_7854(), true);
		recipient.method_37908().method_8396(null, recipient.method_24515(), class_3417.field_20614, recipient.method_5634(), 0.7f, 1.0f);
		return true;
	}

	@Override
	public void method_7851(class_1799 stack, class_1937 world, List<class_2561> lines, class_1836 context) {
		// For example, CARNIVORE yields the key "tooltip.ssc-extras.diet.carnivore", followed by
		// the shared "other" line.
		lines.add(class_2561.method_43471("tooltip.ssc-extras.diet." + target.name().toLowerCase(Locale.ROOT)).method_27692(class_124.field_1080));
		lines.add(class_2561.method_43471("tooltip.ssc-extras.diet.other").method_27692(class_124.field_1080));
	}
}
