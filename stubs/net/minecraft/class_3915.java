package net.minecraft;

// Stand-in for Minecraft's screen handler property (class_3915); not the game's code, only what ssc-extras uses.
// One int a screen handler shows; method_17403 makes one that holds its value.
public abstract class class_3915 {
	public abstract int method_17407();

	public abstract void method_17404(int value);

	public static class_3915 method_17403() {
		return new class_3915() {
			private int value;

			public int method_17407() { return value; }
			public void method_17404(int value) { this.value = value; }
		};
	}

	static class_3915 method_17406(class_3913 delegate, int index) {
		return new class_3915() {
			public int method_17407() { return delegate.method_17390(index); }
			public void method_17404(int value) { delegate.method_17391(index, value); }
		};
	}
}
