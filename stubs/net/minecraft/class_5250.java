package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

// Stand-in for Minecraft's mutable text (class_5250); not the game's code, only what ssc-extras uses.
public class class_5250 implements class_2561 {
	private final class_7417 content;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	public class_5250(class_7417 content) { this.content = content; }
	public class_7417 method_10851() { return content; }
	public class_2583 method_10866() { return style; }
	public List<class_2561> method_10855() { return siblings; }
	public class_5250 method_10862(class_2583 style) { this.style = style; return this; }
	public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) { return method_10862(styleUpdater.apply(style)); }
	public class_5250 method_27692(class_124 formatting) { return method_10862(style.method_10982(formatting)); }

	public class_5250 method_27695(class_124... formattings) {
		for (class_124 formatting : formattings) method_27692(formatting);
		return this;
	}

	public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
	public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }
	public boolean equals(Object o) { return o instanceof class_5250 t && t.content.equals(content) && t.style.equals(style) && t.siblings.equals(siblings); }
	public int hashCode() { return Objects.hash(content, style, siblings); }
	/**
	 * Leaves out the style, which the game's text also prints, labelled, when it is not empty.
	 */
	public String toString() { return content + (siblings.isEmpty() ? "" : siblings.toString()); }
}
