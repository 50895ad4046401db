package net.onixary.shapeShifterCurseFabric.render.form_render;

import net.minecraft.class_1657;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

// Stand-in for Shape Shifter Curse's FormAnimatable (the GeckoLib animatable of a form model); not SSC's code,
// only what ssc-extras uses. e is the player being drawn in the form, slim whether it has slim arms.
public class FormAnimatable implements GeoAnimatable {
	public class_1657 e;
	public boolean slim;

	// The animation clock: the player's age in ticks
	public double getTick(Object object) {
		return e == null ? 0.0 : e.field_6012;
	}
}
