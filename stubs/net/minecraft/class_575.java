/*
 * One root is bound once, handed out for rendering and posed in place by each setAngles call.
 */
package net.minecraft;

// Stand-in for Minecraft's illager entity model (class_575); not the game's code, only what ssc-extras uses.
// Head, body, crossed arms, separate arms and legs under one root; setAngles turns the head and swings the legs.
public class class_575<T extends class_1543> extends class_583<T> {
	private final class_630 field_3422;
	private final class_630 field_3420;
	private final class_630 field_3423;
	private final class_630 field_3417;
	private final class_630 field_3426;
	private final class_630 field_3418;
	private final class_630 field_3421;

	public class_575(class_630 root) {
		this.field_3420 = root;
		this.field_3422 = root.method_32086("head");
		this.field_3423 = root.method_32086("arms");
		this.field_3417 = root.method_32086("left_arm");
		this.field_3426 = root.method_32086("right_arm");
		this.field_3418 = root.method_32086("left_leg");
		this.field_3421 = root.method_32086("right_leg");
	}

	// The parts of an illager, pivots only (the stand-in draws no illager)
	static class_5607 standIn$modelData() {
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		root.method_32117("head", class_5606.method_32108(), class_5603.field_27701);
		root.method_32117("body", class_5606.method_32108(), class_5603.field_27701);
		root.method_32117("arms", class_5606.method_32108(), class_5603.method_32090(0.0F, 3.0F, -1.0F));
		root.method_32117("left_arm", class_5606.method_32108(), class_5603.method_32090(5.0F, 2.0F, 0.0F));
		root.method_32117("right_arm", class_5606.method_32108(), class_5603.method_32090(-5.0F, 2.0F, 0.0F));
		root.method_32117("left_leg", class_5606.method_32108(), class_5603.method_32090(2.0F, 12.0F, 0.0F));
		root.method_32117("right_leg", class_5606.method_32108(), class_5603.method_32090(-2.0F, 12.0F, 0.0F));
		return class_5607.method_32110(data, 64, 64);
	}

	public class_630 method_32008() { return field_3420; }

	public class_630 method_2838() { return field_3422; }

	public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		this.method_17094(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
	}

	public void method_17094(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		field_3422.field_3675 = headYaw * ((float) Math.PI / 180.0F);
		field_3422.field_3654 = headPitch * ((float) Math.PI / 180.0F);
		float swing = (float) Math.cos(limbAngle * 0.6662F) * 1.4F * limbDistance * 0.5F;
		field_3421.field_3654 = swing;
		field_3418.field_3654 = -swing;
		// The crossed arms always show here, whatever the illager's state; the game's model shows
		// the separate arms instead when the illager is not in its crossed-arms state.
		field_3423.field_3665 = true;
		field_3417.field_3665 = false;
		field_3426.field_3665 = false;
	}

	public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
		field_3420.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
	}
}
