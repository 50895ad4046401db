package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's villager task list provider (class_4129): the weighted brain tasks of a villager's
// activities; not the game's code, only the two raid activities that ssc-extras's mixin targets. Brains do not
// run tasks in the stand-in, so these lists are only built.
public final class class_4129 {
	private class_4129() {
	}

	// Before a raid: head home
	public static List<class_3545<Integer, ? extends class_7894<? super class_1646>>> createPreRaidTasks(class_3852 profession, float speed) {
		class_7894<class_1646> gather = class_7893.pickRandomly(List.of(new class_3545<>(class_4122.method_47102(class_4140.field_18438, speed, 2, 150, 200), 1)));
		return List.of(new class_3545<>(0, gather));
	}

	// During a raid: hide at home
	public static List<class_3545<Integer, ? extends class_7894<? super class_1646>>> createRaidTasks(class_3852 profession, float speed) {
		return List.of(new class_3545<>(0, class_4246.method_46975(24, speed * 1.4F, 1)));
	}
}
