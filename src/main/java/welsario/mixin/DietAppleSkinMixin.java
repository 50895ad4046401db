/*
 * Wraps static helpers of AppleSkin's FoodHelper so its food display follows this mod's diet.
 * Modified values come from DietNutrition.preview and DietState. Items with a CustomEdibleUtils
 * power food component count as food and use that component's hunger, saturation and effects. Each
 * overload pair shares a @Group with min and max 1, so exactly one of the two signatures must be
 * wrapped. Most wrappers fall back to the original call when there is no player or no custom
 * component.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.datafixers.util.Pair;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1657;
import net.minecraft.class_1702;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_310;
import net.minecraft.class_4081;
import net.minecraft.class_4174;
import net.onixary.shapeShifterCurseFabric.util.CustomEdibleUtils;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.Group;

import squeek.appleskin.api.food.FoodValues;

import welsario.client.DietFoodValues;
import welsario.entities.player.diet.DietConditioning;
import welsario.entities.player.diet.DietNutrition;
import welsario.entities.player.diet.DietState;

@Pseudo
@Mixin(targets = "squeek.appleskin.helpers.FoodHelper", remap = false)
public abstract class DietAppleSkinMixin {
	@WrapMethod(method = "getModifiedFoodValues", remap = false)
	private static FoodValues welsaRio$values(class_1799 stack, class_1657 player, Operation<FoodValues> original) {
		if (player == null) {
			return original.call(stack, player);
		}
		// The whole preview is computed first. Only its hunger part goes through
		// DietState.previewNutrition, while saturation is narrowed to float unchanged.
		DietNutrition.Values values = DietNutrition.preview(player, stack);
		int hunger = DietState.get(player).previewNutrition(values.hunger());
		return new DietFoodValues(hunger, (float)values.saturation());
	}

	@WrapMethod(method = "isFood(Lnet/minecraft/item/ItemStack;Lnet/minecraft/entity/player/PlayerEntity;)Z", remap = true, require = 0)
	@Group(name = "dietEdible", min = 1, max = 1)
	private static boolean welsaRio$edible(class_1799 stack, class_1657 player, Operation<Boolean> original) {
		// Because && binds tighter than ||, a null player skips the custom lookup and the original
		// check decides.
		return player != null && CustomEdibleUtils.getPowerFoodComponent(player, stack) != null || original.call(stack, player);
	}

	@WrapMethod(method = "canConsume", remap = false)
	private static boolean welsaRio$allowed(class_1799 stack, class_1657 player, Operation<Boolean> original) {
		if (player == null) {
			return original.call(stack, player);
		}
		// The conditioning refusal is checked first, so a blocked item reports false even when it
		// has a custom component.
		if (DietConditioning.blocks(player, stack)) {
			return false;
		}
		class_4174 custom = CustomEdibleUtils.getPowerFoodComponent(player, stack);
		// For custom food, the player's method_7332 decides, given the component's method_19233
		// value. Other items keep the original rule.
		return custom != null ? player.method_7332(custom.method_19233()) : original.call(stack, player);
	}

	@WrapMethod(method = "getDefaultFoodValues(Lnet/minecraft/item/ItemStack;Lnet/minecraft/entity/player/PlayerEntity;)Lsqueek/appleskin/api/food/FoodValues;", remap = true, require = 0)
	@Group(name = "dietBase", min = 1, max = 1)
	private static FoodValues welsaRio$base(class_1799 stack, class_1657 player, Operation<FoodValues> original) {
		class_4174 custom = player == null ? null : CustomEdibleUtils.getPowerFoodComponent(player, stack);
		// The component's method_19230 and method_19231 become the FoodValues pair in place of the
		// item's own values.
		return custom == null ? original.call(stack, player) : new FoodValues(custom.method_19230(), custom.method_19231());
	}

	@WrapMethod(method = "isRotten(Lnet/minecraft/item/ItemStack;Lnet/minecraft/entity/player/PlayerEntity;)Z", remap = true, require = 0)
	@Group(name = "dietEffects", min = 1, max = 1)
	private static boolean welsaRio$effects(class_1799 stack, class_1657 player, Operation<Boolean> original) {
		class_4174 custom = player == null ? null : CustomEdibleUtils.getPowerFoodComponent(player, stack);
		if (custom == null) {
			return original.call(stack, player);
		}
		// Custom food counts as rotten exactly when welsaRio$harmful finds a matching effect.
		return welsaRio$harmful(custom);
	}

	@WrapMethod(method = "isFood(Lnet/minecraft/item/ItemStack;)Z", remap = true, require = 0)
	@Group(name = "dietEdible", min = 1, max = 1)
	private static boolean welsaRio$fabricEdible(class_1799 stack, Operation<Boolean> original) {
		// The overloads without a player parameter look up the component for field_1724 of
		// class_310.method_1551() instead.
		return CustomEdibleUtils.getPowerFoodComponent(class_310.method_1551().field_1724, stack) != null || original.call(stack);
	}

	@WrapMethod(method = "getDefaultFoodValues(Lnet/minecraft/item/ItemStack;)Lsqueek/appleskin/api/food/FoodValues;", remap = true, require = 0)
	@Group(name = "dietBase", min = 1, max = 1)
	private static FoodValues welsaRio$fabricBase(class_1799 stack, Operation<FoodValues> original) {
		class_4174 custom = CustomEdibleUtils.getPowerFoodComponent(class_310.method_1551().field_1724, stack);
		return custom == null ? original.call(stack) : new FoodValues(custom.method_19230(), custom.method_19231());
	}

	@WrapMethod(method = "isRotten(Lnet/minecraft/item/ItemStack;)Z", remap = true, require = 0)
	@Group(name = "dietEffects", min = 1, max = 1)
	private static boolean welsaRio$fabricEffects(class_1799 stack, Operation<Boolean> original) {
		class_4174 custom = CustomEdibleUtils.getPowerFoodComponent(class_310.method_1551().field_1724, stack);
		return custom == null ? original.call(stack) : welsaRio$harmful(custom);
	}

	/**
	 * Returns true when any effect pair has a non-null first element whose
	 * method_5579().method_18792() is class_4081.field_18272. An empty effect list gives false.
	 */
	@Unique private static boolean welsaRio$harmful(class_4174 food) {
		return food.method_19235().stream().anyMatch(pair -> pair.getFirst() != null
				&& pair.getFirst().method_5579().method_18792() == class_4081.field_18272);
	}

	/**
	 * The body never runs, because Mixin binds calls here to AppleSkin's own three-argument
	 * estimate.
	 */
	@Shadow(remap = false) public static float getEstimatedHealthIncrement(int food, float saturation, float exhaustion) { throw new AssertionError(); }

	@WrapMethod(method = "getEstimatedHealthIncrement(Lnet/minecraft/item/ItemStack;Lsqueek/appleskin/api/food/FoodValues;Lnet/minecraft/entity/player/PlayerEntity;)F", remap = true, require = 0)
	private static float welsaRio$customHealth(class_1799 stack, FoodValues values, class_1657 player, Operation<Float> original) {
		class_4174 custom = player == null ? null : CustomEdibleUtils.getPowerFoodComponent(player, stack);
		if (custom == null) {
			return original.call(stack, values, player);
		}
		// When method_7317 is false, the estimate is 0 regardless of food or effects.
		if (!player.method_7317()) {
			return 0.0F;
		}
		class_1702 stats = player.method_7344();
		// Food is capped at 20. For example, 17 plus 6 gives 20, which reaches 18 and allows the
		// estimate below; 15 plus 2 gives 17, so that part adds 0.
		int food = Math.min(20, stats.method_7586() + values.hunger);
		// The estimate also needs the game rule class_1928.field_19395 to be on. Saturation is
		// capped at the capped food value.
		float health = food >= 18 && player.method_37908().method_8450().method_8355(class_1928.field_19395)
				? getEstimatedHealthIncrement(food, Math.min(food, stats.method_7589() + values.getSaturationIncrement()), stats.method_35219()) : 0.0F;
		for (Pair<class_1293, Float> pair : custom.method_19235()) {
			class_1293 effect = pair.getFirst();
			if (effect != null && effect.method_5579() == class_1294.field_5924) {
				// Only the first class_1294.field_5924 effect counts, and it adds
				// floor(method_5584() / max(50 >> method_5578(), 1)). For example, 100 with
				// method_5578 at 1 gives 100 / 25 = 4; at 5 the divisor reaches 1.
				health += (float)Math.floor(effect.method_5584() / Math.max(50 >> effect.method_5578(), 1));
				break;
			}
		}
		return health;
	}
}
