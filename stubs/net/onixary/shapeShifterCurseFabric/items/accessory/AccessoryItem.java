package net.onixary.shapeShifterCurseFabric.items.accessory;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;

// Stand-in for Shape Shifter Curse's AccessoryItem; not SSC's code: an item worn in an accessory slot, whose hooks
// the accessory mod in use calls (AccessoryUtils makes every AccessoryItem a Trinkets trinket; an Accessories
// backend registers its own adapter). SlotData names the slot ("<mod>:<slot>") and the index in it.
public class AccessoryItem extends class_1792 {
	public AccessoryItem(class_1792.class_1793 settings) {
		super(settings);
	}

	public boolean canEquip(class_1799 stack, class_1309 entity, SlotData slot) {
		return true;
	}

	public boolean canUnequip(class_1799 stack, class_1309 entity, SlotData slot) {
		return true;
	}

	public void onEquip(class_1799 stack, class_1309 entity, SlotData slot) {
	}

	public void onUnequip(class_1799 stack, class_1309 entity, SlotData slot) {
	}

	public void onBreak(class_1799 stack, class_1309 entity, SlotData slot) {
	}

	public void accessoryTick(class_1799 stack, class_1309 entity, SlotData slot) {
	}

	public DropRule getDropRule(class_1799 stack, class_1309 entity, SlotData slot) {
		return DropRule.DEFAULT;
	}

	public enum DropRule {
		KEEP,
		DROP,
		DESTROY,
		DEFAULT
	}

	public record SlotData(class_2960 slot, int index) {
	}
}
