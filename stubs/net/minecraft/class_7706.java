package net.minecraft;

// Stand-in for Minecraft's item group keys (class_7706); not the game's code, only what ssc-extras uses.
// The code does not say which vanilla group each is, so each key is minecraft:<field name>.
public class class_7706 {
	public static final class_5321<class_1761> field_40197 = key("field_40197");
	public static final class_5321<class_1761> field_40198 = key("field_40198");
	public static final class_5321<class_1761> field_40202 = key("field_40202");
	public static final class_5321<class_1761> field_40205 = key("field_40205");
	public static final class_5321<class_1761> field_41060 = key("field_41060");
	public static final class_5321<class_1761> field_41061 = key("field_41061");
	public static final class_5321<class_1761> field_41063 = key("field_41063");

	private static class_5321<class_1761> key(String name) { return class_5321.method_29179(class_7924.field_44688, new class_2960(name)); }
}
