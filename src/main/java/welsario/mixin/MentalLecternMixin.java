/*
 * Wraps openScreen of class_3715. The head refuses to open when MentalProgression.allowBook
 * rejects the book from the class_3722 block entity at the position, and the tail counts a
 * reading.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3715;
import net.minecraft.class_3722;
import net.minecraft.class_3916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.MentalProgression;

@Mixin(class_3715.class)
public abstract class MentalLecternMixin {
	@Inject(method = "openScreen", at = @At("HEAD"), cancellable = true)
	private void welsaRio$readingLevel(class_1937 world, class_2338 pos, class_1657 player, CallbackInfo ci) {
		// Without a class_3722 at the position nothing is checked, and the screen opens as usual.
		if (world.method_8321(pos) instanceof class_3722 be
			&& !MentalProgression.allowBook(player, be.method_17520()))
			ci.cancel();
	}

	/**
	 * A positive result from readBook calls method_5431 on the block entity, while zero or less
	 * leaves it alone.
	 */
	@Inject(method = "openScreen", at = @At("TAIL"))
	private void welsaRio$readBook(class_1937 world, class_2338 pos, class_1657 player, CallbackInfo ci) {
		// Count only when a lectern screen is actually open.
		if (player instanceof class_3222 sp && player.field_7512 instanceof class_3916
			&& world.method_8321(pos) instanceof class_3722 be
			&& MentalProgression.readBook(sp, be.method_17520()) > 0D)
			be.method_5431();
	}
}
