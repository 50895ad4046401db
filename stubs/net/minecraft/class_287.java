package net.minecraft;

// Stand-in for Minecraft's buffer builder (class_287); not the game's code, only what ssc-extras uses.
// Nothing reaches a GPU: it only counts the vertices it was given.
public class class_287 implements class_4588 {
	private int vertices;

	public class_287(int initialCapacity) {
	}

	// Stand-in hook: the vertices ended since the last draw.
	public int standIn$vertices() { return vertices; }

	void standIn$clear() { vertices = 0; }

	public class_4588 method_22912(double x, double y, double z) { return this; }
	public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
	public class_4588 method_22913(float u, float v) { return this; }
	public class_4588 method_22917(int u, int v) { return this; }
	public class_4588 method_22921(int u, int v) { return this; }
	public class_4588 method_22914(float x, float y, float z) { return this; }
	public void method_1344() { vertices++; }
	public void method_22901(int red, int green, int blue, int alpha) {}
	public void method_35666() {}
}
