/*
 * Immutable style whose setters return new instances.
 */
package net.minecraft;

import java.util.Objects;

// Stand-in for Minecraft's text style (class_2583); not the game's code, only what ssc-extras uses.
// Immutable data: colour formatting, italic and the insertion string; null means "inherit".
public class class_2583 {
	public static final class_2583 field_24360 = new class_2583(null, null, null);
	private final class_124 color;
	private final Boolean italic;
	private final String insertion;

	private class_2583(class_124 color, Boolean italic, String insertion) { this.color = color; this.italic = italic; this.insertion = insertion; }
	public class_124 method_10973() { return color; }
	public boolean method_10966() { return Boolean.TRUE.equals(italic); }
	public String method_10955() { return insertion; }
	public class_2583 method_10975(String insertion) { return new class_2583(color, italic, insertion); }
	/**
	 * Formatting besides colours and italic is ignored, while Minecraft also applies bold,
	 * underline and similar.
	 */
	public class_2583 method_10982(class_124 formatting) { return formatting.method_543() ? new class_2583(formatting, italic, insertion) : formatting == class_124.field_1056 ? new class_2583(color, true, insertion) : this; }
	public class_2583 method_27702(class_2583 parent) { return new class_2583(color != null ? color : parent.color, italic != null ? italic : parent.italic, insertion != null ? insertion : parent.insertion); }
	public boolean equals(Object o) { return o instanceof class_2583 s && s.color == color && Objects.equals(s.italic, italic) && Objects.equals(s.insertion, insertion); }
	public int hashCode() { return Objects.hash(color, italic, insertion); }
}
