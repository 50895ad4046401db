package com.mojang.serialization;

// Stand-in for DataFixerUpper's DynamicLike: a read-only view over a value of some data format, read through
// its DynamicOps; not Mojang's code, only what ssc-extras uses.
public class DynamicLike<T> {
	private final DynamicOps<T> ops;
	private final DataResult<T> value;

	public DynamicLike(DynamicOps<T> ops, T value) {
		this(ops, DataResult.success(value));
	}

	private DynamicLike(DynamicOps<T> ops, DataResult<T> value) {
		this.ops = ops;
		this.value = value;
	}

	public DynamicLike<T> get(String key) {
		return new DynamicLike<>(ops, value.result().map(input -> ops.get(input, key))
				.orElseGet(() -> DataResult.error("No value to read " + key + " from")));
	}

	public DataResult<String> asString() {
		return value.result().map(ops::getStringValue).orElseGet(() -> DataResult.error(value.error().orElse("No value")));
	}

	public DataResult<Number> asNumber() {
		return value.result().map(ops::getNumberValue).orElseGet(() -> DataResult.error(value.error().orElse("No value")));
	}
}
