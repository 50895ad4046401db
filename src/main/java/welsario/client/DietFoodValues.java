package welsario.client;

import squeek.appleskin.api.food.FoodValues;

/** AppleSkin food values that report the exact total saturation increment. */
public final class DietFoodValues extends FoodValues {
    private final float totalSaturation;

    public DietFoodValues(int hunger, float totalSaturation) {
        // AppleSkin derives the increment as hunger × modifier × 2, so the modifier is total / (2
        // × hunger); 4 hunger with total 6 gives 0.75. Zero hunger uses 0 to avoid division.
        super(hunger, hunger == 0 ? 0f : totalSaturation / (2 * hunger));
        this.totalSaturation = totalSaturation;
    }

    @Override
    public float getSaturationIncrement() {
        return totalSaturation;
    }
}
