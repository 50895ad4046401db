package squeek.appleskin.client;

// Stand-in for AppleSkin's TooltipOverlayHandler; not AppleSkin's code, only what ssc-extras uses.
// Under a food item's tooltip (x, y its top left): a shank icon (9 wide, a half one for an odd point) for every two
// hunger points the food gives the client player, then below a saturation icon (7 wide) for every two saturation points.

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import squeek.appleskin.api.food.FoodValues;
import squeek.appleskin.helpers.FoodHelper;

public class TooltipOverlayHandler {
	public static final TooltipOverlayHandler INSTANCE = new TooltipOverlayHandler();
	private static final class_2960 ICONS = new class_2960("appleskin", "textures/icons.png");

	public void onRenderTooltip(class_332 context, class_1799 stack, int x, int y) {
		class_1657 player = class_310.method_1551().field_1724;
		if (player == null || !FoodHelper.isFood(stack, player)) return;
		FoodValues base = FoodHelper.getDefaultFoodValues(stack, player);
		FoodValues modified = FoodHelper.getModifiedFoodValues(stack, player);
		int shanks = (int) Math.ceil(Math.abs(modified.hunger) / 2.0);
		for (int i = 0; i < shanks; i++) {
			context.method_25291(ICONS, x + i * 9, y, 0, modified.hunger - i * 2 == 1 ? 9.0F : 0.0F, 27.0F, 9, 9, 256, 256);
		}
		int bubbles = (int) Math.ceil(Math.abs(modified.getSaturationIncrement()) / 2.0);
		for (int i = 0; i < bubbles; i++) {
			context.method_25291(ICONS, x + i * 7, y + 10, 0, base.getSaturationIncrement() > modified.getSaturationIncrement() ? 7.0F : 0.0F, 36.0F, 7, 7, 256, 256);
		}
	}
}
