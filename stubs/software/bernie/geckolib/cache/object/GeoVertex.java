package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

// Stand-in for GeckoLib 4's GeoVertex; not GeckoLib's code, only what ssc-extras uses. A corner of a quad, in blocks.
public record GeoVertex(Vector3f position, float texU, float texV) {
}
