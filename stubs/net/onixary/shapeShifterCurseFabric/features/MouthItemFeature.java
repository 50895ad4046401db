/*
 * Drawing stops early unless the player's form is FERAL; the head part's transform is applied
 * inside a push/pop pair, so the (0, -0.15, -0.4) offset and 90-degree turn stay off later
 * features.
 */
package net.onixary.shapeShifterCurseFabric.features;

// Stand-in for Shape Shifter Curse's MouthItemFeature; not SSC's code, only what ssc-extras uses.
// The held item of a player in a feral (four-legged) form is drawn in its mouth, in front of the head.

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

public class MouthItemFeature extends class_3887<class_742, class_591<class_742>> {
	private final class_759 heldItemRenderer;

	public MouthItemFeature(class_3883<class_742, class_591<class_742>> context, class_759 heldItemRenderer) {
		super(context);
		this.heldItemRenderer = heldItemRenderer;
	}

	public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, float limbAngle, float limbDistance, float tickDelta,
			float animationProgress, float headYaw, float headPitch) {
		class_1799 stack = player.method_5998(class_1268.field_5808);
		if (!stack.method_7960()) this.renderItemInMouth(matrices, vertexConsumers, light, player, stack, headYaw, headPitch);
	}

	public void renderItemInMouth(class_4587 matrices, class_4597 vertexConsumerProvider, int light, class_1309 livingEntity, class_1799 itemStack, float yaw, float pitch) {
		IForm form = FormUtils.getPlayerForm((class_742) livingEntity);
		if (form == null || form.getBodyType() != PlayerFormBodyType.FERAL) return;
		matrices.method_22903();
		this.method_17165().field_3398.method_22703(matrices);
		matrices.method_22904(0.0, -0.15, -0.4);
		matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0F));
		heldItemRenderer.method_3233(livingEntity, itemStack, class_811.field_4318, false, matrices, vertexConsumerProvider, light);
		matrices.method_22909();
	}
}
