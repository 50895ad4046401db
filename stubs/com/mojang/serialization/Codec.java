package com.mojang.serialization;

// Stand-in for DataFixerUpper's Codec (a value to and from a data format); not Mojang's code.
public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
