package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

// Stand-in for Minecraft's NBT ops (class_2509); not the game's code, only what ssc-extras uses.
// How serialization reads NBT: fields of compounds, string and number values.
public class class_2509 implements DynamicOps<class_2520> {
	public static final class_2509 field_11560 = new class_2509();

	protected class_2509() {
	}

	public DataResult<class_2520> get(class_2520 input, String key) {
		if (input instanceof class_2487 compound && compound.method_10545(key)) return DataResult.success(compound.method_10580(key));
		return DataResult.error("No key " + key + " in " + input);
	}

	public DataResult<String> getStringValue(class_2520 input) {
		return input instanceof class_2519 string ? DataResult.success(string.method_10714()) : DataResult.error("Not a string: " + input);
	}

	public DataResult<Number> getNumberValue(class_2520 input) {
		return input instanceof class_2514 number ? DataResult.success(number.method_10702()) : DataResult.error("Not a number: " + input);
	}
}
