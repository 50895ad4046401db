package net.onixary.shapeShifterCurseFabric.mixin;

// Stand-in for Shape Shifter Curse's mixin into the player renderer; not SSC's code. The form passes run around the
// vanilla model: part A once the model is posed for the player, before it draws; part B after the render. Likewise
// around a first-person arm: part A before the arm draws, part B after.

import net.minecraft.class_1007;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderFeature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {
	private static final String RENDER = "method_4215(Lnet/minecraft/class_742;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V";
	private static final String RENDER_ARM = "method_23205(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_742;Lnet/minecraft/class_630;Lnet/minecraft/class_630;)V";

	@Inject(method = RENDER, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_922;method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V"))
	private void shapeShifterCurse$formPartA(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		FormRenderFeature.rM_PartA((class_1007) (Object) this, player, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	@Inject(method = RENDER, at = @At("TAIL"))
	private void shapeShifterCurse$formPartB(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
		FormRenderFeature.rM_PartB((class_1007) (Object) this, player, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	@Inject(method = RENDER_ARM, at = @At(value = "INVOKE", target = "Lnet/minecraft/class_630;method_22698(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;II)V", ordinal = 0))
	private void shapeShifterCurse$handPartA(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, class_630 arm, class_630 sleeve, CallbackInfo ci) {
		FormRenderFeature.rFPM_PartA((class_1007) (Object) this, matrices, vertexConsumers, light, player, arm, sleeve);
	}

	@Inject(method = RENDER_ARM, at = @At("TAIL"))
	private void shapeShifterCurse$handPartB(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, class_630 arm, class_630 sleeve, CallbackInfo ci) {
		FormRenderFeature.rFPM_PartB((class_1007) (Object) this, matrices, vertexConsumers, light, player, arm, sleeve);
	}
}
