package io.github.apace100.apoli.power;

import net.minecraft.class_1309;

// Stand-in for Apoli's ModifyAirSpeedPower; not Apoli's code: modifiers of the flying speed
// (read through PowerHolderComponent.modify(entity, ModifyAirSpeedPower.class, speed)).
public class ModifyAirSpeedPower extends ValueModifyingPower {
	public ModifyAirSpeedPower(PowerType<?> type, class_1309 entity) {
		super(type, entity);
	}
}
