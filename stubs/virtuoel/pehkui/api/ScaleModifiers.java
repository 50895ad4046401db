/*
 * Registers modifiers multiplying by width or height scale.
 */
package virtuoel.pehkui.api;

import net.minecraft.class_2960;

// Stand-in for Pehkui's ScaleModifiers; not Pehkui's code.
public final class ScaleModifiers {
	public static final ScaleModifier WIDTH_MULTIPLIER = ScaleRegistries.register(ScaleRegistries.SCALE_MODIFIERS, new class_2960("pehkui", "width_multiplier"), new TypedScaleModifier(() -> ScaleTypes.WIDTH));
	public static final ScaleModifier HEIGHT_MULTIPLIER = ScaleRegistries.register(ScaleRegistries.SCALE_MODIFIERS, new class_2960("pehkui", "height_multiplier"), new TypedScaleModifier(() -> ScaleTypes.HEIGHT));

	private ScaleModifiers() {
	}
}
