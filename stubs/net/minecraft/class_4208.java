package net.minecraft;

// Stand-in for Minecraft's global pos (class_4208): a world key and a block position; not the game's code,
// only what ssc-extras uses. The codec reads and writes {dimension: "<world id>", pos: [x, y, z]} in NBT.

import java.util.Objects;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class class_4208 {
	public static final Codec<class_4208> field_25066 = new Codec<class_4208>() {
		@SuppressWarnings("unchecked")
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_4208 input) {
			// Only NBT ops work here; the game's codec is built from record fields and encodes
			// with any ops, JSON included.
			if (ops != class_2509.field_11560) return DataResult.error("Only NBT is supported: " + ops);
			class_2487 nbt = new class_2487();
			nbt.method_10582("dimension", input.dimension.method_29177().toString());
			nbt.method_10539("pos", new int[] {input.pos.method_10263(), input.pos.method_10264(), input.pos.method_10260()});
			return DataResult.success((T) nbt);
		}

		public <T> DataResult<class_4208> parse(DynamicOps<T> ops, T input) {
			if (!(input instanceof class_2487 nbt) || !nbt.method_10545("dimension")) return DataResult.error("Not a global pos: " + input);
			class_2960 id = class_2960.method_12829(nbt.method_10558("dimension"));
			int[] pos = nbt.method_10561("pos");
			if (id == null || pos.length != 3) return DataResult.error("Not a global pos: " + input);
			return DataResult.success(method_19443(class_5321.method_29179(class_7924.field_41223, id), new class_2338(pos[0], pos[1], pos[2])));
		}
	};

	private final class_5321<class_1937> dimension;
	private final class_2338 pos;

	private class_4208(class_5321<class_1937> dimension, class_2338 pos) {
		this.dimension = dimension;
		this.pos = pos;
	}

	public static class_4208 method_19443(class_5321<class_1937> dimension, class_2338 pos) { return new class_4208(dimension, pos.method_10062()); }
	public class_5321<class_1937> method_19442() { return dimension; }
	public class_2338 method_19446() { return pos; }

	@Override
	public boolean equals(Object o) { return o instanceof class_4208 other && other.dimension.equals(dimension) && other.pos.equals(pos); }

	@Override
	public int hashCode() { return Objects.hash(dimension, pos); }

	@Override
	public String toString() { return dimension + " " + pos; }
}
