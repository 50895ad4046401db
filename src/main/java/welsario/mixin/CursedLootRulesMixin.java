/*
 * After the game rules load, copies any stored CursedCollarAutoEquip value into the matching
 * CursedLootAutoEquip rule, once for the cursed suffix and once for the uncursed suffix. A suffix
 * is skipped when its new key already exists in the saved data.
 */
package welsario.mixin;

import com.mojang.serialization.DynamicLike;

import net.minecraft.class_1928;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.config.WelsaRioGameRules;

@Mixin(class_1928.class)
public abstract class CursedLootRulesMixin {
	// Carry over the old collar rule values when the loot rules are not stored yet
	@Inject(method = "load", at = @At("TAIL"))
	private void migrateCursedLoot(DynamicLike<?> data, CallbackInfo ci) {
		class_1928 rules = (class_1928)(Object)this;
		for (boolean cursed : new boolean[]{true, false}) {
			String suffix = cursed ? "ForCursedPlayers" : "ForUncursedPlayers";
			// If the new key is stored, it wins. For example, when both keys are present the
			// loaded CursedLootAutoEquipForCursedPlayers is kept.
			if (data.get("CursedLootAutoEquip" + suffix).asString().result().isPresent()) {
				continue;
			}
			// Boolean.parseBoolean turns any text other than a case-insensitive "true" into false.
			// An absent old key changes nothing.
			data.get("CursedCollarAutoEquip" + suffix).asString().result().ifPresent(value ->
					rules.method_20746(cursed ? WelsaRioGameRules.CURSED_LOOT_AUTO_EQUIP_CURSED
							: WelsaRioGameRules.CURSED_LOOT_AUTO_EQUIP_UNCURSED)
							.method_20758(Boolean.parseBoolean(value), null));
		}
	}
}
