/*
 * Returns one AppleSkin icon's x so the row ends at x, counting one icon per two points of hunger
 * (width 9) or saturation (any other width), and falling back to one icon when the count is zero
 * or above ten.
 */
package welsario.client;

import squeek.appleskin.api.food.FoodValues;

/** Positions AppleSkin tooltip icons for diet-adjusted food values. */
public final class DietTooltipLayout {
    private DietTooltipLayout() {
    }

    public static int iconX(int x, int pointIndex, int width, FoodValues base, FoodValues modified) {
        double largest = width == 9
                ? Math.max(base.hunger, modified.hunger)
                : Math.max(base.getSaturationIncrement(), modified.getSaturationIncrement());
        int bars = (int) Math.ceil(Math.abs(largest) / 2d);
        if (bars > 10 || bars == 0) bars = 1;
        return x + (pointIndex - (bars - 1)) * width;
    }
}
