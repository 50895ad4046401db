package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

// Stand-in for Minecraft's overlay vertex consumer (class_4583, the block breaking overlay drawn over a model);
// not the game's code, only what ssc-extras uses. Hands each ended vertex on to its delegate, without a texture of its own.
public class class_4583 implements class_4588 {
	private final class_4588 delegate;
	private final Matrix4f textureMatrix;
	private final Matrix3f normalMatrix;
	private final float textureScale;

	public class_4583(class_4588 delegate, Matrix4f textureMatrix, Matrix3f normalMatrix, float textureScale) {
		this.delegate = delegate;
		this.textureMatrix = new Matrix4f(textureMatrix);
		this.normalMatrix = new Matrix3f(normalMatrix);
		this.textureScale = textureScale;
	}

	public class_4588 method_22912(double x, double y, double z) { delegate.method_22912(x, y, z); return this; }
	public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
	public class_4588 method_22913(float u, float v) { return this; }
	public class_4588 method_22917(int u, int v) { return this; }
	public class_4588 method_22921(int u, int v) { return this; }
	public class_4588 method_22914(float x, float y, float z) { return this; }
	public void method_1344() { delegate.method_1344(); }
	public void method_22901(int red, int green, int blue, int alpha) {}
	public void method_35666() {}
}
