package net.minecraft;

import java.util.Arrays;

// Stand-in for Minecraft's sign text (class_8242); not the game's code, only what ssc-extras uses.
// Four lines of text (empty by default); changing a line gives a new sign text.
public class class_8242 {
	private final class_2561[] messages;
	private final class_2561[] filteredMessages;

	public class_8242() { this(empty(), empty()); }
	private class_8242(class_2561[] messages, class_2561[] filteredMessages) { this.messages = messages; this.filteredMessages = filteredMessages; }
	private static class_2561[] empty() { return new class_2561[] { class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473(), class_2561.method_43473() }; }

	public class_8242 method_49857(int line, class_2561 message) {
		class_2561[] newMessages = messages.clone(), newFiltered = filteredMessages.clone();
		newMessages[line] = message;
		newFiltered[line] = message;
		return new class_8242(newMessages, newFiltered);
	}

	public class_2561[] method_49877(boolean filtered) { return (filtered ? filteredMessages : messages).clone(); }
	public boolean equals(Object o) { return o instanceof class_8242 t && Arrays.equals(t.messages, messages) && Arrays.equals(t.filteredMessages, filteredMessages); }
	public int hashCode() { return Arrays.hashCode(messages) * 31 + Arrays.hashCode(filteredMessages); }
}
