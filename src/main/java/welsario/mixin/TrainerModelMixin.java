/*
 * Wraps the model-data call made inside getModels so that both the result and the slim flag pass
 * through BodyMorphModels.add. Whatever add returns replaces the data that call produced.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_5600;
import net.minecraft.class_5605;
import net.minecraft.class_5609;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import welsario.client.bodymorph.BodyMorphModels;

/** Adds the body-morph parts to the player model data when the entity models are built. */
@Mixin(class_5600.class)
public abstract class TrainerModelMixin {

    @WrapOperation(method = "getModels",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/model/PlayerEntityModel;getTexturedModelData(Lnet/minecraft/client/model/Dilation;Z)Lnet/minecraft/client/model/ModelData;"))
    private static class_5609 trainerJoints(class_5605 dilation, boolean slim,
            Operation<class_5609> original) {
        // The original call runs first, so add receives fully built data for the same slim value.
        return BodyMorphModels.add(original.call(dilation, slim), slim);
    }
}
