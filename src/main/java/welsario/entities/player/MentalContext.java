/*
 * Describes what a player is doing and with what, for checks that need a registry id. Each factory
 * fills only the fields for its kind and leaves the rest null, or as an empty stack. The id always
 * comes from the registry matching that kind, except for recipes, which use the recipe's own id.
 */
package welsario.entities.player;

import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1860;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_7923;

/**
 * What a player is engaged with and in what way, together with the registry
 * id of the item, block, recipe or entity involved.
 */
public record MentalContext(Action action, class_1799 stack, class_2680 block, class_2586 blockEntity,
                            class_1860<?> recipe, class_1297 entity, class_2960 id) {
	/**
	 * The kinds of engagement a context can describe. recipe and entity fix theirs to CRAFT and
	 * INTERACT.
	 */
	public enum Action {
		USE,
		PLACE,
		INTERACT,
		CRAFT,
		READ,
		EQUIP
	}

	public static MentalContext item(Action action, class_1799 stack) {
		return new MentalContext(action, stack, null, null, null, null, class_7923.field_41178.method_10221(stack.method_7909()));
	}

	public static MentalContext block(Action action, class_1937 world, class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		// The stack is empty, and the block entity is whatever the world holds at pos, which may
		// be null.
		return new MentalContext(action, class_1799.field_8037, state, world.method_8321(pos), null, null, class_7923.field_41175.method_10221(state.method_26204()));
	}

	public static MentalContext recipe(class_1860<?> recipe, class_5455 registries) {
		// The stack is the recipe's result, which needs the registry access passed in.
		return new MentalContext(Action.CRAFT, recipe.method_8110(registries), null, null, recipe, null, recipe.method_8114());
	}

	public static MentalContext entity(class_1297 entity) {
		// Always INTERACT, and the id is the entity type's registry id.
		return new MentalContext(Action.INTERACT, class_1799.field_8037, null, null, null, entity, class_7923.field_41177.method_10221(entity.method_5864()));
	}

}
