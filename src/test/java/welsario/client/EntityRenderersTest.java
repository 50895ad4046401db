/*
 * Creates one entity of each of the mod's entity types in the client world and looks up its
 * renderer through the client, checking the renderer class where one is expected and only non-null
 * otherwise. A second test draws a thrown training set once to show that rendering it does not
 * throw.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_287;
import net.minecraft.class_897;
import net.minecraft.class_934;
import net.minecraft.class_953;

import org.junit.jupiter.api.Test;

import welsario.blocks.trainer.PackagedDrakeTrainingSet;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.Carts;
import welsario.entities.drakes.MountMerchants;
import welsario.entities.kobold.KoboldEntity;
import welsario.entities.trainer.EnchantedTrainingSet;
import welsario.structures.drakes.DrakeStable;
import welsario.structures.farm.DrakeFarms;

class EntityRenderersTest {
	private static class_897<?> renderer(class_1299<?> type) {
		// The entity is only created and never added to the world, so nothing needs removing
		// afterwards.
		class_1297 entity = type.method_5883(ClientStart.client().field_1687);
		return ClientStart.client().method_1561().method_3953(entity);
	}

	@Test
	void everyEntityTypeOfTheModHasItsRenderer() {
		assertInstanceOf(EnchantedTrainingSetRenderer.class, renderer(EnchantedTrainingSet.TYPE));
		assertInstanceOf(EnchantedTrainingSetRenderer.class, renderer(EnchantedTrainingSet.DRAKE_TYPE));
		// Some types are expected to use class_953 or class_934 directly, others the mod's own
		// renderer classes.
		assertInstanceOf(class_953.class, renderer(PackagedDrakeTrainingSet.PROJECTILE));
		assertInstanceOf(KoboldRenderer.class, renderer(KoboldEntity.TYPE));
		assertInstanceOf(DrakeWorkerRenderer.class, renderer(DrakeFarms.WORKER));
		assertInstanceOf(MountMerchantRenderer.class, renderer(MountMerchants.MERCHANT));
		assertInstanceOf(class_934.class, renderer(DrakeStable.VISITOR));
		// For DrakeStable.DRAKE and each cart kind only non-null is checked, so any renderer class
		// passes.
		assertNotNull(renderer(DrakeStable.DRAKE));
		// Looping over CartKind.values() makes a kind without a type or renderer fail here.
		for (CartKind kind : CartKind.values()) assertNotNull(renderer(Carts.TYPES.get(kind)));
	}

	@Test
	void aThrownTrainingSetIsDrawnWithoutCrashing() {
		class_1297 thrown = PackagedDrakeTrainingSet.PROJECTILE.method_5883(ClientStart.client().field_1687);
		// There is no assertion: the test passes if drawing the projectile at (0, 0, 0) into a
		// throwaway buffer does not throw.
		ClientStart.client().method_1561().method_3954(thrown, 0, 0, 0, 0, 0, new class_4587(), class_4597.method_22991(new class_287(256)), 15728880);
	}
}
