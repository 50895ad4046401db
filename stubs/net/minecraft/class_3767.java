package net.minecraft;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Stand-in for Minecraft's raid manager (class_3767): a world's raids by id; not the game's code, only what
// ssc-extras uses. The world's tick calls method_16539, which ticks every raid and forgets the stopped ones.
public class class_3767 extends class_18 {
	private final Map<Integer, class_3765> field_16639 = new HashMap<>();
	private final class_3218 field_16641;
	private int field_16640 = 1;

	public class_3767(class_3218 world) {
		this.field_16641 = world;
	}

	private int method_16534() { return field_16640++; }

	public class_3765 method_16541(int id) { return field_16639.get(id); }

	public void method_16539() {
		for (Iterator<class_3765> it = field_16639.values().iterator(); it.hasNext(); ) {
			class_3765 raid = it.next();
			raid.method_16509();
			if (raid.method_16832()) {
				it.remove();
				this.method_80();
			}
		}
	}

	// The raid whose center is nearest to the position within the squared distance, or null.
	public class_3765 method_19209(class_2338 pos, int searchDistance) {
		class_3765 found = null;
		double best = searchDistance;
		for (class_3765 raid : field_16639.values()) {
			double distance = raid.method_16495().method_10262(pos);
			if (!raid.method_16832() && distance < best) {
				found = raid;
				best = distance;
			}
		}
		return found;
	}

	@Override
	public class_2487 method_75(class_2487 nbt) {
		nbt.method_10569("NextAvailableID", field_16640);
		class_2499 raids = new class_2499();
		for (class_3765 raid : field_16639.values()) raids.add(raid.method_16502(new class_2487()));
		nbt.method_10566("Raids", raids);
		return nbt;
	}
}
