package net.minecraft;

// Stand-in for Minecraft's vertex consumers helper (class_4720); not the game's code, only what ssc-extras uses.
public class class_4720 {
	// One consumer that hands every attribute to both
	public static class_4588 method_24037(class_4588 first, class_4588 second) {
		// The same consumer passed as both arguments gets every call twice here, whereas
		// Minecraft's union throws an exception for duplicate delegates.
		return new class_4588() {
			public class_4588 method_22912(double x, double y, double z) { first.method_22912(x, y, z); second.method_22912(x, y, z); return this; }
			public class_4588 method_1336(int r, int g, int b, int a) { first.method_1336(r, g, b, a); second.method_1336(r, g, b, a); return this; }
			public class_4588 method_22913(float u, float v) { first.method_22913(u, v); second.method_22913(u, v); return this; }
			public class_4588 method_22917(int u, int v) { first.method_22917(u, v); second.method_22917(u, v); return this; }
			public class_4588 method_22921(int u, int v) { first.method_22921(u, v); second.method_22921(u, v); return this; }
			public class_4588 method_22914(float x, float y, float z) { first.method_22914(x, y, z); second.method_22914(x, y, z); return this; }
			public void method_1344() { first.method_1344(); second.method_1344(); }
			public void method_22901(int r, int g, int b, int a) { first.method_22901(r, g, b, a); second.method_22901(r, g, b, a); }
			public void method_35666() { first.method_35666(); second.method_35666(); }
		};
	}
}
