package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

// Stand-in for Fabric API's Screens; not Fabric's code, only what ssc-extras uses.
public final class Screens {
	private Screens() {
	}

	// The screen's widgets; a widget added to the list becomes one of the screen's children
	public static List<class_339> getButtons(class_437 screen) {
		return screen.standIn$widgets();
	}
}
