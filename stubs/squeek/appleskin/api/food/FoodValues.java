package squeek.appleskin.api.food;

// Stand-in for AppleSkin's FoodValues; not AppleSkin's code, only what ssc-extras uses.
// The hunger a food restores and its saturation modifier; the saturation it adds is hunger * modifier * 2.
public class FoodValues {
	public final int hunger;
	public final float saturationModifier;

	public FoodValues(int hunger, float saturationModifier) {
		this.hunger = hunger;
		this.saturationModifier = saturationModifier;
	}

	public float getSaturationIncrement() {
		return hunger * saturationModifier * 2.0F;
	}
}
