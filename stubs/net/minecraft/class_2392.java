package net.minecraft;

// Stand-in for Minecraft's item stack particle effect (class_2392); not the game's code, only what ssc-extras uses.
public class class_2392 implements class_2394 {
	private final class_2398.Type<class_2392> type;
	private final class_1799 stack;

	public class_2392(class_2398.Type<class_2392> type, class_1799 stack) {
		this.type = type;
		this.stack = stack.method_7972();
	}
}
