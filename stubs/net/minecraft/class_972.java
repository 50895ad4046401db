package net.minecraft;

// Stand-in for Minecraft's cape feature renderer (class_972); not the game's code, only what ssc-extras uses. Draws nothing.
// A player with a cape texture and the cape part shown has the cape hung behind the back, swung back with its
// horizontal speed and drawn with the model's cape part.
public class class_972 extends class_3887<class_742, class_591<class_742>> {
	public class_972(class_3883<class_742, class_591<class_742>> context) {
		super(context);
	}

	public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
		this.method_4177(matrices, vertexConsumers, light, player, limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch);
	}

	public void method_4177(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
		class_2960 cape = player.method_3119();
		if (cape == null || player.method_5767() || !player.method_7348(class_1664.field_7559)) return;
		matrices.method_22903();
		matrices.method_46416(0.0F, 0.0F, 0.125F);
		class_243 velocity = player.method_18798();
		float swing = (float) Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350) * 100.0F;
		matrices.method_22907(class_7833.field_40714.rotationDegrees(6.0F + swing));
		matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F));
		this.method_17165().method_2823(matrices, vertexConsumers.getBuffer(class_1921.method_23572(cape)), light, class_4608.field_21444);
		matrices.method_22909();
	}
}
