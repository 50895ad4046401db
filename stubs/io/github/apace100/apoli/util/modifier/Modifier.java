package io.github.apace100.apoli.util.modifier;

// Stand-in for Apoli's Modifier; not Apoli's code: an operation and an amount applied to a value.
// JSON: {"operation": "addition" | "multiply_base" | "multiply_total", "amount": <number>}.

import com.google.gson.JsonObject;

import io.github.apace100.calio.data.SerializableDataType;

import java.util.Locale;

public class Modifier {
	public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

	public static final SerializableDataType<Modifier> DATA_TYPE = new SerializableDataType<>(json -> {
		JsonObject object = json.getAsJsonObject();
		return new Modifier(Operation.valueOf(object.get("operation").getAsString().toUpperCase(Locale.ROOT)), object.get("amount").getAsDouble());
	});

	private final Operation operation;
	private final double amount;

	public Modifier(Operation operation, double amount) {
		this.operation = operation;
		this.amount = amount;
	}

	public Operation getOperation() {
		return operation;
	}

	public double getAmount() {
		return amount;
	}
}
