package net.minecraft;

import java.util.EnumSet;

// Stand-in for Minecraft's prioritized goal (class_4135): a goal of a goal selector with its priority and
// running state; not the game's code, only what ssc-extras uses.
public class class_4135 extends class_1352 {
	private final class_1352 goal;
	private final int priority;
	private boolean running;

	public class_4135(int priority, class_1352 goal) {
		this.priority = priority;
		this.goal = goal;
	}

	public boolean method_19055(class_4135 other) { return this.method_6267() && other.method_19057() < this.method_19057(); }

	@Override public boolean method_6264() { return goal.method_6264(); }
	@Override public boolean method_6266() { return goal.method_6266(); }
	@Override public boolean method_6267() { return goal.method_6267(); }
	@Override public boolean method_38846() { return goal.method_38846(); }
	@Override public void method_6268() { goal.method_6268(); }
	@Override public EnumSet<class_1352.class_4134> method_6271() { return goal.method_6271(); }

	@Override
	public void method_6269() {
		if (running) return;
		running = true;
		goal.method_6269();
	}

	@Override
	public void method_6270() {
		if (!running) return;
		running = false;
		goal.method_6270();
	}

	public boolean method_19056() { return running; }
	public int method_19057() { return priority; }

	@Override
	public boolean equals(Object o) { return o instanceof class_4135 other && other.goal.equals(goal); }

	@Override
	public int hashCode() { return goal.hashCode(); }
}
