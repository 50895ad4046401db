package net.minecraft;

// Stand-in for Minecraft's biped entity model (class_572); not the game's code, only what ssc-extras uses.
// Head, hat, body, arms and legs read from the root's children; setAngles turns the head and swings the limbs.
public class class_572<T extends class_1309> extends class_4592<T> {
	public final class_630 field_3398;
	public final class_630 field_3394;
	public final class_630 field_3391;
	public final class_630 field_3401;
	public final class_630 field_27433;
	public final class_630 field_3392;
	public final class_630 field_3397;
	public boolean field_3400;
	public class_573 field_3395 = class_573.field_3409;
	public class_573 field_3399 = class_573.field_3409;

	public class_572(class_630 root) {
		this.field_3398 = root.method_32086("head");
		this.field_3394 = root.method_32086("hat");
		this.field_3391 = root.method_32086("body");
		this.field_3401 = root.method_32086("right_arm");
		this.field_27433 = root.method_32086("left_arm");
		this.field_3392 = root.method_32086("right_leg");
		this.field_3397 = root.method_32086("left_leg");
	}

	public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		this.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
	}

	// Head follows yaw and pitch; arms and legs swing in opposite phase with the limb angle; sneaking leans the body
	public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		field_3398.field_3675 = headYaw * ((float) Math.PI / 180.0F);
		field_3398.field_3654 = headPitch * ((float) Math.PI / 180.0F);
		field_3391.field_3675 = 0.0F;
		float swing = (float) Math.cos(limbAngle * 0.6662F) * limbDistance;
		field_3401.field_3654 = -swing;
		field_27433.field_3654 = swing;
		field_3401.field_3674 = 0.0F;
		field_27433.field_3674 = 0.0F;
		field_3392.field_3654 = swing * 1.4F;
		field_3397.field_3654 = -swing * 1.4F;
		field_3392.field_3675 = 0.0F;
		field_3397.field_3675 = 0.0F;
		if (field_3449) {
			field_3392.field_3654 = field_3397.field_3654 = -1.4F;
		}
		// An arm holding something is held a little forward
		if (field_3395 == class_573.field_3410) field_3401.field_3654 -= 0.3F;
		if (field_3399 == class_573.field_3410) field_27433.field_3654 -= 0.3F;
		field_3391.field_3654 = field_3400 ? 0.5F : 0.0F;
		field_3394.method_17138(field_3398);
	}

	class_630[] standIn$parts() {
		return new class_630[] {field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397};
	}

	public void method_2805(boolean visible) {
		for (class_630 part : this.standIn$parts()) part.field_3665 = visible;
	}

	public class_630 method_2838() { return field_3398; }

	// Moves the stack to the arm's frame (where a held item sits)
	public void method_2803(class_1306 arm, class_4587 matrices) {
		(arm == class_1306.field_6182 ? field_27433 : field_3401).method_22703(matrices);
	}

	// How an arm is held: free (empty hand) or holding an item
	public enum class_573 {
		field_3409,
		field_3410
	}
}
