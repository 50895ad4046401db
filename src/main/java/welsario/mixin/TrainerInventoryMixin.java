/*
 * Refuses container slot clicks at HEAD while QuadrupedalTrainer.mouth holds for the player. Two
 * cases are refused: a class_1713.field_7791 action with button 40, and a click on a slot backed
 * by a class_1661 at index 40. Before the click is cancelled, method_34252 is called on the
 * handler.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.items.trainer.QuadrupedalTrainer;

/** While the player carries items in the mouth, clicks on the offhand slot and
 * swaps into the offhand are refused. */
@Mixin(class_1703.class)
public abstract class TrainerInventoryMixin {

    @Inject(method = "onSlotClick", at = @At("HEAD"), cancellable = true)
    private void trainerOffhand(int slotIndex, int button, class_1713 actionType,
            class_1657 player, CallbackInfo ci) {
        if (!QuadrupedalTrainer.mouth(player)) return;
        class_1703 handler = (class_1703) (Object) this;
        boolean intoOffhand = actionType == class_1713.field_7791 && button == 40;
        // The bounds check keeps method_7611 from being given a negative index or one past the end
        // of field_7761. Such clicks only count if the button test above matched.
        boolean onOffhand = slotIndex >= 0 && slotIndex < handler.field_7761.size()
                && handler.method_7611(slotIndex).field_7871 instanceof class_1661
                && handler.method_7611(slotIndex).method_34266() == 40;
        if (!intoOffhand && !onOffhand) return;
        handler.method_34252();
        ci.cancel();
    }
}
