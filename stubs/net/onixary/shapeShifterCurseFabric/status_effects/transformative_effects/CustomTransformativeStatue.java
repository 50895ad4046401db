package net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects;

import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;

// Stand-in for Shape Shifter Curse's CustomTransformativeStatue; not SSC's code: a transformative effect whose
// form is named by the potion stack (CTPUtils), so it has none of its own.
public class CustomTransformativeStatue extends BaseTransformativeStatusEffect {
	public CustomTransformativeStatue() {
		super(null);
	}
}
