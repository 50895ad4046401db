package net.minecraft;

// Stand-in for Minecraft's tooltip (class_7919); not the game's code, only what ssc-extras uses.
public class class_7919 {
	private final class_2561 content;

	private class_7919(class_2561 content) {
		this.content = content;
	}

	public static class_7919 method_47407(class_2561 content) {
		return new class_7919(content);
	}

	// Stand-in hook: the tooltip's text.
	public class_2561 standIn$content() { return content; }
}
