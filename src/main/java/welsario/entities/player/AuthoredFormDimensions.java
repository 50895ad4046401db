/*
 * Sets entity dimensions through Pehkui scale types. registerMultiplier creates a scale type with
 * a modifier of the same id and attaches that modifier to the given channels. apply and reset
 * write hitbox and eye-height scales on the server, relative to vanilla player dimensions.
 */
package welsario.entities.player;

import net.minecraft.class_1309;
import net.minecraft.class_2960;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleModifier;
import virtuoel.pehkui.api.ScaleModifiers;
import virtuoel.pehkui.api.ScaleRegistries;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.api.ScaleTypes;
import virtuoel.pehkui.api.TypedScaleModifier;

public final class AuthoredFormDimensions {
	private AuthoredFormDimensions() {}

	public static ScaleType registerMultiplier(class_2960 id, int transitionTicks, ScaleType... channels) {
		// The modifier finds its scale type by id when it is used, because that type is only
		// registered at the end of this method.
		ScaleModifier multiplier = ScaleRegistries.register(ScaleRegistries.SCALE_MODIFIERS, id, new TypedScaleModifier(() -> (ScaleType) ScaleRegistries.SCALE_TYPES.get(id)));
		ScaleType.Builder builder = ScaleType.Builder.create().defaultTickDelay(transitionTicks).defaultPersistence(true).addDependentModifier(multiplier);
		for (ScaleType channel : channels) {
			// Every entity's value on this channel is now multiplied by the new type's value.
			channel.getDefaultBaseValueModifiers().add(multiplier);
			// Besides its own modifier, the type also lists Pehkui's width or height multiplier as
			// dependent when it drives those channels.
			if (channel == ScaleTypes.WIDTH) {
				builder.addDependentModifier(ScaleModifiers.WIDTH_MULTIPLIER);
			}
			if (channel == ScaleTypes.HEIGHT) {
				builder.addDependentModifier(ScaleModifiers.HEIGHT_MULTIPLIER);
			}
		}
		return ScaleRegistries.register(ScaleRegistries.SCALE_TYPES, id, builder.build());
	}

	/**
	 * Divides by the vanilla player width 0.6, height 1.8 and eye height 1.62 to get scales. For
	 * example, width 1.2 gives a hitbox width scale of 2.0. WIDTH and HEIGHT are forced to 1 so
	 * that only the hitbox and eye change.
	 */
	public static void apply(class_1309 entity, float width, float height, float eyeHeight) {
		if (entity.method_37908().field_9236) {
			return;
		}
		set(entity, ScaleTypes.WIDTH, 1.0F);
		set(entity, ScaleTypes.HEIGHT, 1.0F);
		set(entity, ScaleTypes.HITBOX_WIDTH, width / 0.6F);
		set(entity, ScaleTypes.HITBOX_HEIGHT, height / 1.8F);
		set(entity, ScaleTypes.EYE_HEIGHT, eyeHeight / 1.62F);
	}

	/**
	 * Restores only the three scales apply derives. WIDTH and HEIGHT keep whatever value they
	 * have.
	 */
	public static void reset(class_1309 entity) {
		if (entity.method_37908().field_9236) {
			return;
		}
		set(entity, ScaleTypes.HITBOX_WIDTH, 1.0F);
		set(entity, ScaleTypes.HITBOX_HEIGHT, 1.0F);
		set(entity, ScaleTypes.EYE_HEIGHT, 1.0F);
	}

	private static void set(class_1309 entity, ScaleType type, float amount) {
		ScaleData data = type.getScaleData(entity);
		data.setScale(amount);
		// Persistence keeps the scale saved with the entity across reloads.
		data.setPersistence(true);
	}

}
