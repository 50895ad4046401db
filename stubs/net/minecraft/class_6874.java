package net.minecraft;

import java.util.Optional;
import java.util.Random;

// Stand-in for Minecraft's structure placement (class_6874): whether a chunk starts a structure of a set
// (method_40168, then the frequency) and its placement type (method_40166); not the game's code, only what ssc-extras uses.
public abstract class class_6874 {
	private final class_2382 locateOffset;
	private final class_7154 frequencyReductionMethod;
	private final float frequency;
	private final int salt;
	private final Optional<class_7155> exclusionZone;

	protected class_6874(class_2382 locateOffset, class_7154 frequencyReductionMethod, float frequency, int salt, Optional<class_7155> exclusionZone) {
		this.locateOffset = locateOffset;
		this.frequencyReductionMethod = frequencyReductionMethod;
		this.frequency = frequency;
		this.salt = salt;
		this.exclusionZone = exclusionZone;
	}

	protected abstract boolean method_40168(class_7869 calculator, int chunkX, int chunkZ);

	public abstract class_6875<?> method_40166();

	public boolean method_41639(class_7869 calculator, int chunkX, int chunkZ) {
		if (!method_40168(calculator, chunkX, chunkZ)) {
			return false;
		}
		if (frequency >= 1.0F) {
			return true;
		}
		long seed = calculator.method_46714() ^ chunkX * 341873128712L ^ chunkZ * 132897987541L ^ salt;
		return new Random(seed).nextFloat() < frequency;
	}

	protected int salt() { return salt; }

	public enum class_7154 {
		field_37782
	}

	// An area around another structure set where this one may not start (not checked here).
	public static final class class_7155 {
	}
}
