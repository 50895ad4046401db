package net.minecraft;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.Map;

// Stand-in for Minecraft's chunk (class_2791); not the game's code, only what ssc-extras uses.
// A 16x16 column addressed by its chunk position, with block states, block entities and structure references.
public abstract class class_2791 {
	protected final class_1923 field_34538;
	private final Map<class_3195, LongSet> structureReferences = new HashMap<>();
	private final Map<class_3195, class_3449> structureStarts = new HashMap<>();

	protected class_2791(class_1923 pos) {
		this.field_34538 = pos;
	}

	public class_1923 method_12004() {
		return field_34538;
	}

	public abstract class_2680 method_8320(class_2338 pos);

	// Sets the state and gives back the one it replaced
	public abstract class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved);

	public abstract void method_12007(class_2586 blockEntity);

	// Chunk positions of the structure starts that reach into this chunk, by structure
	public Map<class_3195, LongSet> method_12179() {
		return structureReferences;
	}

	// The structure starts that begin in this chunk, as world generation stores them
	public class_3449 method_12181(class_3195 structure) {
		return structureStarts.get(structure);
	}

	public void method_12184(class_3195 structure, class_3449 start) {
		structureStarts.put(structure, start);
	}
}
