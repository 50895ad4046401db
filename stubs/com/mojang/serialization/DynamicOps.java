package com.mojang.serialization;

// Stand-in for DataFixerUpper's DynamicOps: how a DynamicLike reads the data format it wraps (e.g. NBT, JSON);
// not Mojang's code, only what ssc-extras's reads need.
public interface DynamicOps<T> {
	DataResult<T> get(T input, String key);

	DataResult<String> getStringValue(T input);

	DataResult<Number> getNumberValue(T input);
}
