package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

// Stand-in for Minecraft's structure accessor (class_5138): the structure starts a world holds (world generation
// does not make any; standIn$add places one) and the lookups of them; not the game's code, only what ssc-extras uses.
public class class_5138 {
	private final class_5455 registries;
	private final List<class_3449> starts = new ArrayList<>();

	public class_5138(class_5455 registries) {
		this.registries = registries;
	}

	public void standIn$add(class_3449 start) {
		if (start.method_16657()) {
			starts.add(start);
		}
	}

	// The starts of matching structures whose box reaches into the chunk.
	public List<class_3449> method_41035(class_1923 chunk, Predicate<class_3195> predicate) {
		// The game finds starts through the chunk's structure references; this scans every added
		// start.
		int minX = chunk.field_9181 << 4;
		int minZ = chunk.field_9180 << 4;
		List<class_3449> found = new ArrayList<>();
		for (class_3449 start : starts) {
			class_3341 box = start.method_14969();
			if (predicate.test(start.method_16656()) && box.method_35418() >= minX && box.method_35415() <= minX + 15
					&& box.method_35420() >= minZ && box.method_35417() <= minZ + 15) {
				found.add(start);
			}
		}
		return found;
	}

	// The start of a structure in the tag with a piece holding the position, or the empty start.
	public class_3449 method_41413(class_2338 pos, class_6862<class_3195> tag) {
		class_2378<class_3195> structures = registries.method_30530(class_7924.field_41246);
		for (class_3449 start : starts) {
			if (structures.method_47983(start.method_16656()).method_40220(tag)
					&& start.method_14963().stream().anyMatch(piece -> piece.method_14935().method_14662(pos))) {
				return start;
			}
		}
		return class_3449.field_16713;
	}
}
