package net.minecraft;

import java.util.Locale;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicLike;
import com.mojang.serialization.DynamicOps;

// Stand-in for Minecraft's structure placement type (class_6875): gives the codec a structure set reads its
// placement through; the random spread type registers itself. Not the game's code, only what ssc-extras uses.
@FunctionalInterface
public interface class_6875<SP extends class_6874> {
	// A random spread: spacing, separation and salt, and the spread type (linear when absent).
	class_6875<class_6872> field_36421 = class_2378.method_10230(class_7923.field_41145, new class_2960("random_spread"), () -> new Codec<>() {
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_6872 input) { return DataResult.error("Placements are not written to data here"); }

		public <T> DataResult<class_6872> parse(DynamicOps<T> ops, T input) {
			DynamicLike<T> data = new DynamicLike<>(ops, input);
			Optional<Number> spacing = data.get("spacing").asNumber().result();
			Optional<Number> separation = data.get("separation").asNumber().result();
			Optional<Number> salt = data.get("salt").asNumber().result();
			if (spacing.isEmpty() || separation.isEmpty() || salt.isEmpty()) return DataResult.error("A random spread needs spacing, separation and salt: " + input);
			class_6873 spread = data.get("spread_type").asString().result().map(name -> class_6873.valueOf(name.toUpperCase(Locale.ROOT))).orElse(class_6873.LINEAR);
			return DataResult.success(new class_6872(spacing.get().intValue(), separation.get().intValue(), spread, salt.get().intValue()));
		}
	});

	Codec<SP> codec();
}
