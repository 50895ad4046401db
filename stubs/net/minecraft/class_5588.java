package net.minecraft;

// Stand-in for Minecraft's geode feature (class_5588); not the game's code, only what ssc-extras's mixin targets.
// Generating hollows out the block at the geode's origin (its shell of crystals is not modelled here).
public class class_5588 {
	public boolean method_13151(class_5821<class_5589> context) {
		context.method_33652().method_8652(context.method_33655(), class_2246.field_10124.method_9564(), 2);
		return true;
	}
}
