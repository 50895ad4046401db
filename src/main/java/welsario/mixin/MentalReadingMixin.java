/*
 * Applies reading rules to ItemStack.use. Stacks MentalProgression.isBook rejects run the original
 * use untouched. A rejected book fails outright, and two specific items are fully handled at the
 * head. Any use reaching its own return with a result that passes method_23665 calls readBook on
 * the server.
 */
package welsario.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.player.MentalProgression;

@Mixin(class_1799.class)
public abstract class MentalReadingMixin {
	@Inject(method = "use", at = @At("HEAD"), cancellable = true)
	private void welsaRio$readingLevel(class_1937 world, class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1271<class_1799>> ci) {
		class_1799 stack = (class_1799) (Object) this;
		if (!MentalProgression.isBook(stack)) return;
		// A refused book returns method_22431 with the unchanged stack, and the original use never
		// runs.
		if (!MentalProgression.allowBook(player, stack)) {
			ci.setReturnValue(class_1271.method_22431(stack));
			return;
		}
		// These two items skip the original use: the server records the read, and method_29237
		// gets field_9236, the flag that is false on the server.
		if (stack.method_31574(class_1802.field_8529) || stack.method_31574(class_1802.field_8598)) {
			if (player instanceof class_3222 sp) MentalProgression.readBook(sp, stack);
			ci.setReturnValue(class_1271.method_29237(stack, world.field_9236));
		}
	}

	@Inject(method = "use", at = @At("RETURN"))
	private void welsaRio$readBook(class_1937 world, class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1271<class_1799>> ci) {
		// The head's early returns bypass this injection, so it sees only uses the original method
		// completed, including non-books, and readBook decides for those.
		if (player instanceof class_3222 sp && ci.getReturnValue().method_5467().method_23665())
			MentalProgression.readBook(sp, (class_1799) (Object) this);
	}
}
