/*
 * Defines a status effect and a potion that carries it for 3600 ticks, and uses the effect to
 * speed up morph progression. `rate` stretches a shape's base interval onto the training clock.
 * `clockTicks` gives a per-entity multiplier from petrification, mud training and the effect's
 * level. `dose` merges a new dose of the effect into one already active. `register` must run to
 * register the effect, the potion, a brewing recipe and creative-tab entries.
 */
package welsario.entities.player.bodymorph;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1309;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1845;
import net.minecraft.class_2378;
import net.minecraft.class_4081;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.items.RegCustomPotions;

import welsario.blocks.fluids.MorphableFluid;
import welsario.entities.drakes.DrakeInstinct;
import welsario.entities.petrification.Petrification;

public final class MorphTraining {
	public static final int TIME_MULTIPLIER = 5, MORPHABLE_MULTIPLIER = 10, MAX_AMPLIFIER = 2, CLOCK_SCALE = 10;
	public static final int POTION_DURATION = 3600;
	public static final class_1291 MORPHABLE = new class_1291(class_4081.field_18271, 0xB58BE8) {};
	public static final class_1842 POTION = new class_1842("ssc_extras_morph_flexibility",
		new class_1293(MORPHABLE, POTION_DURATION));

	private MorphTraining() {}

	/** Scales a shape's base rate to the training clock. */
	public static MorphRate rate(MorphRate base) {
		// Units are kept and the interval grows fifty-fold, e.g. an interval of 4 becomes 4 * 5 *
		// 10 = 200.
		return new MorphRate(base.units(), base.interval() * TIME_MULTIPLIER * CLOCK_SCALE);
	}

	/** Returns the periodic accelerator used by morph progression. */
	public static int clockTicks(class_1309 entity) {
		// Stone is checked before frozen, so a stone entity gets 1 even if also frozen.
		int base = Petrification.stone(entity) ? 1 : Petrification.frozen(entity) ? TIME_MULTIPLIER
			: DrakeInstinct.mudTraining(entity) ? 12 : MORPHABLE_MULTIPLIER;
		class_1293 effect = entity.method_6112(MORPHABLE);
		if (effect == null) return base;
		// Clamping to 0..2 caps the extra factor at 4; e.g. base 10 with amplifier 1 gives 10 * 10
		// * 2 = 200, and amplifier 5 gives 400.
		int amplifier = Math.max(0, Math.min(MAX_AMPLIFIER, effect.method_5578()));
		return base * MORPHABLE_MULTIPLIER * (1 << amplifier);
	}

	/** Stacks doses one amplifier level at a time up to the cap; an infinite dose on either side stays infinite. */
	public static class_1293 dose(class_1309 entity, class_1293 incoming) {
		// On the logical client, or for any other effect, the incoming instance is returned
		// untouched.
		if (entity.method_37908().field_9236 || incoming.method_5579() != MORPHABLE) return incoming;
		class_1293 current = entity.method_6112(MORPHABLE);
		int amplifier = Math.max(0, incoming.method_5578()), duration = incoming.method_5584();
		if (current != null) {
			// Each dose raises the level at least one above the active one: 0 then 1 then 2, and
			// further doses stay at 2 after the clamp below.
			amplifier = Math.max(amplifier, current.method_5578() + 1);
			// -1 marks an infinite duration; otherwise the longer of the two remaining durations
			// wins.
			duration = current.method_48559() || incoming.method_48559()
				? -1 : Math.max(duration, current.method_5584());
		}
		// The incoming dose's three display flags are carried over.
		return new class_1293(MORPHABLE, duration, Math.min(MAX_AMPLIFIER, amplifier),
			incoming.method_5591(), incoming.method_5581(), incoming.method_5592());
	}

	public static class_1799 potion(class_1792 container) {
		// Wraps the potion in whichever container item is given.
		return class_1844.method_8061(new class_1799(container), POTION);
	}

	public static void register() {
		class_2378.method_10230(class_7923.field_41174, BodyParts.id("morphable"), MORPHABLE);
		class_2378.method_10230(class_7923.field_41179, BodyParts.id("morph_flexibility"), POTION);
		MorphableFluid.register();
		// Brewing recipe: the moondust potion plus an ingredient item yields this potion.
		class_1845.method_8074(RegCustomPotions.MOONDUST_POTION, class_1802.field_8777, POTION);
		// The same entries go into one vanilla tab and the mod's own "main" tab.
		for (class_5321<class_1761> tab : List.of(class_7706.field_41061,
			class_5321.method_29179(class_7924.field_44688, BodyParts.id("main")))) {
			ItemGroupEvents.modifyEntriesEvent(tab).register(entries -> {
				entries.method_45420(potion(class_1802.field_8574));
				entries.method_45420(potion(class_1802.field_8436));
				entries.method_45420(potion(class_1802.field_8150));
			});
		}
	}
}
