package net.minecraft;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.ModifyFoodPower;
import io.github.apace100.apoli.util.modifier.ModifierUtil;

// Stand-in for Minecraft's hunger manager (class_1702): food level, saturation and exhaustion; not the game's code,
// only what ssc-extras uses. Exhaustion above 4 uses up saturation, then food (class_1657's tick calls method_7588).
public class class_1702 {
	// Whose Apoli modify_food powers change what it eats; none for a hunger manager of its own
	private final class_1657 player;
	private int foodLevel = 20;
	private float saturationLevel = 5.0F;
	private float exhaustion;

	public class_1702() {
		this(null);
	}

	class_1702(class_1657 player) {
		this.player = player;
	}

	public int method_7586() { return foodLevel; }
	public void method_7580(int foodLevel) { this.foodLevel = foodLevel; }
	public float method_7589() { return saturationLevel; }
	public void method_7581(float saturationLevel) { this.saturationLevel = saturationLevel; }
	public float method_35219() { return exhaustion; }
	public boolean method_7587() { return foodLevel < 20; }
	public void method_7583(float exhaustion) { this.exhaustion = Math.min(this.exhaustion + exhaustion, 40.0F); }

	// Eats food worth the given hunger and saturation modifier.
	public void method_7585(int food, float saturationModifier) {
		this.foodLevel = Math.min(food + this.foodLevel, 20);
		this.saturationLevel = Math.min(this.saturationLevel + food * saturationModifier * 2.0F, this.foodLevel);
	}

	// Eats the item's food; the eater's modify_food powers that apply to the stack change its hunger and saturation
	public void method_7579(class_1792 item, class_1799 stack) {
		class_4174 food = item.method_19264();
		if (food == null) return;
		double hunger = food.method_19230();
		double saturation = food.method_19231();
		if (player != null) for (ModifyFoodPower power : PowerHolderComponent.getPowers(player, ModifyFoodPower.class)) {
			if (!power.doesApply(stack)) continue;
			hunger = ModifierUtil.applyModifiers(player, power.getFoodModifiers(), hunger);
			saturation = ModifierUtil.applyModifiers(player, power.getSaturationModifiers(), saturation);
		}
		this.method_7585((int) hunger, (float) saturation);
	}

	public void method_7588(class_1657 player) {
		while (exhaustion > 4.0F) {
			exhaustion -= 4.0F;
			if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
			else foodLevel = Math.max(foodLevel - 1, 0);
		}
	}

	public void method_7584(class_2487 nbt) {
		if (!nbt.method_10573("foodLevel", 99)) return;
		foodLevel = nbt.method_10550("foodLevel");
		saturationLevel = nbt.method_10583("foodSaturationLevel");
		exhaustion = nbt.method_10583("foodExhaustionLevel");
	}

	public void method_7582(class_2487 nbt) {
		nbt.method_10569("foodLevel", foodLevel);
		nbt.method_10548("foodSaturationLevel", saturationLevel);
		nbt.method_10548("foodExhaustionLevel", exhaustion);
	}
}
