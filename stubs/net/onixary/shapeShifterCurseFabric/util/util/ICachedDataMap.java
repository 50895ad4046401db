package net.onixary.shapeShifterCurseFabric.util.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

// Stand-in for Shape Shifter Curse's ICachedDataMap; not SSC's code: values computed per owner (a player) and kept
// under the owner's key until marked dirty, when the next get computes them again.
public class ICachedDataMap<K, P, V> {
	private final Function<P, K> key;
	private final Function<P, V> compute;
	private final Map<K, V> values = new HashMap<>();
	private final Set<K> dirty = new HashSet<>();

	public ICachedDataMap(Function<P, K> key, Function<P, V> compute) {
		this.key = key;
		this.compute = compute;
	}

	public V get(P owner) {
		K k = key.apply(owner);
		if (dirty.remove(k) || !values.containsKey(k)) values.put(k, compute.apply(owner));
		return values.get(k);
	}

	public void setDirtyA(P owner) {
		dirty.add(key.apply(owner));
	}

	public void clear() {
		values.clear();
		dirty.clear();
	}
}
