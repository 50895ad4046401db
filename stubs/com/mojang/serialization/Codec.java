package com.mojang.serialization;

import java.util.function.Supplier;

// Stand-in for DataFixerUpper's Codec (a value to and from a data format); not Mojang's code.
public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	// A codec that reads any value as a new value from the supplier (it is not written to data here).
	static <A> Codec<A> unit(Supplier<A> value) {
		return new Codec<>() {
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return DataResult.error("Units are not written to data here"); }

			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return DataResult.success(value.get()); }
		};
	}
}
