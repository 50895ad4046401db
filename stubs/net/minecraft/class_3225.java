package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;

// Stand-in for Minecraft's server player interaction manager (class_3225): one player's game mode and what the
// player does with items and blocks (use an item, use a block, attack and break a block), each firing Fabric's
// callbacks first. Not the game's code, only what ssc-extras and the host use.
public class class_3225 {
	protected class_3222 field_14008;
	private class_1934 gameMode = class_1934.field_9215;

	public class_3225(class_3222 player) {
		this.field_14008 = player;
	}

	public class_1934 method_14257() { return gameMode; }

	/** Sets the game mode; false when it already was that mode. */
	public boolean standIn$setGameMode(class_1934 mode) {
		if (mode == gameMode) return false;
		gameMode = mode;
		return true;
	}

	/** Uses the held item: UseItemCallback, then the stack's use; the resulting stack goes back into the hand. */
	public class_1269 method_14256(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand) {
		if (player.method_7325()) return class_1269.field_5811;
		class_1271<class_1799> callback = UseItemCallback.EVENT.invoker().interact(player, world, hand);
		if (callback.method_5467() != class_1269.field_5811) {
			if (callback.method_5466() != null && callback.method_5466() != stack) player.method_6122(hand, callback.method_5466());
			return callback.method_5467();
		}
		int count = stack.method_7947();
		class_1271<class_1799> result = stack.method_7913(world, player, hand);
		class_1799 after = result.method_5466();
		if (after == stack && player.method_7337()) after.method_7939(count);
		if (after != stack || after.method_7960()) player.method_6122(hand, after.method_7960() ? class_1799.field_8037 : after);
		return result.method_5467();
	}

	/**
	 * Uses a block: UseBlockCallback, then the block's use (unless sneaking with something in hand), then the held
	 * item's use on the block.
	 */
	public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
		if (player.method_7325()) return class_1269.field_5811;
		class_1269 callback = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
		if (callback != class_1269.field_5811) return callback;
		class_2338 pos = hit.method_17777();
		class_2680 state = world.method_8320(pos);
		boolean holding = !player.method_6047().method_7960() || !player.method_6079().method_7960();
		if (!(player.method_5715() && holding)) {
			class_1269 used = state.method_26204().method_9534(state, world, pos, player, hand, hit);
			if (used.method_23665()) return used;
		}
		if (stack.method_7960()) return class_1269.field_5811;
		int count = stack.method_7947();
		class_1269 result = stack.method_7909().method_7884(new class_1838(player, hand, hit));
		if (player.method_7337()) stack.method_7939(count);
		return result;
	}

	/** Starts hitting a block: AttackBlockCallback; in creative the block breaks at once. */
	public class_1269 standIn$attackBlock(class_2338 pos, class_2350 side) {
		class_1269 callback = AttackBlockCallback.EVENT.invoker().interact(field_14008, field_14008.method_37908(), class_1268.field_5808, pos, side);
		if (callback != class_1269.field_5811) return callback;
		if (field_14008.method_7337()) method_14266(pos);
		return class_1269.field_5811;
	}

	/**
	 * Breaks a block: PlayerBlockBreakEvents.BEFORE may cancel; the block is removed (out of creative, dropping its drops
	 * when the player can harvest it), then AFTER fires.
	 */
	public boolean method_14266(class_2338 pos) {
		if (field_14008.method_7325()) return false;
		class_3218 world = field_14008.method_51469();
		class_2680 state = world.method_8320(pos);
		class_2586 blockEntity = world.method_8321(pos);
		if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, field_14008, pos, state, blockEntity)) return false;
		if (!world.method_8650(pos, false)) return false;
		if (!field_14008.method_7337() && field_14008.method_7305(state)) class_2248.method_9610(state, world, pos, blockEntity);
		PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, field_14008, pos, state, blockEntity);
		return true;
	}
}
