package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;
import net.minecraft.class_3300;

// Stand-in for Fabric API's SimpleSynchronousResourceReloadListener; not Fabric's code, only what ssc-extras uses.
public interface SimpleSynchronousResourceReloadListener {
	class_2960 getFabricId();

	void method_14491(class_3300 manager);
}
