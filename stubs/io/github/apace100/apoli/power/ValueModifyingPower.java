package io.github.apace100.apoli.power;

// Stand-in for Apoli's ValueModifyingPower; not Apoli's code: a power holding modifiers for one value
// (PowerHolderComponent.modify applies them).

import io.github.apace100.apoli.util.modifier.Modifier;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1309;

public class ValueModifyingPower extends Power {
	private final List<Modifier> modifiers = new ArrayList<>();

	public ValueModifyingPower(PowerType<?> type, class_1309 entity) {
		super(type, entity);
	}

	public void addModifier(Modifier modifier) {
		modifiers.add(modifier);
	}

	public List<Modifier> getModifiers() {
		return modifiers;
	}
}
