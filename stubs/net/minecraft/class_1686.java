package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's thrown potion entity (class_1686); not the game's code, only what ssc-extras uses.
// A thrown splash potion: where it lands, its effects go to the living entities within 4 blocks, and it breaks.
public class class_1686 extends class_3857 {
	public class_1686(class_1299<? extends class_1686> type, class_1937 world) {
		super(type, world);
	}

	public class_1686(class_1937 world, class_1309 owner) {
		super(class_1299.field_6045, owner, world);
	}

	@Override
	protected class_1792 method_16942() { return class_1802.field_8436; }

	@Override
	protected void method_7488(class_239 hit) {
		if (!this.method_37908().field_9236) {
			List<class_1293> effects = class_1844.method_8067(this.method_7495());
			// Everyone in the box gets full-length effects; the game scales them by distance.
			for (class_1309 living : this.method_37908().method_8390(class_1309.class, this.method_5829().method_1009(4.0, 2.0, 4.0), class_1297::method_5805))
				for (class_1293 effect : effects) living.method_37222(new class_1293(effect), this);
		}
		this.method_31472();
	}
}
