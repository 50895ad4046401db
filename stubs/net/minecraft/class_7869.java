package net.minecraft;

import java.util.List;
import java.util.stream.Stream;

// Stand-in for Minecraft's structure placement calculator (class_7869): the structure sets of a world and the seed
// their placements use; not the game's code, only what ssc-extras uses.
public class class_7869 {
	private final class_7138 noiseConfig;
	private final class_1966 biomeSource;
	private final long structureSeed;
	private final List<class_6880<class_7059>> structureSets;

	private class_7869(class_7138 noiseConfig, class_1966 biomeSource, long structureSeed, List<class_6880<class_7059>> structureSets) {
		this.noiseConfig = noiseConfig;
		this.biomeSource = biomeSource;
		this.structureSeed = structureSeed;
		this.structureSets = structureSets;
	}

	public static class_7869 method_46703(class_7138 noiseConfig, long seed, class_1966 biomeSource, Stream<class_6880<class_7059>> structureSets) {
		return new class_7869(noiseConfig, biomeSource, seed, structureSets.toList());
	}

	public List<class_6880<class_7059>> method_46697() { return structureSets; }
	public long method_46714() { return structureSeed; }
}
