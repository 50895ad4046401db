package squeek.appleskin.helpers;

// Stand-in for AppleSkin's FoodHelper; not AppleSkin's code, only what ssc-extras uses.
// What a food stack gives a player, read from the item's food component: its values (the modified ones are the
// default ones, as no mod changes them here), whether it can be eaten now, whether it is rotten (a harmful effect),
// and the health the natural regeneration would win from eating it.

import com.mojang.datafixers.util.Pair;

import net.minecraft.class_1293;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_4081;
import net.minecraft.class_4174;
import squeek.appleskin.api.food.FoodValues;

public final class FoodHelper {
	private FoodHelper() {
	}

	public static boolean isFood(class_1799 stack, class_1657 player) {
		return stack.method_19267();
	}

	public static boolean canConsume(class_1799 stack, class_1657 player) {
		return isFood(stack, player) && player.method_7332(stack.method_7909().method_19264().method_19233());
	}

	public static FoodValues getDefaultFoodValues(class_1799 stack, class_1657 player) {
		class_4174 food = stack.method_7909().method_19264();
		return food == null ? new FoodValues(0, 0.0F) : new FoodValues(food.method_19230(), food.method_19231());
	}

	public static FoodValues getModifiedFoodValues(class_1799 stack, class_1657 player) {
		return getDefaultFoodValues(stack, player);
	}

	public static boolean isRotten(class_1799 stack, class_1657 player) {
		class_4174 food = stack.method_7909().method_19264();
		if (food == null) return false;
		for (Pair<class_1293, Float> effect : food.method_19235()) {
			if (effect.getFirst() != null && effect.getFirst().method_5579().method_18792() == class_4081.field_18272) return true;
		}
		return false;
	}

	public static float getEstimatedHealthIncrement(class_1799 stack, FoodValues values, class_1657 player) {
		if (!player.method_7317()) return 0.0F;
		int food = Math.min(20, player.method_7344().method_7586() + values.hunger);
		float saturation = Math.min(food, player.method_7344().method_7589() + values.getSaturationIncrement());
		return getEstimatedHealthIncrement(food, saturation, player.method_7344().method_35219());
	}

	// Regeneration runs while the food level is 18 or more; each point of health spends 6 exhaustion, 4 of which a
	// point of saturation pays for
	public static float getEstimatedHealthIncrement(int foodLevel, float saturationLevel, float exhaustionLevel) {
		if (foodLevel < 18) return 0.0F;
		return Math.max(0.0F, (saturationLevel * 4.0F - exhaustionLevel) / 6.0F);
	}
}
