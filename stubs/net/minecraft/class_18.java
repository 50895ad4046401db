package net.minecraft;

// Stand-in for Minecraft's persistent state (class_18); not the game's code, only what ssc-extras uses.
// World data a subclass writes to NBT (method_75); the state manager keeps it across saves.
public abstract class class_18 {
	private boolean dirty;

	public abstract class_2487 method_75(class_2487 nbt);

	public void method_80() {
		this.method_78(true);
	}

	public void method_78(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean method_79() {
		return dirty;
	}
}
