/*
 * Replaces what getModel of class_918 returns for three item kinds when
 * MentalPerception.unreadable reports the stack. The model comes instead from method_3308 of the
 * client's model lookup for that stack. Every other stack, and readable ones, go through the
 * original method.
 */
package welsario.mixin;

import net.minecraft.class_1087;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.client.MentalPerception;

@Mixin(class_918.class)
public abstract class MentalInstrumentMixin {
	@Inject(method = "getModel", at = @At("HEAD"), cancellable = true)
	private void welsaRio$unreadableDial(
		class_1799 stack,
		class_1937 world,
		class_1309 entity,
		int seed,
		CallbackInfoReturnable<class_1087> cir
	) {
		if ((stack.method_31574(class_1802.field_8557) || stack.method_31574(class_1802.field_8251)
			|| stack.method_31574(class_1802.field_38747))
			&& MentalPerception.unreadable(stack)) {
			cir.setReturnValue(class_310.method_1551().method_1480().method_4012()
				.method_3308(stack));
		}
	}
}
