/*
 * Cancels draw of class_330 whenever MentalPerception.unreadable reports a fresh default stack of
 * field_8204. The test never looks at the individual item being drawn, so all such draws are
 * skipped or kept together.
 */
package welsario.mixin;

import net.minecraft.class_1802;
import net.minecraft.class_330;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.MentalPerception;

@Mixin(class_330.class)
public abstract class MentalMapRenderMixin {
	@Inject(method = "draw", at = @At("HEAD"), cancellable = true)
	private void welsaRio$unreadableMap(CallbackInfo ci) {
		if (MentalPerception.unreadable(class_1802.field_8204.method_7854())) ci.cancel();
	}
}
