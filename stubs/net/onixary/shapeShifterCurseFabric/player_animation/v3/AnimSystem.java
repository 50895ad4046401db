package net.onixary.shapeShifterCurseFabric.player_animation.v3;

// Stand-in for Shape Shifter Curse's player animation system; not SSC's code.
// Each client tick every player gets the controller of its form for the animation its movement calls for (walk while
// moving, else idle), kept in its data.

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

public class AnimSystem {
	public static final AnimSystem INSTANCE = new AnimSystem();
	private static final class_2960 IDLE = new class_2960("shape-shifter-curse", "idle");
	private static final class_2960 WALK = new class_2960("shape-shifter-curse", "walk");
	private final Map<UUID, AnimSystemData> players = new ConcurrentHashMap<>();

	// What the animation system knows about a player while choosing an animation: the controller chosen last.
	public static class AnimSystemData {
		public AbstractAnimStateController controller;
	}

	/** Stand-in hook: a client tick of the player's animation. */
	public void standIn$tick(class_1657 player) {
		AnimSystemData data = this.standIn$data(player);
		boolean moving = player.method_18798().method_37268() > 1.0E-6;
		data.controller = this.getAnimation(player, data, moving ? WALK : IDLE);
	}

	/** Stand-in hook: what the system knows about the player. */
	public AnimSystemData standIn$data(class_1657 player) {
		return players.computeIfAbsent(player.method_5667(), id -> new AnimSystemData());
	}

	public AbstractAnimStateController getAnimation(class_1657 player, AnimSystemData data, class_2960 animation) {
		IForm form = FormUtils.getPlayerForm(player);
		return form == null ? null : form.getAnimStateController(player, data, animation);
	}
}
