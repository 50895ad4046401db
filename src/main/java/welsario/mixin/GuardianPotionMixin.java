/*
 * At the head of the potion item's finishUsing, a player who finishes using a potion is passed
 * with the stack to GuardianCombat.potion before the vanilla logic runs. Non-player entities are
 * ignored.
 */
package welsario.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1812;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.GuardianCombat;

@Mixin(class_1812.class)
public abstract class GuardianPotionMixin {

    @Inject(method = "finishUsing", at = @At("HEAD"))
    private void welsaRio$consumeMagic(class_1799 stack, class_1937 world, class_1309 entity, CallbackInfoReturnable<class_1799> cir) {
        if (entity instanceof class_1657 player) GuardianCombat.potion(player, stack);
    }
}
