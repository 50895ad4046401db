package virtuoel.pehkui.util;

import net.minecraft.class_1297;
import virtuoel.pehkui.api.ScaleTypes;

// Stand-in for Pehkui's ScaleUtils; not Pehkui's code, only what ssc-extras uses.
// An entity's model is drawn at its width and height scales (the stand-in keeps no scale of the previous tick to lerp from).
public final class ScaleUtils {
	private ScaleUtils() {
	}

	public static float getModelWidthScale(class_1297 entity, float tickDelta) {
		return ScaleTypes.WIDTH.getScaleData(entity).getScale();
	}

	public static float getModelHeightScale(class_1297 entity, float tickDelta) {
		return ScaleTypes.HEIGHT.getScaleData(entity).getScale();
	}
}
