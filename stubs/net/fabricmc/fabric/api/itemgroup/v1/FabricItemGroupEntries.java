package net.fabricmc.fabric.api.itemgroup.v1;

// Stand-in for Fabric API's FabricItemGroupEntries (the stacks an item group shows); not Fabric's code, only what ssc-extras uses.

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1935;

public final class FabricItemGroupEntries {
	private final List<class_1799> displayStacks = new ArrayList<>();

	public void method_45421(class_1935 item) {
		displayStacks.add(new class_1799(item));
	}

	public void method_45420(class_1799 stack) {
		displayStacks.add(stack);
	}

	public List<class_1799> getDisplayStacks() {
		return displayStacks;
	}
}
