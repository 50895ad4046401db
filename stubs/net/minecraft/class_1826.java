package net.minecraft;

// Stand-in for Minecraft's spawn egg item (class_1826); not the game's code, only what ssc-extras uses.
// Used on a block it spawns its entity type next to that block.
public class class_1826 extends class_1792 {
	private final class_1299<? extends class_1308> type;
	private final int primaryColor;
	private final int secondaryColor;

	public class_1826(class_1299<? extends class_1308> type, int primaryColor, int secondaryColor, class_1792.class_1793 settings) {
		super(settings);
		this.type = type;
		this.primaryColor = primaryColor;
		this.secondaryColor = secondaryColor;
	}

	public int method_8016(int tintIndex) { return tintIndex == 0 ? primaryColor : secondaryColor; }

	public class_1269 method_7884(class_1838 context) {
		if (!(context.method_8045() instanceof class_3218 world)) return class_1269.field_5812;
		class_1297 entity = type.method_5883(world);
		if (entity == null) return class_1269.field_5814;
		entity.method_33574(class_243.method_24955(context.method_8037().method_10093(context.method_8038())));
		world.method_8649(entity);
		class_1657 player = context.method_8036();
		if (player == null || !player.method_31549().field_7477) context.method_8041().method_7934(1);
		return class_1269.field_21466;
	}
}
