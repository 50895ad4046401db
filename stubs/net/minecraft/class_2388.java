package net.minecraft;

// Stand-in for Minecraft's block state particle effect (class_2388); not the game's code, only what ssc-extras uses.
public class class_2388 implements class_2394 {
	private final class_2398.Type<class_2388> type;
	private final class_2680 state;

	public class_2388(class_2398.Type<class_2388> type, class_2680 state) {
		this.type = type;
		this.state = state;
	}
}
