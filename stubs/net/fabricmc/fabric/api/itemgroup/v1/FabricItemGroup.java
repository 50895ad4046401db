package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.class_1761;

// Stand-in for Fabric API's FabricItemGroup (the builder of a mod's item group); not Fabric's code, only what ssc-extras uses.
public final class FabricItemGroup {
	private FabricItemGroup() {
	}

	public static class_1761.class_7913 builder() {
		return new class_1761.class_7913();
	}
}
