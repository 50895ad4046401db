package net.minecraft;

// Stand-in for Minecraft's matrix stack (class_4587); not the game's code, only what ssc-extras uses.
// A stack of position and normal matrices; translate, scale and rotate act on the top entry.

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
	private final Deque<class_4665> stack = new ArrayDeque<>();

	public class_4587() {
		stack.add(new class_4665(new Matrix4f(), new Matrix3f()));
	}

	public void method_22903() {
		class_4665 top = stack.getLast();
		stack.addLast(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
	}

	public void method_22909() {
		if (stack.size() == 1) throw new IllegalStateException("Matrix stack underflow");
		stack.removeLast();
	}

	public class_4665 method_23760() { return stack.getLast(); }

	public void method_46416(float x, float y, float z) { stack.getLast().position.translate(x, y, z); }

	public void method_22904(double x, double y, double z) { this.method_46416((float) x, (float) y, (float) z); }

	public void method_22905(float x, float y, float z) {
		class_4665 top = stack.getLast();
		top.position.scale(x, y, z);
		// Normals follow the inverse scale; a uniform scale only keeps its sign.
		if (x == y && y == z) {
			if (x < 0.0F) top.normal.scale(-1.0F);
		} else {
			top.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
		}
	}

	public void method_22907(Quaternionf rotation) {
		class_4665 top = stack.getLast();
		top.position.rotate(rotation);
		top.normal.rotate(rotation);
	}

	public static final class class_4665 {
		final Matrix4f position;
		final Matrix3f normal;

		class_4665(Matrix4f position, Matrix3f normal) {
			this.position = position;
			this.normal = normal;
		}

		public Matrix4f method_23761() { return position; }

		public Matrix3f method_23762() { return normal; }
	}
}
