package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

// Stand-in for Minecraft's vertex consumer (class_4588); not the game's code, only what ssc-extras uses.
// Receives vertices attribute by attribute; method_1344 ends a vertex. The matrix forms transform before handing on.
public interface class_4588 {
	class_4588 method_22912(double x, double y, double z);

	class_4588 method_1336(int red, int green, int blue, int alpha);

	class_4588 method_22913(float u, float v);

	class_4588 method_22917(int u, int v);

	class_4588 method_22921(int u, int v);

	class_4588 method_22914(float x, float y, float z);

	void method_1344();

	void method_22901(int red, int green, int blue, int alpha);

	void method_35666();

	default class_4588 method_22915(float red, float green, float blue, float alpha) {
		return this.method_1336((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
	}

	default class_4588 method_22916(int light) {
		return this.method_22921(light & 0xFFFF, light >> 16 & 0xFFFF);
	}

	default class_4588 method_22922(int overlay) {
		return this.method_22917(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
	}

	default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
		Vector4f position = matrix.transform(new Vector4f(x, y, z, 1.0F));
		return this.method_22912(position.x, position.y, position.z);
	}

	default class_4588 method_23763(Matrix3f matrix, float x, float y, float z) {
		Vector3f normal = matrix.transform(new Vector3f(x, y, z));
		return this.method_22914(normal.x, normal.y, normal.z);
	}
}
