package io.github.apace100.apoli.util.modifier;

import java.util.List;

import net.minecraft.class_1297;

// Stand-in for Apoli's ModifierUtil; not Apoli's code.
// Additions first, then the sum of the base multipliers, then each total multiplier.
public final class ModifierUtil {
	private ModifierUtil() {
	}

	public static double applyModifiers(class_1297 entity, List<Modifier> modifiers, double value) {
		double base = value;
		for (Modifier modifier : modifiers) if (modifier.getOperation() == Modifier.Operation.ADDITION) base += modifier.getAmount();
		double result = base;
		for (Modifier modifier : modifiers) if (modifier.getOperation() == Modifier.Operation.MULTIPLY_BASE) result += base * modifier.getAmount();
		for (Modifier modifier : modifiers) if (modifier.getOperation() == Modifier.Operation.MULTIPLY_TOTAL) result *= 1.0 + modifier.getAmount();
		return result;
	}
}
