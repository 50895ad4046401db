package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

// Stand-in for Minecraft's point of interest storage (class_4153): the points of interest of a world (standIn$add
// records one; villagers' claims on them are not kept, so every occupation status matches every point) and the
// lookups around a position; not the game's code, only what ssc-extras uses.
public class class_4153 {
	private final List<class_4156> points = new ArrayList<>();

	public void standIn$add(class_2338 pos, class_6880<class_4158> type) {
		points.removeIf(poi -> poi.method_19141().equals(pos));
		points.add(new class_4156(pos, type));
	}

	/** Records a point of interest of a registered type (class_7477), as placing its block (a bed for a home) does. */
	public void standIn$add(class_2338 pos, class_5321<class_4158> type) {
		this.standIn$add(pos, class_7923.field_41128.method_40290(type));
	}

	public Stream<class_4156> method_19125(Predicate<class_6880<class_4158>> type, class_2338 center, int radius, class_4155 status) {
		double max = (double) radius * radius;
		return method_22383(type, center, radius, status)
				.filter(poi -> poi.method_19141().method_10262(center) <= max);
	}

	public Stream<class_4156> method_22383(Predicate<class_6880<class_4158>> type, class_2338 center, int radius, class_4155 status) {
		return List.copyOf(points).stream()
				.filter(poi -> Math.abs(poi.method_19141().method_10263() - center.method_10263()) <= radius
						&& Math.abs(poi.method_19141().method_10260() - center.method_10260()) <= radius
						&& type.test(poi.method_19142()));
	}

	public boolean method_26339(class_5321<class_4158> type, class_2338 pos) {
		return points.stream().anyMatch(poi -> poi.method_19141().equals(pos) && poi.method_19142().method_40225(type));
	}

	public enum class_4155 {
		field_18487,
		field_18488,
		field_18489
	}
}
