package net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects;

import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;

// Stand-in for Shape Shifter Curse's TransformativeStatus; not SSC's code: the transformative effect toward one form.
public class TransformativeStatus extends BaseTransformativeStatusEffect {
	public TransformativeStatus(IForm toForm) {
		super(toForm);
	}
}
