package net.minecraft;

// Stand-in for Minecraft's geode feature (class_5588); world generation places nothing here, so generating
// reports that nothing was placed. Not the game's code, only what ssc-extras's mixin targets.
public class class_5588 {
	public boolean method_13151(class_5821<class_5589> context) {
		return false;
	}
}
