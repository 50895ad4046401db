package squeek.appleskin.mixin;

// Stand-in for AppleSkin's hook into item tooltips; not AppleSkin's code. The food rows are drawn under an item's
// tooltip.

import net.minecraft.class_1799;
import net.minecraft.class_327;
import net.minecraft.class_332;
import squeek.appleskin.client.TooltipOverlayHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_332.class)
public abstract class DrawContextMixin {
	@Inject(method = "method_51446(Lnet/minecraft/class_327;Lnet/minecraft/class_1799;II)V", at = @At("TAIL"))
	private void appleskin$foodRows(class_327 textRenderer, class_1799 stack, int x, int y, CallbackInfo ci) {
		TooltipOverlayHandler.INSTANCE.onRenderTooltip((class_332) (Object) this, stack, x + 12, y);
	}
}
