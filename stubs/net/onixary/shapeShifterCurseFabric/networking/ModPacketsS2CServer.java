package net.onixary.shapeShifterCurseFabric.networking;

import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;

// Stand-in for Shape Shifter Curse's server-to-client packet senders; not SSC's code. Their packets only
// drive SSC's client (animations, input locks), which this stand-in has not, so sending does nothing.
public final class ModPacketsS2CServer {
	private ModPacketsS2CServer() {
	}

	public static void sendTransformState(class_3222 player, boolean transforming, IForm from, IForm to) {
	}

	public static void sendNoMoveTick(class_3222 player, int ticks) {
	}

	public static void sendNoJumpTick(class_3222 player, int ticks) {
	}
}
