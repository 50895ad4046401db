package net.minecraft;

// Stand-in for Minecraft's filled map item (class_1806); not the game's code, only what ssc-extras uses.
// A created map is a stack of this item that remembers the centre it was drawn around.
public class class_1806 extends class_1792 {
	public static final class_1806 ITEM = new class_1806(new class_1792.class_1793());

	public class_1806(class_1792.class_1793 settings) {
		super(settings);
	}

	public static class_1799 method_8005(class_1937 world, int x, int z, byte scale, boolean showIcons, boolean unlimitedTracking) {
		class_1799 map = new class_1799(ITEM);
		class_2487 tag = map.method_7948();
		tag.method_10569("standIn$centerX", x);
		tag.method_10569("standIn$centerZ", z);
		tag.method_10569("standIn$scale", scale);
		return map;
	}
}
