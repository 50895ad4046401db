package net.minecraft;

import java.util.EnumSet;

// Stand-in for Minecraft's AI goal (class_1352); not the game's code, only what ssc-extras uses.
// A goal selector starts a goal when method_6264 allows it, ticks it (method_6268) while method_6266 holds,
// and stops it (method_6270).
public abstract class class_1352 {
	private final EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

	public abstract boolean method_6264();
	public boolean method_6266() { return this.method_6264(); }
	public boolean method_6267() { return true; }
	public void method_6269() { }
	public void method_6270() { }
	public boolean method_38846() { return false; }
	public void method_6268() { }

	public void method_6265(EnumSet<class_4134> controls) {
		this.controls.clear();
		this.controls.addAll(controls);
	}

	public EnumSet<class_4134> method_6271() { return controls; }

	@Override
	public String toString() { return this.getClass().getSimpleName(); }

	public enum class_4134 {
		field_18405,
		field_18406,
		field_18407,
		field_18408
	}
}
