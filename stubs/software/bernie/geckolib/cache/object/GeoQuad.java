package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

// Stand-in for GeckoLib 4's GeoQuad; not GeckoLib's code, only what ssc-extras uses.
public record GeoQuad(GeoVertex[] vertices, Vector3f normal) {
}
