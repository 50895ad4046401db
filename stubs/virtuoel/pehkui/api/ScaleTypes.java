package virtuoel.pehkui.api;

import net.minecraft.class_2960;

// Stand-in for Pehkui's ScaleTypes; not Pehkui's code. The hitbox scales are multiplied by the width or height
// scale, the eye height by the height scale.
public final class ScaleTypes {
	public static final ScaleType WIDTH = register("width", ScaleType.Builder.create());
	public static final ScaleType HEIGHT = register("height", ScaleType.Builder.create());
	public static final ScaleType HITBOX_WIDTH = register("hitbox_width", ScaleType.Builder.create().addBaseValueModifier(ScaleModifiers.WIDTH_MULTIPLIER));
	public static final ScaleType HITBOX_HEIGHT = register("hitbox_height", ScaleType.Builder.create().addBaseValueModifier(ScaleModifiers.HEIGHT_MULTIPLIER));
	public static final ScaleType EYE_HEIGHT = register("eye_height", ScaleType.Builder.create().addBaseValueModifier(ScaleModifiers.HEIGHT_MULTIPLIER));

	private ScaleTypes() {
	}

	private static ScaleType register(String path, ScaleType.Builder builder) {
		return ScaleRegistries.register(ScaleRegistries.SCALE_TYPES, new class_2960("pehkui", path), builder.build());
	}
}
