package net.minecraft;

// Stand-in for Minecraft's structure (class_3195): finds where it starts in a chunk (the subclass's method_38676)
// and builds the start from the pieces that position generates; not the game's code, only what ssc-extras uses.

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicLike;
import com.mojang.serialization.DynamicOps;

public abstract class class_3195 {
	private static final class_5321<class_2378<class_1959>> BIOMES = class_5321.method_29180(new class_2960("worldgen/biome"));
	private final class_7302 config;

	protected class_3195(class_7302 config) {
		this.config = config;
	}

	// Reads a structure's biomes (a tag, "#namespace:path"); its step and spawn overrides serve world generation and
	// natural spawning, which do not run here.
	public static <S extends class_3195> Codec<S> method_42699(Function<class_7302, S> factory) {
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S input) { return DataResult.error("Structures are not written to data here"); }

			public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
				String biomes = new DynamicLike<>(ops, input).get("biomes").asString().result().orElse("");
				if (!biomes.startsWith("#")) return DataResult.error("Not a biome tag: " + input);
				return DataResult.success(factory.apply(new class_7302(new class_6885<>(class_6862.method_40092(BIOMES, new class_2960(biomes.substring(1)))))));
			}
		};
	}

	public class_6885<class_1959> method_41607() { return config.biomes(); }

	protected abstract Optional<class_7150> method_38676(class_7149 context);

	public abstract class_7151<?> method_41618();

	public class_3449 method_41614(class_5455 registries, class_2794 generator, class_1966 biomeSource, class_7138 noiseConfig,
			class_3485 templateManager, long seed, class_1923 chunk, int references, class_5539 world, Predicate<class_6880<class_1959>> validBiomes) {
		Optional<class_7150> position = method_38676(new class_7149(registries, generator, biomeSource, noiseConfig, templateManager, seed, chunk, world));
		if (position.isEmpty()) {
			return class_3449.field_16713;
		}
		class_6626 collector = new class_6626();
		position.get().generator().accept(collector);
		class_3449 start = new class_3449(this, chunk, references, collector.toList());
		return start.method_16657() ? start : class_3449.field_16713;
	}

	// What a structure is given to find its start.
	public record class_7149(class_5455 comp_561, class_2794 comp_562, class_1966 comp_563, class_7138 comp_564, class_3485 comp_565,
			long comp_567, class_1923 comp_568, class_5539 comp_569) {
	}

	// Where a structure starts and how its pieces are generated.
	public record class_7150(class_2338 position, Consumer<class_6626> generator) {
	}

	// The biomes a structure may start in.
	public record class_7302(class_6885<class_1959> biomes) {
	}
}
