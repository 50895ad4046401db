package net.minecraft;

import java.util.Optional;

// Stand-in for Minecraft's fluid (class_3611); not the game's code, only what ssc-extras uses.
// A fluid with its states; a fluid block (class_2404) shows its fluid state to the world.
public abstract class class_3611 {
	protected final class_2689<class_3611, class_3610> field_15904;
	private class_3610 defaultState;

	protected class_3611() {
		class_2689.class_2690<class_3611, class_3610> builder = new class_2689.class_2690<>(this);
		this.method_15775(builder);
		this.field_15904 = builder.method_11668(class_3610::new);
		this.defaultState = this.field_15904.method_11664();
	}

	protected void method_15775(class_2689.class_2690<class_3611, class_3610> builder) {
	}

	public final class_3610 method_15785() { return defaultState; }
	protected final void method_15781(class_3610 state) { this.defaultState = state; }

	public boolean method_15780(class_3611 fluid) { return fluid == this; }
	protected boolean method_15794() { return false; }
	public Optional<class_3414> method_32359() { return Optional.empty(); }

	public abstract class_1792 method_15774();
	public abstract boolean method_15793(class_3610 state);
	public abstract int method_15779(class_3610 state);
	public abstract float method_15788(class_3610 state, class_1922 world, class_2338 pos);
	public abstract class_2680 method_15790(class_3610 state);
	protected abstract boolean method_15777(class_3610 state, class_1922 world, class_2338 pos, class_3611 fluid, class_2350 direction);
	public abstract int method_15789(class_4538 world);
	protected abstract float method_15784();

	boolean isIn(class_6862<class_3611> tag) {
		return class_7923.field_41173.standIn$tag(tag).contains(this);
	}
}
