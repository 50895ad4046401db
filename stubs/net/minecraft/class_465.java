package net.minecraft;

// Stand-in for Minecraft's handled screen (class_465, the screen of a screen handler); not the game's code, only
// what ssc-extras uses. Centres its background; each tick runs handledScreenTick; closing also closes the handler.
// Rendering finds the slot under the mouse (a subclass draws its tooltip, method_2380); a click on a slot reaches the
// server's handler.
public abstract class class_465<T extends class_1703> extends class_437 implements class_3936<T> {
	protected final T field_2797;
	protected final class_2561 field_29347;
	protected int field_2792 = 176;
	protected int field_2779 = 166;
	protected int field_25267 = 8;
	protected int field_25268 = 6;
	protected int field_25269 = 8;
	protected int field_25270;
	protected int field_2776;
	protected int field_2800;
	protected class_1735 field_2787;

	public class_465(T handler, class_1661 inventory, class_2561 title) {
		super(title);
		this.field_2797 = handler;
		this.field_29347 = class_2561.method_43471("container.inventory");
		this.field_25270 = this.field_2779 - 94;
	}

	protected void method_25426() {
		this.field_2776 = (this.field_22789 - this.field_2792) / 2;
		this.field_2800 = (this.field_22790 - this.field_2779) / 2;
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		this.method_2389(context, delta, mouseX, mouseY);
		super.method_25394(context, mouseX, mouseY, delta);
		this.field_2787 = this.slotAt(mouseX, mouseY);
		class_4587 matrices = context.method_51448();
		matrices.method_22903();
		matrices.method_46416(field_2776, field_2800, 0.0F);
		this.method_2388(context, mouseX, mouseY);
		matrices.method_22909();
	}

	// The slot whose 16x16 square is under the mouse
	private class_1735 slotAt(double mouseX, double mouseY) {
		for (class_1735 slot : field_2797.field_7761) {
			double x = mouseX - field_2776 - slot.field_7873;
			double y = mouseY - field_2800 - slot.field_7872;
			if (x >= 0 && x < 16 && y >= 0 && y < 16) return slot;
		}
		return null;
	}

	// A click on a slot acts on it, else on the screen's widgets
	public boolean method_25402(double mouseX, double mouseY, int button) {
		class_1735 slot = this.slotAt(mouseX, mouseY);
		if (slot == null) return super.method_25402(mouseX, mouseY, button);
		this.method_2383(slot, slot.field_7874, button, class_1713.field_7790);
		return true;
	}

	// The click reaches the server's handler
	protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
		field_22787.field_1761.method_2906(field_2797.field_7763, slotId, button, actionType, field_22787.field_1724);
	}

	protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

	protected void method_2388(class_332 context, int mouseX, int mouseY) {
		context.method_51439(this.field_22793, this.field_22785, this.field_25267, this.field_25268, 0x404040, false);
		context.method_51439(this.field_22793, this.field_29347, this.field_25269, this.field_25270, 0x404040, false);
	}

	// The tooltip of the stack in the slot under the mouse
	protected void method_2380(class_332 context, int x, int y) {
		if (field_2787 != null && field_2787.method_7681()) context.method_51446(field_22793, field_2787.method_7677(), x, y);
	}

	public void method_25393() {
		this.method_37432();
	}

	protected void method_37432() {
	}

	public boolean method_25421() { return false; }

	public T method_17577() { return field_2797; }

	public void method_25419() {
		if (field_22787.field_1724 != null) field_22787.field_1724.method_7346();
		super.method_25419();
	}
}
