/*
 * Hooks the first-person arm path of the player renderer. Every skin lookup in getTexture and
 * renderArm is swapped for KoboldSurfaces.originalSkin. The whole renderArm call runs inside a
 * body-part material context whose base layer is built from that same surface. After the vanilla
 * arm, claw deformation is drawn unless the model is an AuthoredPlayerModel.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1007;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import welsario.client.AuthoredPlayerModel;
import welsario.client.KoboldSurfaces;
import welsario.client.bodymorph.BodyPartMaterials;
import welsario.client.bodymorph.ClawDeformation;

/**
 * First-person arm rendering: the original skin surface, body-part
 * materials, and claw deformation for non-authored player models.
 */
@Mixin(class_1007.class)
public abstract class BodyPartArmMixin {
	/**
	 * Matches every getSkinTexture call in both methods, so the texture query and the arm draw
	 * resolve to the same surface.
	 */
	@ModifyExpressionValue(method = {"getTexture(Lnet/minecraft/client/network/AbstractClientPlayerEntity;)Lnet/minecraft/util/Identifier;", "renderArm"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/network/AbstractClientPlayerEntity;getSkinTexture()Lnet/minecraft/util/Identifier;"))
	private class_2960 originalSurface(class_2960 skin, @Local(argsOnly = true) class_742 player) {
		return KoboldSurfaces.originalSkin(player, skin);
	}

	@WrapMethod(method = "renderArm")
	private void partMaterial(class_4587 matrices,
			class_4597 buffers, int light,
			class_742 player,
			class_630 arm, class_630 sleeve,
			Operation<Void> original) {
		// enter returns the previous context; restore in the finally block puts it back even if
		// rendering throws, so an outer render keeps its own context.
		var before = BodyPartMaterials.enter(player, buffers,
				class_1921.method_23572(
						KoboldSurfaces.originalSkin(player, player.method_3117())));
		try {
			original.call(matrices, buffers, light, player, arm, sleeve);
			var model = ((class_1007)(Object)this).method_4038();
			if (!(model instanceof AuthoredPlayerModel)) {
				// The flag is true when the arm being drawn is the model's field_27433 part, which
				// tells ClawDeformation which arm it is.
				ClawDeformation.renderArm(arm, player,
						arm == model.field_27433, matrices, buffers, light);
			}
		} finally {
			BodyPartMaterials.restore(before);
		}
	}
}
