/*
 * Connects form changes to the mod's subsystems. register() includes the form, power and guardian
 * components in TrackedComponentSync for player entities only. It also hooks the start and end
 * events of a form change. The start handler adjusts diet, size, soulbinding and the instinct
 * target before the switch. The end handler refreshes dimensions, diet, conditioner access, stone
 * bodies, drake and guardian sizes, feral state and mount stance afterwards.
 */
package welsario.entities.player;

import io.github.apace100.apoli.component.PowerHolderComponent;

import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.onixary.shapeShifterCurseFabric.event.SSCEvent;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;

import welsario.entities.drakes.DrakeBodyPower;
import welsario.entities.drakes.DrakeRiding;
import welsario.entities.drakes.EarthenDrake;
import welsario.entities.guardian.GuardianBodyPower;
import welsario.entities.guardian.GuardianComponents;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.diet.NativeDiet;
import welsario.entities.player.instinct.CreatureInstinct;
import welsario.entities.player.instinct.InstinctTarget;
import welsario.events.drakes.DrakeFeralization;
import welsario.events.drakes.DrakeSoulbinding;
import welsario.items.diet.ConditionerItem;
import welsario.items.potions.SizePotion;

public final class FormLifecycle {
	private FormLifecycle() {}

	public static void register() {
		TrackedComponentSync.include(PlayerFormComponent.COMPONENT, entity -> entity instanceof class_1657);
		TrackedComponentSync.include(PowerHolderComponent.KEY, entity -> entity instanceof class_1657);
		TrackedComponentSync.include(GuardianComponents.KEY, entity -> entity instanceof class_1657);
		SSCEvent.FORM_CHANGE_START.register((player, oldForm, newForm) -> {
			NativeDiet.beginChange(player, oldForm, newForm);
			// Size potions reset when the form really changes and the old form had no group or a
			// different group. Moving between two forms of one group keeps the size.
			if (!FormUtils.isFormEqual(oldForm, newForm)
				&& (oldForm == null || oldForm.getFormGroup() == null || oldForm.getFormGroup() != newForm.getFormGroup())) {
				SizePotion.reset(player);
			}
			DrakeSoulbinding.formChanged(player, oldForm, newForm);
			// The instinct target is dropped only on a real form change where either form is not
			// an original body, on the server, when a target exists. Syncing afterwards tells the
			// client.
			if (!FormUtils.isFormEqual(oldForm, newForm)
				&& (!CreatureInstinct.originalBody(oldForm) || !CreatureInstinct.originalBody(newForm))
				&& !player.method_37908().field_9236
				&& ((InstinctTarget) PlayerFormComponent.COMPONENT.get(player)).welsaRio$getTarget() != null) {
				CreatureInstinct.clearTarget(player);
				PlayerFormComponent.COMPONENT.sync(player);
			}
		});
		SSCEvent.FORM_CHANGE_END.register((player, oldForm, newForm) -> {
			// Dimensions are recalculated for feral players before the client check, so this runs
			// on both sides.
			if (((DrakeFeralization.State) player).welsaRio$feral()) {
				player.method_18382();
			}
			if (player.method_37908().field_9236) {
				return;
			}
			// The forms at indices 2 and 3 of FORMS count as guardian forms. The server world
			// update only runs when the player enters or leaves that set.
			boolean wasGuardian = oldForm == RuneboundGuardian.FORMS[2] || oldForm == RuneboundGuardian.FORMS[3];
			boolean nowGuardian = newForm == RuneboundGuardian.FORMS[2] || newForm == RuneboundGuardian.FORMS[3];
			if (wasGuardian != nowGuardian) {
				((class_3218) player.method_37908()).method_8448();
			}
			NativeDiet.endChange(player, oldForm, newForm);
			ConditionerItem.refreshAccess(player);
			StoneBodies.refresh(player);
			// Drake size and guardian resize below only run when the new form belongs to that
			// group.
			if (newForm.getFormGroup() == EarthenDrake.GROUP) {
				PowerHolderComponent.getPowers(player, DrakeBodyPower.class).forEach(DrakeBodyPower::refreshSize);
			}
			DrakeFeralization.formChanged(player);
			((DrakeRiding.State) player).welsaRio$refreshMountStance();
			if (newForm.getFormGroup() == RuneboundGuardian.GROUP) {
				PowerHolderComponent.getPowers(player, GuardianBodyPower.class).forEach(GuardianBodyPower::resize);
			}
		});
	}
}
