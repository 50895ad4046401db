package net.onixary.shapeShifterCurseFabric.util;

import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

// Stand-in for Shape Shifter Curse's FormTextureUtils; not SSC's code, only what ssc-extras uses.
public final class FormTextureUtils {
	// Set while SSC draws a temporary form model (its form menu's preview)
	public static boolean useTempFormModel;

	private FormTextureUtils() {
	}

	// The form the player is drawn in
	public static IForm getPlayerForm_Render(class_742 player) {
		return FormUtils.getPlayerForm(player);
	}
}
