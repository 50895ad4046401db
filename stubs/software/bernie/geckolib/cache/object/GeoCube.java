package software.bernie.geckolib.cache.object;

import net.minecraft.class_243;

// Stand-in for GeckoLib 4's GeoCube; not GeckoLib's code, only what ssc-extras uses.
// Its quads (null where a face is left out), pivot (model pixels), rotation (radians) and size.
public record GeoCube(GeoQuad[] quads, class_243 pivot, class_243 rotation, class_243 size) {
}
