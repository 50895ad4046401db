package net.minecraft;

import java.util.Optional;
import java.util.function.BiFunction;

// Stand-in for Minecraft's screen handler context (class_3914); not the game's code, only what ssc-extras uses.
// The world and position a screen was opened at, or none (field_17304).
public abstract class class_3914 {
	public static final class_3914 field_17304 = new class_3914() {
		public <T> Optional<T> method_17395(BiFunction<class_1937, class_2338, T> getter) {
			return Optional.empty();
		}
	};

	public static class_3914 method_17392(class_1937 world, class_2338 pos) {
		return new class_3914() {
			public <T> Optional<T> method_17395(BiFunction<class_1937, class_2338, T> getter) {
				return Optional.ofNullable(getter.apply(world, pos));
			}
		};
	}

	public abstract <T> Optional<T> method_17395(BiFunction<class_1937, class_2338, T> getter);

	public <T> T method_17396(BiFunction<class_1937, class_2338, T> getter, T defaultValue) {
		return this.method_17395(getter).orElse(defaultValue);
	}
}
