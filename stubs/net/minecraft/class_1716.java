package net.minecraft;

// Stand-in for Minecraft's furnace screen handler (class_1716): the furnace-like handler for smelting recipes;
// not the game's code, only what ssc-extras uses.
public class class_1716 extends class_1720 {
	public class_1716(int syncId, class_1661 playerInventory, class_1263 inventory, class_3913 propertyDelegate) {
		super(null, class_3956.field_17546, null, syncId, playerInventory, inventory, propertyDelegate);
	}
}
