package net.minecraft;

// Stand-in for Minecraft's abstract client player entity (class_742); not the game's code, only what ssc-extras uses.
// A player in a client world: its skin model ("default" or "slim"), skin texture, shown skin layers and the game mode
// the server reports. It carries playerAnimator's (idle) animation stack, as the library's mixin gives it.

import java.util.EnumSet;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import dev.kosmx.playerAnim.impl.IAnimatedPlayer;
import dev.kosmx.playerAnim.impl.animation.AnimationApplier;

public abstract class class_742 extends class_1657 implements IAnimatedPlayer {
	private static final class_2960 WIDE_SKIN = new class_2960("minecraft", "textures/entity/player/wide/steve.png");
	private static final class_2960 SLIM_SKIN = new class_2960("minecraft", "textures/entity/player/slim/alex.png");
	private final AnimationApplier animation = new AnimationApplier();
	private final Set<class_1664> shownParts = EnumSet.allOf(class_1664.class);
	private String model = "default";
	private class_1934 gameMode = class_1934.field_9215;
	private class_2960 cape;

	protected class_742(class_638 world, GameProfile profile) {
		super(world, class_2338.field_10980, 0.0F, profile);
	}

	public String method_3121() { return model; }

	public class_2960 method_3117() { return model.equals("slim") ? SLIM_SKIN : WIDE_SKIN; }
	public class_2960 method_3119() { return cape; }

	public boolean method_7348(class_1664 part) { return shownParts.contains(part); }

	// Stand-in hooks: the skin model, the cape texture (none by default), the game mode the server reports for this player and the skin layers shown.
	public void standIn$model(String model) { this.model = model; }
	public void standIn$cape(class_2960 cape) { this.cape = cape; }

	public void standIn$gameMode(class_1934 gameMode) { this.gameMode = gameMode; }

	public void standIn$showPart(class_1664 part, boolean shown) {
		if (shown) shownParts.add(part);
		else shownParts.remove(part);
	}

	public boolean method_7325() { return gameMode == class_1934.field_9219; }

	public boolean method_7337() { return gameMode == class_1934.field_9220; }

	public AnimationApplier playerAnimator_getAnimation() { return animation; }
}
