package net.minecraft;

// Stand-in for Minecraft's item usage context (class_1838); not the game's code, only what ssc-extras uses.
// Who used which stack in which hand on which block face, and where the block was hit.
public class class_1838 {
	private final class_1937 world;
	private final class_1657 player;
	private final class_1268 hand;
	private final class_1799 stack;
	private final class_2338 blockPos;
	private final class_2350 side;
	private final class_243 hitPos;

	public class_1838(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_2338 blockPos, class_2350 side, class_243 hitPos) {
		this.world = world;
		this.player = player;
		this.hand = hand;
		this.stack = stack;
		this.blockPos = blockPos;
		this.side = side;
		this.hitPos = hitPos;
	}

	public class_1838(class_1657 player, class_1268 hand, class_3965 hit) { this(player.method_37908(), player, hand, player.method_5998(hand), hit.method_17777(), hit.method_17780(), hit.method_17784()); }
	protected class_1838(class_1838 context) { this(context.world, context.player, context.hand, context.stack, context.blockPos, context.side, context.hitPos); }
	public class_1937 method_8045() { return world; }
	public class_1657 method_8036() { return player; }
	public class_1799 method_8041() { return stack; }
	public class_2338 method_8037() { return blockPos; }
	public class_2350 method_8038() { return side; }
	public class_243 method_17698() { return hitPos; }
	public float method_8044() { return player == null ? 0.0F : player.method_36454(); }

	// The horizontal direction the player faces (north when there is no player).
	public class_2350 method_8042() {
		if (player == null) return class_2350.field_11043;
		return switch (Math.floorMod((int) Math.floor(method_8044() / 90.0 + 0.5), 4)) {
			case 0 -> class_2350.field_11035;
			case 1 -> class_2350.field_11039;
			case 2 -> class_2350.field_11043;
			default -> class_2350.field_11034;
		};
	}
}
