package net.minecraft;

// Stand-in for Minecraft's camera (class_4184); not the game's code, only what ssc-extras uses.
// Sits at its entity's eyes, or behind them in a third person view, looking the entity's way.
public class class_4184 {
	private class_243 pos = class_243.field_1353;
	private boolean thirdPerson;
	private class_1297 focused;

	// Stand-in hook: the client places the camera each frame.
	public void standIn$update(class_1297 focused, boolean thirdPerson, float tickDelta) {
		this.thirdPerson = thirdPerson;
		this.focused = focused;
		this.pos = focused == null ? class_243.field_1353 : focused.method_30950(tickDelta).method_1031(0.0, focused.method_5751(), 0.0);
	}

	public class_243 method_19326() { return pos; }

	public boolean method_19333() { return thirdPerson; }

	public class_1297 method_19331() { return focused; }
}
