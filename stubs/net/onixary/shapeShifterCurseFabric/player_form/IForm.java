package net.onixary.shapeShifterCurseFabric.player_form;

// Stand-in for Shape Shifter Curse's IForm; not SSC's code: a player form, registered in RegPlayerForms and
// usually a tier of one form group.

import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3545;
import net.onixary.shapeShifterCurseFabric.player_animation.v3.AbstractAnimStateController;
import net.onixary.shapeShifterCurseFabric.player_animation.v3.AnimSystem;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

public interface IForm {
	class_2960 getFormID();

	IFormGroup getFormGroup();

	PlayerFormBodyType getBodyType();

	// The group tier (1 for the first stage); 0 outside any group.
	int getFormTier();

	Set<FormUtils.FlagData> getFlags();

	// Runs the form's scale function on the player (when the form is set).
	void applyScale(class_1657 player);

	// The controller that animates this form for the player.
	default AbstractAnimStateController getAnimStateController(class_1657 player, AnimSystem.AnimSystemData data, class_2960 animation) {
		return new AbstractAnimStateController(getFormID(), animation);
	}

	// The form the player moves on to for the reason: the first form of the next tier of its group; itself when none.
	default IForm _getNextForm(class_1657 player, ITransformReason reason) {
		if (getFormGroup() == null) return this;
		return getFormGroup().getFormWeightList(getFormTier() + 1).stream().map(entry -> entry.method_15441()).findFirst().orElse(this);
	}

	// The form's render layer, its model and texture ids: SSC draws the form with the renderer registered for them.
	default class_3545<class_2960, class_2960> getFormLayer() {
		return new class_3545<>(getFormID(), getFormID());
	}

	// A render layer that replaces the form's own, or null.
	default class_3545<class_2960, class_2960> getRenderLayerOverride() {
		return null;
	}

	default boolean isEquals(IForm form) {
		return form != null && getFormID().equals(form.getFormID());
	}

	// The player's form is this one.
	default boolean isPlayerForm(class_1657 player) {
		return FormUtils.getPlayerForm(player) == this;
	}

	// The player's form is this one or one of its sub forms.
	default boolean isPlayerFormSoft(class_1657 player) {
		IForm form = FormUtils.getPlayerForm(player);
		return isEquals(form) || form instanceof ISubForm sub && isEquals(sub.getMasterForm());
	}
}
