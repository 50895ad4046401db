package net.minecraft;

import java.util.Optional;
import java.util.Random;

// Stand-in for Minecraft's random spread structure placement (class_6872): the world is cut into square regions of
// spacing chunks and each region starts one structure at a chunk picked from the seed; not the game's code, only
// what ssc-extras uses.
public class class_6872 extends class_6874 {
	private final int spacing;
	private final int separation;
	private final class_6873 spreadType;

	public class_6872(int spacing, int separation, class_6873 spreadType, int salt) {
		super(class_2382.field_11176, class_6874.class_7154.field_37782, 1.0F, salt, Optional.empty());
		this.spacing = spacing;
		this.separation = separation;
		this.spreadType = spreadType;
	}

	public int method_41632() { return spacing; }
	public int method_41633() { return separation; }
	public class_6873 method_41634() { return spreadType; }

	public class_1923 method_40169(long seed, int chunkX, int chunkZ) {
		int regionX = Math.floorDiv(chunkX, spacing);
		int regionZ = Math.floorDiv(chunkZ, spacing);
		Random random = new Random(seed + regionX * 341873128712L + regionZ * 132897987541L + salt());
		int range = Math.max(1, spacing - separation);
		int offsetX = spreadType == class_6873.TRIANGULAR ? (random.nextInt(range) + random.nextInt(range)) / 2 : random.nextInt(range);
		int offsetZ = spreadType == class_6873.TRIANGULAR ? (random.nextInt(range) + random.nextInt(range)) / 2 : random.nextInt(range);
		return new class_1923(regionX * spacing + offsetX, regionZ * spacing + offsetZ);
	}

	@Override
	public class_6875<?> method_40166() { return class_6875.field_36421; }

	@Override
	protected boolean method_40168(class_7869 calculator, int chunkX, int chunkZ) {
		class_1923 start = method_40169(calculator.method_46714(), chunkX, chunkZ);
		return start.field_9181 == chunkX && start.field_9180 == chunkZ;
	}
}
