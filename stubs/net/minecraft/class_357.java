package net.minecraft;

// Stand-in for Minecraft's slider widget (class_357); not the game's code, only what ssc-extras uses.
// Holds a value 0-1; clicking or dragging sets it from the mouse's x over the track (4 pixels in from each end),
// applying it when it changed and updating the message.
public abstract class class_357 extends class_339 {
	protected double field_22753;

	public class_357(int x, int y, int width, int height, class_2561 text, double value) {
		super(x, y, width, height, text);
		this.field_22753 = value;
	}

	protected abstract void method_25346();

	protected abstract void method_25344();

	public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
		context.method_27534(class_310.method_1551().field_1772, this.method_25369(), this.method_46426() + this.method_25368() / 2, this.method_46427() + (this.method_25364() - 8) / 2, 0xFFFFFF);
	}

	public void method_25348(double mouseX, double mouseY) {
		this.method_25347(mouseX);
	}

	protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
		this.method_25347(mouseX);
	}

	private void method_25347(double mouseX) {
		this.method_25345((mouseX - (this.method_46426() + 4)) / (this.method_25368() - 8));
	}

	private void method_25345(double value) {
		double previous = field_22753;
		field_22753 = Math.max(0.0, Math.min(1.0, value));
		if (previous != field_22753) this.method_25344();
		this.method_25346();
	}
}
