package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's text renderer (class_327); not the game's code, only what ssc-extras uses.
// A fixed-width font: every character is 6 pixels wide and a line 9 pixels high; lines wrap at spaces.
public class class_327 {
	private static final int ADVANCE = 6;
	public final int field_2000 = 9;

	public int method_1727(String text) { return text.codePointCount(0, text.length()) * ADVANCE; }

	public int method_27525(class_2561 text) { return this.method_1727(text.getString()); }

	// The longest start of the text that fits the width
	public String method_27523(String text, int maxWidth) {
		int fits = Math.max(0, maxWidth / ADVANCE);
		int count = text.codePointCount(0, text.length());
		return count <= fits ? text : text.substring(0, text.offsetByCodePoints(0, fits));
	}

	public List<class_5481> method_1728(class_2561 text, int maxWidth) {
		List<class_5481> lines = new ArrayList<>();
		for (String line : wrap(text.getString(), maxWidth)) lines.add(() -> line);
		return lines;
	}

	public int method_44378(class_2561 text, int maxWidth) {
		return wrap(text.getString(), maxWidth).size() * field_2000;
	}

	private List<String> wrap(String text, int maxWidth) {
		int perLine = Math.max(1, maxWidth / ADVANCE);
		List<String> lines = new ArrayList<>();
		for (String paragraph : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				while (word.length() > perLine) {
					if (line.length() > 0) {
						lines.add(line.toString());
						line.setLength(0);
					}
					lines.add(word.substring(0, perLine));
					word = word.substring(perLine);
				}
				if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
					lines.add(line.toString());
					line.setLength(0);
				}
				if (line.length() > 0) line.append(' ');
				line.append(word);
			}
			lines.add(line.toString());
		}
		return lines;
	}
}
