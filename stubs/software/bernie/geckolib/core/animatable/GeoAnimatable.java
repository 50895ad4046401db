package software.bernie.geckolib.core.animatable;

// Stand-in for GeckoLib 4's GeoAnimatable (anything GeckoLib animates); not GeckoLib's code, only what ssc-extras uses.
public interface GeoAnimatable {
}
