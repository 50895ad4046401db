package net.onixary.shapeShifterCurseFabric.form_giving_custom_entity.bat;

// Stand-in for Shape Shifter Curse's TransformativeBatEntity; not SSC's code: a bat that, each tick, may give the
// players it touches its transformative effect (toward the familiar fox).

import net.minecraft.class_1299;
import net.minecraft.class_1420;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.onixary.shapeShifterCurseFabric.form_giving_custom_entity.ITMob;
import net.onixary.shapeShifterCurseFabric.status_effects.RegTStatusEffect;

public class TransformativeBatEntity extends class_1420 implements ITMob {
	public static final float CONTACT_CHANCE = 0.5F;

	public TransformativeBatEntity(class_1299<? extends class_1420> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public void method_5773() {
		super.method_5773();
		if (this.method_37908().field_9236) return;
		for (class_1657 player : this.method_37908().method_8390(class_1657.class, this.method_5829(), player -> true)) {
			ITMob.applyStatusByChance(CONTACT_CHANCE, player, RegTStatusEffect.TO_FAMILIAR_FOX_0_EFFECT);
		}
	}
}
