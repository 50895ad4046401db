package net.minecraft;

// Stand-in for Minecraft's goal selector (class_1355); not the game's code, only what ssc-extras uses.
// Each method_6275 stops running goals that may not continue, starts goals (by priority) whose controls are free
// or held by a lower-priority goal, then ticks every running goal.

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public class class_1355 {
	private final Set<class_4135> goals = new LinkedHashSet<>();
	private final Map<class_1352.class_4134, class_4135> goalsByControl = new EnumMap<>(class_1352.class_4134.class);

	public void method_6277(int priority, class_1352 goal) { goals.add(new class_4135(priority, goal)); }

	public Stream<class_4135> method_19048() { return goals.stream().filter(class_4135::method_19056); }

	public void method_6275() {
		for (class_4135 entry : List.copyOf(goals)) {
			if (entry.method_19056() && !entry.method_6266()) entry.method_6270();
		}
		goalsByControl.values().removeIf(entry -> !entry.method_19056());
		List<class_4135> ordered = new ArrayList<>(goals);
		ordered.sort((a, b) -> Integer.compare(a.method_19057(), b.method_19057()));
		for (class_4135 entry : ordered) {
			if (entry.method_19056() || !this.controlsFree(entry) || !entry.method_6264()) continue;
			for (class_1352.class_4134 control : entry.method_6271()) {
				class_4135 holder = goalsByControl.get(control);
				if (holder != null) holder.method_6270();
				goalsByControl.put(control, entry);
			}
			entry.method_6269();
		}
		for (class_4135 entry : List.copyOf(goals)) {
			if (entry.method_19056()) entry.method_6268();
		}
	}

	private boolean controlsFree(class_4135 entry) {
		for (class_1352.class_4134 control : entry.method_6271()) {
			class_4135 holder = goalsByControl.get(control);
			if (holder != null && holder.method_19056() && !holder.method_19055(entry)) return false;
		}
		return true;
	}
}
