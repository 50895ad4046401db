package net.onixary.shapeShifterCurseFabric.player_form;

// Stand-in for Shape Shifter Curse's IFormGroup; not SSC's code: forms by tier, each with a weight.

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_2960;
import net.minecraft.class_3545;
import net.minecraft.class_5819;

public interface IFormGroup {
	class_2960 getGroupID();

	// (weight, form) of every form of the tier, in registration order; empty when none.
	List<class_3545<Integer, IForm>> getFormWeightList(int tier);

	// A form of the tier accepted by the filter, picked by weight; null when none.
	IForm getRandomForm(int tier, class_5819 random, Predicate<IForm> filter);
}
