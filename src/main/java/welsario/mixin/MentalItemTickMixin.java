/*
 * Decides, for each call from ItemStack.inventoryTick, whether Item.inventoryTick runs. The item's
 * own tick is skipped only for a player not permitted REGULAR, when the stack is active and
 * PlayerMind.check refuses its USE.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.WrapWithCondition;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import welsario.entities.player.IntLevel;
import welsario.entities.player.MentalContext;
import welsario.entities.player.PlayerMind;

@Mixin(class_1799.class)
public abstract class MentalItemTickMixin {
	@WrapWithCondition(method = "inventoryTick", at = @At(value = "INVOKE",
		target = "Lnet/minecraft/item/Item;inventoryTick(Lnet/minecraft/item/ItemStack;Lnet/minecraft/world/World;Lnet/minecraft/entity/Entity;IZ)V"))
	private boolean welsaRio$activeEquipmentInt(class_1792 item, class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
		// Non-player entities and players permitted REGULAR always tick normally.
		if (!(entity instanceof class_1657 player) || PlayerMind.permits(player, IntLevel.REGULAR)) return true;
		boolean active = selected;
		// A stack counts as active when selected, or when it is the very same instance, compared
		// by reference, as one of the player's equipment stacks.
		if (!active) for (class_1304 equipment : class_1304.values())
			if (player.method_6118(equipment) == stack) {
				active = true;
				break;
			}
		// Inactive stacks always tick, and an active one ticks only if check allows the USE action
		// for it.
		return !active || PlayerMind.check(player, MentalContext.item(MentalContext.Action.USE, stack)).allowed();
	}
}
