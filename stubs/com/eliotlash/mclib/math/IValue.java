package com.eliotlash.mclib.math;

// Stand-in for mclib's IValue (a number of a Molang expression, as GeckoLib ships it); not mclib's code, only what ssc-extras uses.
@FunctionalInterface
public interface IValue {
	double get();
}
