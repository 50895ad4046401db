package net.minecraft;

// Stand-in for Minecraft's villager resembling model (class_620); not the game's code, only what ssc-extras uses.
// Head, body, folded arms and legs under one root; setAngles turns the head and swings the legs.
public class class_620<T extends class_1297> extends class_583<T> {
	private final class_630 field_17141;
	private final class_630 field_17142;
	private final class_630 field_27530;
	private final class_630 field_27531;

	public class_620(class_630 root) {
		this.field_17141 = root;
		this.field_17142 = root.method_32086("head");
		this.field_27530 = root.method_32086("right_leg");
		this.field_27531 = root.method_32086("left_leg");
	}

	// The parts of a villager, pivots only (the stand-in draws no villager)
	static class_5607 standIn$modelData() {
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		root.method_32117("head", class_5606.method_32108(), class_5603.field_27701);
		root.method_32117("body", class_5606.method_32108(), class_5603.field_27701);
		root.method_32117("arms", class_5606.method_32108(), class_5603.method_32090(0.0F, 3.0F, -1.0F));
		root.method_32117("right_leg", class_5606.method_32108(), class_5603.method_32090(-2.0F, 12.0F, 0.0F));
		root.method_32117("left_leg", class_5606.method_32108(), class_5603.method_32090(2.0F, 12.0F, 0.0F));
		return class_5607.method_32110(data, 64, 64);
	}

	public class_630 method_32008() { return field_17141; }

	public class_630 method_2838() { return field_17142; }

	public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		field_17142.field_3675 = headYaw * ((float) Math.PI / 180.0F);
		field_17142.field_3654 = headPitch * ((float) Math.PI / 180.0F);
		float swing = (float) Math.cos(limbAngle * 0.6662F) * 1.4F * limbDistance * 0.5F;
		field_27530.field_3654 = swing;
		field_27531.field_3654 = -swing;
		field_27530.field_3675 = 0.0F;
		field_27531.field_3675 = 0.0F;
	}

	public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
		field_17141.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
	}
}
