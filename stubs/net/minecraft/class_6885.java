package net.minecraft;

// Stand-in for Minecraft's registry entry list (class_6885): here the entries of a tag, as the tag is bound when
// tags load; not the game's code, only what ssc-extras uses.
public class class_6885<T> {
	private final class_6862<T> tag;

	public class_6885(class_6862<T> tag) {
		this.tag = tag;
	}

	public boolean method_40241(class_6880<T> entry) { return entry.method_40220(tag); }
}
