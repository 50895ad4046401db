package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

// Stand-in for GeckoLib 4's GeoItem (an item GeckoLib animates); not GeckoLib's code, only what ssc-extras uses.
public interface GeoItem extends GeoAnimatable {
}
