/*
 * Intercepts the client's attack handling at its head: while the local player has overdrive claws
 * and the crosshair target is not of type field_1332, the attack becomes a claw swipe sent to the
 * server and the vanilla attack is skipped.
 */
package welsario.mixin;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.GuardianCombat;

@Mixin(class_310.class)
public abstract class GuardianAttackMixin {
	@Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
	private void welsaRio$overdriveAttack(CallbackInfoReturnable<Boolean> cir) {
		class_310 client = (class_310) (Object) this;
		class_746 player = client.field_1724;
		// Returning without touching cir lets vanilla attack normally: no player, method_7325
		// true, or no overdrive claws.
		if (player == null || player.method_7325() || !GuardianCombat.overdriveClaws(player)) return;
		if (client.field_1765 != null && client.field_1765.method_17783() != class_239.class_240.field_1332) {
			// A locked player, or one for whom method_6115 is true, sends nothing, yet still has
			// the vanilla attack cancelled below.
			if (!GuardianCombat.locked(player) && !player.method_6115()) {
				// The packet body is empty; the server learns of the swipe from the channel id
				// alone.
				ClientPlayNetworking.send(GuardianCombat.CLAW_SWIPE, PacketByteBufs.create());
				player.method_7350();
			}
			cir.setReturnValue(false);
		}
	}
}
