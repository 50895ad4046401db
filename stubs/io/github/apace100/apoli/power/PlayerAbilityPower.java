package io.github.apace100.apoli.power;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2520;

// Stand-in for Apoli's PlayerAbilityPower; not Apoli's code. The ability of this stand-in is the
// permission to fly (player abilities field_7478); revoking it also stops a flight.
public class PlayerAbilityPower extends Power {
	private boolean granted;

	public PlayerAbilityPower(PowerType<?> type, class_1309 entity) {
		super(type, entity);
	}

	public boolean hasAbility() {
		return granted;
	}

	public void grantAbility() {
		granted = true;
		if (entity instanceof class_1657 player) {
			player.method_31549().field_7478 = true;
			player.method_7355();
		}
	}

	public void revokeAbility() {
		granted = false;
		if (entity instanceof class_1657 player && !player.method_7337() && !player.method_7325()) {
			player.method_31549().field_7478 = false;
			player.method_31549().field_7479 = false;
			player.method_7355();
		}
	}

	public void onRemoved() {
		if (granted) revokeAbility();
	}

	public void onRespawn() {
		if (granted) grantAbility();
	}

	public class_2520 toTag() {
		class_2487 tag = new class_2487();
		tag.method_10556("Granted", granted);
		return tag;
	}

	public void fromTag(class_2520 tag) {
		granted = tag instanceof class_2487 compound && compound.method_10577("Granted");
	}
}
