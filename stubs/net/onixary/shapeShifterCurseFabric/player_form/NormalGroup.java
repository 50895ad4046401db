package net.onixary.shapeShifterCurseFabric.player_form;

// Stand-in for Shape Shifter Curse's NormalGroup; not SSC's code. registerForm also makes a NormalForm's
// group and tier these.

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_2960;
import net.minecraft.class_3545;
import net.minecraft.class_5819;

public class NormalGroup implements IFormGroup {
	private final class_2960 id;
	private final List<Entry> entries = new ArrayList<>();

	private record Entry(int tier, int weight, IForm form) {}

	public NormalGroup(class_2960 id) {
		this.id = id;
	}

	public NormalGroup registerForm(int tier, int weight, IForm form) {
		entries.add(new Entry(tier, weight, form));
		if (form instanceof NormalForm normal) normal.setGroup(this, tier);
		return this;
	}

	public class_2960 getGroupID() {
		return id;
	}

	public List<class_3545<Integer, IForm>> getFormWeightList(int tier) {
		List<class_3545<Integer, IForm>> result = new ArrayList<>();
		for (Entry entry : entries) if (entry.tier() == tier) result.add(new class_3545<>(entry.weight(), entry.form()));
		return result;
	}

	public IForm getRandomForm(int tier, class_5819 random, Predicate<IForm> filter) {
		List<Entry> candidates = new ArrayList<>();
		int total = 0;
		for (Entry entry : entries) {
			if (entry.tier() == tier && entry.weight() > 0 && filter.test(entry.form())) {
				candidates.add(entry);
				total += entry.weight();
			}
		}
		if (total <= 0) return null;
		int roll = random.method_43048(total);
		for (Entry entry : candidates) {
			roll -= entry.weight();
			if (roll < 0) return entry.form();
		}
		return null;
	}

	public String toString() {
		return "FormGroup[" + id + "]";
	}
}
