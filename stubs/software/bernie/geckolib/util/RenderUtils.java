package software.bernie.geckolib.util;

import net.minecraft.class_630;
import software.bernie.geckolib.cache.object.GeoBone;

// Stand-in for GeckoLib 4's RenderUtils; not GeckoLib's code, only what ssc-extras uses.
public final class RenderUtils {
	private RenderUtils() {
	}

	// Gives the bone the part's rotation (GeckoLib bones turn the other way about x and y)
	public static void matchModelPartRot(class_630 from, GeoBone to) {
		to.updateRotation(-from.field_3654, -from.field_3675, from.field_3674);
	}
}
