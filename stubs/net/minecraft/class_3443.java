package net.minecraft;

// Stand-in for Minecraft's structure piece (class_3443): a box of a structure that saves itself to NBT and places
// its blocks (through the mod's method_14931) with coordinates local to its box; not the game's code, only what
// ssc-extras uses.
public abstract class class_3443 {
	protected static final class_2680 field_15314 = class_2246.field_10124.method_9564();
	private final class_3773 type;
	protected int chainLength;
	protected class_3341 field_15315;
	private class_2350 facing;

	protected class_3443(class_3773 type, int chainLength, class_3341 box) {
		this.type = type;
		this.chainLength = chainLength;
		this.field_15315 = box;
	}

	protected class_3443(class_3773 type, class_2487 nbt) {
		this(type, nbt.method_10550("GD"), readBox(nbt.method_10561("BB")));
		int facing = nbt.method_10550("O");
		method_14926(facing < 0 || facing >= class_2350.values().length ? null : class_2350.values()[facing]);
	}

	private static class_3341 readBox(int[] box) {
		return box.length == 6 ? new class_3341(box[0], box[1], box[2], box[3], box[4], box[5]) : new class_3341(0, 0, 0, 0, 0, 0);
	}

	protected abstract void method_14943(class_6625 context, class_2487 nbt);

	public abstract void method_14931(class_5281 world, class_5138 structureAccessor, class_2794 chunkGenerator, class_5819 random,
			class_3341 chunkBox, class_1923 chunkPos, class_2338 pivot);

	public final class_2487 method_14946(class_6625 context) {
		class_2487 nbt = new class_2487();
		class_2960 id = class_7923.field_41146.method_10221(type);
		if (id != null) {
			nbt.method_10582("id", id.toString());
		}
		nbt.method_10539("BB", new int[] { field_15315.method_35415(), field_15315.method_35416(), field_15315.method_35417(),
				field_15315.method_35418(), field_15315.method_35419(), field_15315.method_35420() });
		nbt.method_10569("O", facing == null ? -1 : facing.ordinal());
		nbt.method_10569("GD", chainLength);
		method_14943(context, nbt);
		return nbt;
	}

	public class_3341 method_14935() { return field_15315; }
	public void method_14926(class_2350 facing) { this.facing = facing; }

	// The world position of a local position: x and z turn with the facing (south keeps them as they are).
	protected class_2338 offsetPos(int x, int y, int z) {
		class_3341 box = field_15315;
		int worldY = box.method_35416() + y;
		if (facing == null) {
			return new class_2338(x, y, z);
		}
		return switch (facing) {
			case field_11043 -> new class_2338(box.method_35415() + x, worldY, box.method_35420() - z);
			case field_11039 -> new class_2338(box.method_35418() - z, worldY, box.method_35417() + x);
			case field_11034 -> new class_2338(box.method_35415() + z, worldY, box.method_35417() + x);
			default -> new class_2338(box.method_35415() + x, worldY, box.method_35417() + z);
		};
	}

	// Places a block at a local position if it falls inside the chunk box being generated.
	protected void method_14917(class_5281 world, class_2680 state, int x, int y, int z, class_3341 chunkBox) {
		class_2338 pos = offsetPos(x, y, z);
		if (chunkBox.method_14662(pos)) {
			world.method_8652(pos, state, 2);
		}
	}

	// Fills from a local position downwards through air, down to the bottom of the world.
	protected void method_14936(class_5281 world, class_2680 state, int x, int y, int z, class_3341 chunkBox) {
		class_2338 pos = offsetPos(x, y, z);
		if (!chunkBox.method_14662(pos)) {
			return;
		}
		while (pos.method_10264() > world.method_31607() && world.method_8320(pos).method_26215()) {
			world.method_8652(pos, state, 2);
			pos = pos.method_10074();
		}
	}

	// Fills a local box: its shell with outline, its inside with inside; cantReplaceAir leaves air alone.
	protected void method_14940(class_5281 world, class_3341 chunkBox, int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
			class_2680 outline, class_2680 inside, boolean cantReplaceAir) {
		for (int y = minY; y <= maxY; y++) {
			for (int x = minX; x <= maxX; x++) {
				for (int z = minZ; z <= maxZ; z++) {
					if (cantReplaceAir && world.method_8320(offsetPos(x, y, z)).method_26215()) {
						continue;
					}
					boolean edge = y == minY || y == maxY || x == minX || x == maxX || z == minZ || z == maxZ;
					method_14917(world, edge ? outline : inside, x, y, z, chunkBox);
				}
			}
		}
	}
}
