package net.minecraft;

// Stand-in for Minecraft's hunger manager (class_1702): food level, saturation and exhaustion; not the game's code,
// only what ssc-extras uses. Exhaustion above 4 uses up saturation, then food (class_1657's tick calls method_7588).
public class class_1702 {
	private int foodLevel = 20;
	private float saturationLevel = 5.0F;
	private float exhaustion;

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

	public void method_7579(class_1792 item, class_1799 stack) {
		class_4174 food = item.method_19264();
		if (food != null) this.method_7585(food.method_19230(), food.method_19231());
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
