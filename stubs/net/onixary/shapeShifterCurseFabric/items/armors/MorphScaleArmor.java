package net.onixary.shapeShifterCurseFabric.items.armors;

// Stand-in for Shape Shifter Curse's MorphScaleArmor (armor drawn by GeckoLib); not SSC's code, only what ssc-extras uses.

import net.minecraft.class_1304;
import net.minecraft.class_1738;
import net.minecraft.class_1740;
import net.minecraft.class_1792;
import software.bernie.geckolib.animatable.GeoItem;

public class MorphScaleArmor extends class_1738 implements GeoItem {
	public MorphScaleArmor(class_1740 material, class_1304 slot, class_1792.class_1793 settings) {
		super(material, slot, settings);
	}
}
