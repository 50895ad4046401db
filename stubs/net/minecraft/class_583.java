package net.minecraft;

// Stand-in for Minecraft's entity model (class_583); not the game's code, only what ssc-extras uses.
// T is left unbounded here so that the decompiled models' explicit bridge overloads (setAngles(class_1297, ...))
// compile beside the typed overrides; the renderers only ever pass entities.
public abstract class class_583<T> {
	public float field_3447;
	public boolean field_3449;
	public boolean field_3448 = true;

	protected class_583() {
	}

	// Poses the parts for the entity (limb swing, age in ticks, head yaw and pitch in degrees)
	public abstract void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch);

	public abstract void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha);
}
