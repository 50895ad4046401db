/*
 * Special recipe that turns exactly three petrification potion bottles and one bucket item into
 * the petrification bucket, placing field_8469 back in each bottle's slot.
 */
package welsario.petrification;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7710;
import net.minecraft.class_8566;

public final class PetrificationBucketRecipe extends class_1852 {
	public PetrificationBucketRecipe(class_2960 id, class_7710 category) {super(id, category);}
	/**
	 * Empty slots are skipped, so the items may sit anywhere. Any stack that is neither field_8550
	 * nor a field_8574 holding POTION with an empty method_8068 list rejects the grid at once.
	 */
	public boolean matches(class_8566 inventory, class_1937 world) {
		var bottles = 0;
		var buckets = 0;
		for (var i = 0; i < inventory.method_5439(); i++) {
			var stack = inventory.method_5438(i);
			if (stack.method_7960())
				continue;
			if (stack.method_31574(class_1802.field_8550))
				buckets++;
			else if (stack.method_31574(class_1802.field_8574) && class_1844.method_8063(stack) == Petrification.POTION && class_1844.method_8068(stack).isEmpty())
				bottles++;
			else
				return false;
		}
		// Counts must be exact: four bottles, two buckets, or three bottles with no bucket all
		// fail.
		return bottles == 3 && buckets == 1;
	}

	public class_1799 craft(class_8566 inventory, class_5455 registries) {return new class_1799(Petrification.BUCKET);}
	/**
	 * Four items need four slots: 2x2 gives 4 and fits, while 1x3 gives 3 and does not.
	 */
	@Override public boolean method_8113(int width, int height) {return width * height >= 4;}
	@Override public class_1865<?> method_8119() {return Petrification.BUCKET_RECIPE;}
	/**
	 * Only field_8574 slots get a remainder, and every other slot stays field_8037.
	 */
	public class_2371<class_1799> getRemainder(class_8566 inventory) {
		var remainder = class_2371.<class_1799>method_10213(inventory.method_5439(), class_1799.field_8037);
		for (var i = 0; i < inventory.method_5439(); i++)
			if (inventory.method_5438(i).method_31574(class_1802.field_8574))
				remainder.set(i, new class_1799(class_1802.field_8469));
		return remainder;
	}

	/**
	 * These three overrides delegate to the named methods above.
	 */
	@Override public class_2371<class_1799> method_8111(class_8566 inventory) {return getRemainder(inventory);}
	@Override public class_1799 method_8116(class_8566 inventory, class_5455 registries) {return craft(inventory, registries);}
	@Override public boolean method_8115(class_8566 inventory, class_1937 world) {return matches(inventory, world);}
}
