package net.minecraft;

import java.util.UUID;

// Stand-in for Minecraft's attribute modifier (class_1322): id, name, amount and operation; not the game's code,
// only what ssc-extras uses.
public class class_1322 {
	private final UUID id;
	private final String name;
	private final double amount;
	private final class_1323 operation;

	public class_1322(UUID id, String name, double amount, class_1323 operation) {
		this.id = id;
		this.name = name;
		this.amount = amount;
		this.operation = operation;
	}

	public class_1322(String name, double amount, class_1323 operation) {
		this(UUID.randomUUID(), name, amount, operation);
	}

	public UUID method_6189() { return id; }
	public double method_6186() { return amount; }
	public class_1323 method_6182() { return operation; }

	@Override
	public boolean equals(Object o) { return o instanceof class_1322 other && other.id.equals(id); }

	@Override
	public int hashCode() { return id.hashCode(); }

	@Override
	public String toString() { return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}"; }

	// Addition adds to the base; multiply-total multiplies the result by (1 + amount).
	public enum class_1323 {
		field_6328,
		field_6331
	}
}
