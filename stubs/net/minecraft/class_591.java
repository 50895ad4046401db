/*
 * Overlay layers get a dilation a quarter pixel larger than their limbs, and each setAngles copies
 * every limb's pose onto its overlay.
 */
package net.minecraft;

// Stand-in for Minecraft's player entity model (class_591); not the game's code, only what ssc-extras uses.
// The biped plus sleeves, pants, jacket, cape and ears; the overlay parts copy their limb's pose.
public class class_591<T extends class_1309> extends class_572<T> {
	public final class_630 field_3484;
	public final class_630 field_3486;
	public final class_630 field_3482;
	public final class_630 field_3479;
	public final class_630 field_3483;
	private final class_630 field_3485;
	private final class_630 field_3481;
	private final boolean field_3480;

	public class_591(class_630 root, boolean thinArms) {
		super(root);
		// Stored but never read here; the game's model shifts a slim arm half a pixel when placing
		// a held item, while this stub places items the same for both arm widths.
		this.field_3480 = thinArms;
		this.field_3481 = root.method_32086("ear");
		this.field_3485 = root.method_32086("cloak");
		this.field_3484 = root.method_32086("left_sleeve");
		this.field_3486 = root.method_32086("right_sleeve");
		this.field_3482 = root.method_32086("left_pants");
		this.field_3479 = root.method_32086("right_pants");
		this.field_3483 = root.method_32086("jacket");
	}

	// The player's parts on a 64x64 skin (slim arms are 3 pixels wide)
	public static class_5609 method_32028(class_5605 dilation, boolean slim) {
		class_5609 data = new class_5609();
		class_5610 root = data.method_32111();
		class_5605 overlay = dilation.add(0.25F);
		root.method_32117("head", class_5606.method_32108().method_32101(0, 0).method_32098(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, dilation), class_5603.field_27701);
		root.method_32117("hat", class_5606.method_32108().method_32101(32, 0).method_32098(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, dilation.add(0.5F)), class_5603.field_27701);
		root.method_32117("body", class_5606.method_32108().method_32101(16, 16).method_32098(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, dilation), class_5603.field_27701);
		root.method_32117("jacket", class_5606.method_32108().method_32101(16, 32).method_32098(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, overlay), class_5603.field_27701);
		root.method_32117("ear", class_5606.method_32108().method_32101(24, 0).method_32098(-3.0F, -6.0F, -1.0F, 6.0F, 6.0F, 1.0F, dilation), class_5603.field_27701);
		root.method_32117("cloak", class_5606.method_32108().method_32101(0, 0).method_32098(-5.0F, 0.0F, -1.0F, 10.0F, 16.0F, 1.0F, dilation), class_5603.field_27701);
		float armWidth = slim ? 3.0F : 4.0F;
		float armY = slim ? 2.5F : 2.0F;
		root.method_32117("right_arm", class_5606.method_32108().method_32101(40, 16).method_32098(1.0F - armWidth, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, dilation), class_5603.method_32090(-5.0F, armY, 0.0F));
		root.method_32117("left_arm", class_5606.method_32108().method_32101(32, 48).method_32098(-1.0F, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, dilation), class_5603.method_32090(5.0F, armY, 0.0F));
		root.method_32117("right_sleeve", class_5606.method_32108().method_32101(40, 32).method_32098(1.0F - armWidth, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, overlay), class_5603.method_32090(-5.0F, armY, 0.0F));
		root.method_32117("left_sleeve", class_5606.method_32108().method_32101(48, 48).method_32098(-1.0F, -2.0F, -2.0F, armWidth, 12.0F, 4.0F, overlay), class_5603.method_32090(5.0F, armY, 0.0F));
		root.method_32117("right_leg", class_5606.method_32108().method_32101(0, 16).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation), class_5603.method_32090(-1.9F, 12.0F, 0.0F));
		root.method_32117("left_leg", class_5606.method_32108().method_32101(16, 48).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, dilation), class_5603.method_32090(1.9F, 12.0F, 0.0F));
		root.method_32117("right_pants", class_5606.method_32108().method_32101(0, 32).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, overlay), class_5603.method_32090(-1.9F, 12.0F, 0.0F));
		root.method_32117("left_pants", class_5606.method_32108().method_32101(0, 48).method_32098(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, overlay), class_5603.method_32090(1.9F, 12.0F, 0.0F));
		return data;
	}

	/**
	 * Only copies poses onto the overlays; the game's model also lowers and pushes back the cape
	 * while the player sneaks without chest armor, which this stub never does.
	 */
	public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
		super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
		field_3482.method_17138(field_3397);
		field_3479.method_17138(field_3392);
		field_3484.method_17138(field_27433);
		field_3486.method_17138(field_3401);
		field_3483.method_17138(field_3391);
	}

	// The cape alone
	public void method_2823(class_4587 matrices, class_4588 vertices, int light, int overlay) {
		field_3485.method_22698(matrices, vertices, light, overlay);
	}

	class_630[] standIn$parts() {
		return new class_630[] {field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397, field_3479, field_3482, field_3486, field_3484, field_3483};
	}

	// One of the body's parts, chosen by the random source
	public class_630 method_22697(class_5819 random) {
		class_630[] parts = this.standIn$parts();
		return parts[random.method_43048(parts.length)];
	}
}
