/*
 * Wraps the server interaction manager's tryBreakBlock. When Infusions.tool finds an infused tool
 * for the block at pos, the break runs with that stack held in an InfusionHand, and
 * Infusions.changed is signalled afterwards.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_3225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import welsario.items.infusion.InfusionHand;
import welsario.items.infusion.Infusions;

@Mixin(class_3225.class)
public abstract class InfusionMiningMixin {

    @Shadow protected class_3222 field_14008;

    @WrapMethod(method="tryBreakBlock")
    private boolean welsaRio$infusedMining(class_2338 pos, Operation<Boolean> original) {
        var stack = Infusions.tool(field_14008, field_14008.method_37908().method_8320(pos));
        if (stack.method_7960()) {
            // No infused tool: a vanilla break with no change signal.
            return original.call(pos);
        }
        try (var ignored = new InfusionHand(field_14008, stack)) {
            return original.call(pos);
        } finally {
            // finally runs after the hand has been closed, even if the break throws.
            Infusions.changed(field_14008);
        }
    }
}
