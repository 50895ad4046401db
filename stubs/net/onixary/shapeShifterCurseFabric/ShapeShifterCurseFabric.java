/*
 * Reading members of RegCustomItem and RegCustomPotions runs their static registrations; the
 * custom_edible factory turns the parsed items, hunger and saturation into an EdiblePower holding
 * a built food component.
 */
package net.onixary.shapeShifterCurseFabric;

// Stand-in for Shape Shifter Curse's main entrypoint; not SSC's code: registers SSC's forms, items, potions and
// effects, its power type shape-shifter-curse:custom_edible, and its Trinkets accessory backend.

import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.apoli.registry.ApoliRegistries;
import io.github.apace100.calio.data.SerializableData;
import io.github.apace100.calio.data.SerializableDataTypes;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_4174;
import net.onixary.shapeShifterCurseFabric.items.RegCustomItem;
import net.onixary.shapeShifterCurseFabric.items.RegCustomPotions;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;
import net.onixary.shapeShifterCurseFabric.util.CustomEdibleUtils;

public class ShapeShifterCurseFabric implements ModInitializer {
	public void onInitialize() {
		RegPlayerForms.getPlayerForm(RegPlayerForms.ORIGINAL_SHIFTER.getFormID());
		RegCustomItem.CATALYST.method_7854();
		RegCustomPotions.MOONDUST_POTION.method_8049();
		AccessoryUtils.reCalcAccessoryMod();
		PowerFactory<CustomEdibleUtils.EdiblePower> edible = new PowerFactory<>(new class_2960("shape-shifter-curse", "custom_edible"),
			new SerializableData().add("items", SerializableDataTypes.IDENTIFIERS).add("hunger", SerializableDataTypes.INT).add("saturation", SerializableDataTypes.FLOAT),
			data -> (type, entity) -> new CustomEdibleUtils.EdiblePower(type, entity, data.get("items"),
				new class_4174.class_4175().method_19238(data.getInt("hunger")).method_19237(data.getFloat("saturation")).method_19242()));
		class_2378.method_10230(ApoliRegistries.POWER_FACTORY, edible.getSerializerId(), edible);
	}
}
