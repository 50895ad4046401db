/*
 * The builder fixes the values and the start; each click moves the index, relabels the button,
 * then calls back.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

// Stand-in for Minecraft's cycling button widget (class_5676); not the game's code, only what ssc-extras uses.
// Steps through its values on each press, showing "<option>: <value>" and telling its callback the new value.
public class class_5676<T> extends class_339 {
	private final class_2561 optionText;
	private final List<T> values;
	private final Function<T, class_2561> valueToText;
	private final class_5679<T> callback;
	private int index;
	private T value;

	class_5676(int x, int y, int width, int height, class_2561 optionText, List<T> values, T value, Function<T, class_2561> valueToText, class_5679<T> callback) {
		super(x, y, width, height, class_2561.method_43473());
		this.optionText = optionText;
		this.values = values;
		this.valueToText = valueToText;
		this.callback = callback;
		this.method_32605(value);
	}

	public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText) {
		return new class_5677<>(valueToText);
	}

	public void method_32605(T value) {
		int found = values.indexOf(value);
		if (found >= 0) this.index = found;
		this.value = value;
		this.method_25355(class_2561.method_43469("options.generic_value", optionText, valueToText.apply(value)));
	}

	// Stand-in hook: the value shown.
	public T standIn$value() { return value; }

	/**
	 * Always steps forward here; the game's button steps backward when Shift is held.
	 */
	public void method_25348(double mouseX, double mouseY) {
		if (values.isEmpty()) return;
		index = Math.floorMod(index + 1, values.size());
		this.method_32605(values.get(index));
		callback.onValueChange(this, value);
	}

	/**
	 * Draws only the centred label, without the game's button background.
	 */
	public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_27534(class_310.method_1551().field_1772, this.method_25369(), this.method_46426() + this.method_25368() / 2, this.method_46427() + (this.method_25364() - 8) / 2, 0xFFFFFF);
	}

	@FunctionalInterface
	public interface class_5679<T> {
		void onValueChange(class_5676<T> button, T value);
	}

	public static class class_5677<T> {
		private final Function<T, class_2561> valueToText;
		private List<T> values = List.of();
		private T initial;

		class_5677(Function<T, class_2561> valueToText) {
			this.valueToText = valueToText;
		}

		public class_5677<T> method_32620(Collection<T> values) {
			this.values = List.copyOf(new ArrayList<>(values));
			return this;
		}

		public class_5677<T> method_32619(T value) {
			this.initial = value;
			return this;
		}

		public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 optionText, class_5679<T> callback) {
			T start = initial != null ? initial : values.isEmpty() ? null : values.get(0);
			return new class_5676<>(x, y, width, height, optionText, values, start, valueToText, callback);
		}
	}
}
