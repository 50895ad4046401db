package net.onixary.shapeShifterCurseFabric.status_effects;

import net.minecraft.class_1291;
import net.minecraft.class_4081;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;

// Stand-in for Shape Shifter Curse's BaseTransformativeStatusEffect; not SSC's code: a curse that transforms its
// bearer into a form when it runs out (EffectManager holds it per player).
public class BaseTransformativeStatusEffect extends class_1291 {
	private final IForm toForm;

	public BaseTransformativeStatusEffect(IForm toForm) {
		super(class_4081.field_18272, 0x5e2a84);
		this.toForm = toForm;
	}

	public IForm getToForm() {
		return toForm;
	}
}
