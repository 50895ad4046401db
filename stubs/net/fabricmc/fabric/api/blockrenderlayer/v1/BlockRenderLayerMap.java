package net.fabricmc.fabric.api.blockrenderlayer.v1;

// Stand-in for Fabric API's BlockRenderLayerMap; not Fabric's code, only what ssc-extras uses.
// Keeps the render layer each fluid is drawn in.

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_3611;

public final class BlockRenderLayerMap {
	public static final BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap();
	private final Map<class_3611, class_1921> fluids = new LinkedHashMap<>();

	private BlockRenderLayerMap() {
	}

	public synchronized void putFluids(class_1921 layer, class_3611... fluids) {
		for (class_3611 fluid : fluids) this.fluids.put(fluid, layer);
	}

	// Stand-in hook: the layer of a fluid, null when none was put.
	public synchronized class_1921 standIn$fluidLayer(class_3611 fluid) {
		return fluids.get(fluid);
	}
}
