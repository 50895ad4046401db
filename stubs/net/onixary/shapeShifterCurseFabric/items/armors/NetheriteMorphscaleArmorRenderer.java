package net.onixary.shapeShifterCurseFabric.items.armors;

import net.minecraft.class_2960;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

// Stand-in for Shape Shifter Curse's NetheriteMorphscaleArmorRenderer; not SSC's code, only what ssc-extras uses.
public class NetheriteMorphscaleArmorRenderer extends GeoArmorRenderer<NetheriteMorphScaleArmor> {
	public NetheriteMorphscaleArmorRenderer() {
		super(new class_2960("shape-shifter-curse", "textures/armor/netherite_morphscale_armor.png"));
	}
}
