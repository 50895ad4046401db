package io.github.apace100.apoli.power;

// Stand-in for Apoli's ModifyFoodPower; not Apoli's code: modifiers of the hunger and saturation that
// the stacks it applies to give.

import io.github.apace100.apoli.util.modifier.Modifier;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

public class ModifyFoodPower extends Power {
	private final Predicate<class_1799> applies;
	private final List<Modifier> foodModifiers;
	private final List<Modifier> saturationModifiers;

	public ModifyFoodPower(PowerType<?> type, class_1309 entity, Predicate<class_1799> applies, List<Modifier> foodModifiers, List<Modifier> saturationModifiers) {
		super(type, entity);
		this.applies = applies;
		this.foodModifiers = foodModifiers;
		this.saturationModifiers = saturationModifiers;
	}

	public boolean doesApply(class_1799 stack) {
		return applies.test(stack);
	}

	public List<Modifier> getFoodModifiers() {
		return foodModifiers;
	}

	public List<Modifier> getSaturationModifiers() {
		return saturationModifiers;
	}
}
