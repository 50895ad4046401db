/*
 * Serves as the mod's entry point: when the loader initializes it, onInitialize calls
 * AccessoryEquipment.requireBackend, loads the configuration, registers the game rules, and then
 * calls each feature's static register method in one fixed sequence. The class holds no state of
 * its own. Its two static accessors forward to the loaded configuration so other code can read the
 * instinct amounts through this class.
 */
package welsario;

import net.fabricmc.api.ModInitializer;

import welsario.blocks.effigy.FeralEffigy;
import welsario.blocks.trashcan.Trashcan;
import welsario.blocks.warren.HumanityTable;
import welsario.config.WelsaRioConfig;
import welsario.config.WelsaRioGameRules;
import welsario.entities.cart.Carts;
import welsario.entities.drakes.DrakeHaySleep;
import welsario.entities.drakes.EarthenDrake;
import welsario.entities.drakes.MountMerchants;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.GolemStatues;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.kobold.KoboldEntity;
import welsario.entities.kobold.KoboldMorph;
import welsario.entities.petrification.Petrification;
import welsario.entities.player.FormLifecycle;
import welsario.entities.player.PlayerAspects;
import welsario.entities.player.PlayerDebug;
import welsario.entities.player.TrackedComponentSync;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.entities.player.bodymorph.MorphTraining;
import welsario.entities.trainer.EnchantedTrainingSet;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.drakes.DrakeRitualCommands;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.Collars;
import welsario.items.cuffs.MetalCuffs;
import welsario.items.diet.ConditionerItem;
import welsario.items.drakes.DrakeEquipment;
import welsario.items.goggles.HypnoGoggles;
import welsario.items.golem.RuneBatteryItem;
import welsario.items.inventory.EmptySlot;
import welsario.items.loot.ConfiguredLootChance;
import welsario.items.morph.BodyMorphScroll;
import welsario.items.morph.Clawthorn;
import welsario.items.morph.MagicBeans;
import welsario.items.morph.Stretchers;
import welsario.items.potions.SizePotion;
import welsario.items.statue.StatueCrates;
import welsario.items.trainer.QuadrupedalTrainer;
import welsario.structures.drakes.DrakeStable;
import welsario.structures.farm.DrakeFarms;

public final class WelsaRio implements ModInitializer {
	@Override
	public void onInitialize() {
		// Runs before the configuration load and before every registration, so whatever it checks
		// is settled before any feature is set up.
		AccessoryEquipment.requireBackend();
		// Loaded ahead of every register call below, so any of them that reads configuration while
		// registering sees the loaded values.
		WelsaRioConfig.load();
		WelsaRioGameRules.register();
		TrackedComponentSync.register();
		FormLifecycle.register();
		EmptySlot.register();
		ConfiguredLootChance.register();
		EarthenDrake.register();
		DrakeHaySleep.register();
		FeralEffigy.register();
		Collars.register();
		HypnoGoggles.register();
		MetalCuffs.register();
		DrakeEquipment.register();
		DrakeStable.register();
		Carts.register();
		MountMerchants.register();
		DrakeOutpostOwnership.register();
		DrakeRitualCommands.register();
		RuneboundGuardian.register();
		DrakeGolem.register();
		DrakeFarms.register();
		GolemStatues.register();
		RuneBatteryItem.register();
		PlayerAspects.register();
		ConditionerItem.register();
		Trashcan.register();
		PlayerDebug.register();
		BodyMorphs.register();
		MorphTraining.register();
		SizePotion.register();
		QuadrupedalTrainer.register();
		Stretchers.register();
		MoldedDrake.register();
		KoboldMorph.register();
		KoboldEntity.register();
		HumanityTable.register();
		MagicBeans.register();
		Clawthorn.register();
		BodyMorphScroll.register();
		EnchantedTrainingSet.register();
		Petrification.register();
		StatueCrates.register();
	}

	/**
	 * Asks WelsaRioConfig on every call instead of caching, so the result follows whatever the
	 * configuration currently holds.
	 */
	public static float instinctPerHit() {
		return WelsaRioConfig.instinctPerHit();
	}

	/**
	 * The same pass-through as instinctPerHit, for the amount tied to potions.
	 */
	public static float instinctPerPotion() {
		return WelsaRioConfig.instinctPerPotion();
	}
}
