package net.onixary.shapeShifterCurseFabric.items.armors;

import net.minecraft.class_2960;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

// Stand-in for Shape Shifter Curse's MorphscaleArmorRenderer; not SSC's code, only what ssc-extras uses.
public class MorphscaleArmorRenderer extends GeoArmorRenderer<MorphScaleArmor> {
	public MorphscaleArmorRenderer() {
		super(new class_2960("shape-shifter-curse", "textures/armor/morphscale_armor.png"));
	}
}
