package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3908;

// Stand-in for Fabric API's ExtendedScreenHandlerFactory; not Fabric's code, only what ssc-extras uses.
// Opening its screen writes the opening data the client's ExtendedScreenHandlerType reads.
public interface ExtendedScreenHandlerFactory extends class_3908 {
	void writeScreenOpeningData(class_3222 player, class_2540 buf);
}
