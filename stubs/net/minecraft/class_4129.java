package net.minecraft;

import com.google.common.collect.ImmutableList;
import java.util.List;

// Stand-in for Minecraft's villager task list provider (class_4129): the weighted brain tasks of a villager's
// activities; not the game's code, only the two raid activities that ssc-extras's mixin targets. Brains do not
// run tasks in the stand-in, so these lists are only built.
public final class class_4129 {
	private class_4129() {
	}

	// Before a raid: head home
	public static ImmutableList<class_3545<Integer, ? extends class_7894<? super class_1646>>> method_19991(class_3852 profession, float speed) {
		class_7894<class_1646> gather = class_7897.method_47166(List.of(new class_3545<>(class_4122.method_47102(class_4140.field_18438, speed, 2, 150, 200), 1)));
		return ImmutableList.of(new class_3545<>(0, gather));
	}

	// During a raid: hide at home
	public static ImmutableList<class_3545<Integer, ? extends class_7894<? super class_1646>>> method_19992(class_3852 profession, float speed) {
		return ImmutableList.of(new class_3545<>(0, class_4246.method_46975(24, speed * 1.4F, 1)));
	}
}
