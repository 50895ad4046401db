/*
 * Defines a crafting recipe that takes one CollarItem stack and one class_1812 stack carrying a
 * single transformative curse, and writes that curse onto the output built from the collar.
 * potionInfusion is the shared test: matches uses it to accept the potion slot, craft uses it to
 * read the curse and optional form, and getRemainder uses it to find the potion slots it leaves a
 * class_1802.field_8469 stack in.
 */
package welsario.items.collar;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1812;
import net.minecraft.class_1844;
import net.minecraft.class_1852;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7710;
import net.minecraft.class_7923;
import net.minecraft.class_8566;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.CTPUtils;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.CustomTransformativeStatue;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusPotion;

public final class CollarInfusionRecipe extends class_1852 {
	public CollarInfusionRecipe(class_2960 id, class_7710 category) {
		super(id, category);
	}

	/**
	 * Effects that are not curses are skipped, and a TransformativeStatusPotion is unwrapped to
	 * its TransformativeStatusEffect field. Two effects resolving to the same curse are accepted,
	 * but two different curses return null.
	 */
	private static Infusion potionInfusion(class_1799 stack) {
		if (!(stack.method_7909() instanceof class_1812)) {
			return null;
		}
		BaseTransformativeStatusEffect found = null;
		for (class_1293 effect : class_1844.method_8067(stack)) {
			class_1291 type = effect.method_5579();
			BaseTransformativeStatusEffect curse = type instanceof TransformativeStatusPotion potion
					? potion.TransformativeStatusEffect
					: type instanceof BaseTransformativeStatusEffect direct ? direct : null;
			if (curse == null) {
				continue;
			}
			if (found != null && found != curse) {
				return null;
			}
			found = curse;
		}
		if (found == null) {
			return null;
		}
		class_2960 form = null;
		// Only a custom curse carries a form, read from the stack's NBT; a missing or invalid form
		// rejects the whole potion, while other curses keep a null form.
		if (found instanceof CustomTransformativeStatue) {
			form = CTPUtils.getCTPFormIDFromNBT(stack.method_7969());
			if (form == null || !Collars.validForm(RegPlayerForms.getPlayerForm(form))) {
				return null;
			}
		}
		return new Infusion(found, form);
	}

	/**
	 * Each non-empty slot must be the first collar or the first valid potion. For example, a
	 * collar, a potion and empty slots match, but a second potion reaches the else branch and
	 * fails.
	 */
	public boolean matches(class_8566 inventory, class_1937 world) {
		boolean collar = false;
		boolean potion = false;
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack = inventory.method_5438(i);
			if (stack.method_7960()) {
				continue;
			}
			if (stack.method_7909() instanceof CollarItem && !collar) {
				collar = true;
			} else if (potionInfusion(stack) != null && !potion) {
				potion = true;
			} else {
				return false;
			}
		}
		return collar && potion;
	}

	/**
	 * If several slots qualify, the last collar supplies the output and the last non-empty
	 * non-collar slot supplies the infusion.
	 */
	public class_1799 craft(class_8566 inventory, class_5455 registries) {
		class_1799 output = class_1799.field_8037;
		Infusion infusion = null;
		for (int i = 0; i < inventory.method_5439(); i++) {
			class_1799 stack = inventory.method_5438(i);
			if (stack.method_7909() instanceof CollarItem) {
				output = stack.method_46651(1);
			} else if (!stack.method_7960()) {
				infusion = potionInfusion(stack);
			}
		}
		if (output.method_7960() || infusion == null) {
			return class_1799.field_8037;
		}
		// The curse is stored as its registry id string taken from class_7923.field_41174.
		output.method_7948().method_10582("WelsaRioInfusion",
				class_7923.field_41174.method_10221(infusion.effect()).toString());
		// A curse without a form takes the method_10551 branch on the form key instead of writing
		// a string.
		if (infusion.form() == null) {
			output.method_7948().method_10551("WelsaRioInfusionForm");
		} else {
			output.method_7948().method_10582("WelsaRioInfusionForm", infusion.form().toString());
		}
		((CollarItem) output.method_7909()).ensureBinding(output);
		return output;
	}

	public class_2371<class_1799> getRemainder(class_8566 inventory) {
		// Every slot starts as field_8037, and only potion slots get a new stack.
		class_2371<class_1799> remainder = class_2371.method_10213(inventory.method_5439(), class_1799.field_8037);
		for (int i = 0; i < inventory.method_5439(); i++) {
			if (potionInfusion(inventory.method_5438(i)) != null) {
				remainder.set(i, new class_1799(class_1802.field_8469));
			}
		}
		return remainder;
	}

	@Override
	public boolean method_8113(int width, int height) {
		// At least two slots are needed. For example, 1x2 gives 2 and fits, but 1x1 gives 1 and
		// does not.
		return width * height >= 2;
	}

	@Override
	public class_1865<?> method_8119() {
		return Collars.INFUSION_RECIPE;
	}

	// Recipe entry points delegating to the crafting-inventory implementations above.
	@Override
	public class_2371<class_1799> method_8111(class_8566 inventory) {
		return getRemainder(inventory);
	}

	@Override
	public class_1799 method_8116(class_8566 inventory, class_5455 registries) {
		return craft(inventory, registries);
	}

	@Override
	public boolean method_8115(class_8566 inventory, class_1937 world) {
		return matches(inventory, world);
	}

	private record Infusion(BaseTransformativeStatusEffect effect, class_2960 form) {
	}
}
