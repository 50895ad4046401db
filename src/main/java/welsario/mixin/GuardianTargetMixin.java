/*
 * Lets guardian village logic replace the target a mob is about to set, before setTarget does
 * anything with it.
 */
package welsario.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import welsario.events.guardian.GuardianVillages;

@Mixin(class_1308.class)
public abstract class GuardianTargetMixin {

    @ModifyVariable(method="setTarget", at= @At("HEAD"), argsOnly=true)
    private class_1309 welsaRio$drawVillagerAggro(class_1309 target) {
        // With argsOnly at HEAD, whatever redirectTarget returns becomes the argument setTarget
        // works with; returning the input keeps vanilla targeting.
        return GuardianVillages.redirectTarget((class_1308) (Object) this, target);
    }
}
