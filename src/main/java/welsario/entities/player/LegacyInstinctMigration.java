/*
 * Rewrites raw player NBT from the old instinct component into the form component. It handles
 * cardinal_components stored either as a compound keyed by component id or as a list of compounds
 * tagged with componentId. In both layouts the legacy values are merged into the form entry,
 * LegacyFormMigration then runs on that entry, and the legacy entry is removed.
 */
package welsario.entities.player;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * Folds the old standalone instinct component into the form component's NBT.
 * Runs on the raw player NBT before the components read it.
 */
public final class LegacyInstinctMigration {
	public static final String LEGACY_KEY = "shape-shifter-curse:player_instinct_component";
	public static final String FORM_KEY = "shape-shifter-curse:player_form";

	private LegacyInstinctMigration() {}

	public static void migratePlayerNbt(class_2487 playerNbt) {
		// Type 10 is a compound, the keyed layout. Type 9, checked below, is the list layout.
		if (playerNbt.method_10573("cardinal_components", 10)) {
			class_2487 components = playerNbt.method_10562("cardinal_components");
			if (!components.method_10573(LEGACY_KEY, 10) && !components.method_10573(FORM_KEY, 10)) {
				return;
			}
			// getCompound returns a new empty compound when the key is missing, which is why the
			// result is written back below.
			class_2487 form = components.method_10562(FORM_KEY);
			if (components.method_10573(LEGACY_KEY, 10)) {
				migrate(components.method_10562(LEGACY_KEY), form);
			}
			LegacyFormMigration.migrate(form);
			components.method_10566(FORM_KEY, form);
			components.method_10551(LEGACY_KEY);
		} else if (playerNbt.method_10573("cardinal_components", 9)) {
			class_2499 components = playerNbt.method_10554("cardinal_components", 10);
			class_2487 legacy = null;
			class_2487 form = null;
			for (int i = 0; i < components.size(); i++) {
				class_2487 component = components.method_10602(i);
				if (LEGACY_KEY.equals(component.method_10558("componentId"))) {
					legacy = component;
				}
				if (FORM_KEY.equals(component.method_10558("componentId"))) {
					form = component;
				}
			}
			if (legacy == null && form == null) {
				return;
			}
			// A form entry is created when only the legacy entry exists, so the migrated values
			// have somewhere to go.
			if (form == null) {
				form = new class_2487();
				form.method_10582("componentId", FORM_KEY);
				components.add(form);
			}
			if (legacy != null) {
				migrate(legacy, form);
			}
			LegacyFormMigration.migrate(form);
			// The loop runs backwards so that removing an entry does not shift indices still to be
			// checked. Every legacy entry is removed, not just the first.
			for (int i = components.size() - 1; i >= 0; i--) {
				if (LEGACY_KEY.equals(components.method_10602(i).method_10558("componentId"))) {
					components.method_10536(i);
				}
			}
		}
	}

	private static void migrate(class_2487 legacy, class_2487 form) {
		// Type 99 matches any numeric tag. A form that already has an instinct value is treated as
		// migrated and left untouched.
		if (form.method_10573("instinctValue", 99)) {
			return;
		}
		form.method_10548("instinctValue", legacy.method_10583("instinctValue"));
		// The live rate starts at zero, and the old current rate is kept under attempted_rate.
		form.method_10548("instinctRate", 0.0F);
		form.method_10548("ssc_extras:attempted_rate", legacy.method_10583("currentInstinctRate"));
		if (legacy.method_10573("ssc_extras:target", 8)) {
			form.method_10582("ssc_extras:target", legacy.method_10558("ssc_extras:target"));
		}
		form.method_10549("ssc_extras:blocked_gain", legacy.method_10574("ssc_extras:blocked_gain"));
		// Sustained effects still running carry over as timed instinct effects.
		class_2487 effects = new class_2487();
		class_2499 sustained = legacy.method_10554("sustainedEffects", 10);
		for (int i = 0; i < sustained.size(); i++) {
			class_2487 old = sustained.method_10602(i);
			int remaining = old.method_10550("remain_duration");
			if (remaining > 0) {
				// Ids are built from the list index, so each kept effect has a distinct key.
				// Expired entries leave gaps in the numbering.
				String id = "ssc-extras:legacy_sustained_" + i;
				class_2487 effect = new class_2487();
				effect.method_10582("id", id);
				effect.method_10548("value", old.method_10583("value"));
				effect.method_10569("duration", remaining);
				effects.method_10566(id, effect);
			}
		}
		form.method_10566("instinctEffects", effects);
		class_2499 immediate = legacy.method_10554("immediateEffects", 10);
		if (!immediate.isEmpty()) {
			// The non-empty immediate effects are copied as a whole under a separate key.
			form.method_10566("ssc_extras:legacy_immediate_effects", immediate.method_10612());
		}
	}

}
