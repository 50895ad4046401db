package net.onixary.shapeShifterCurseFabric.util.util;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

// Stand-in for Shape Shifter Curse's ICachedDataMap (per-entity data made on first use); not SSC's code, only what
// ssc-extras uses. An entry marked dirty is made afresh on its next get.
public interface ICachedDataMap<K, E, V> {
	V get(E entity);

	void setDirtyA(E entity);

	void clear();

	final class Cached<K, E, V> implements ICachedDataMap<K, E, V> {
		private final Function<E, K> key;
		private final Function<E, V> factory;
		private final Map<K, V> values = new ConcurrentHashMap<>();
		private final Set<K> dirty = ConcurrentHashMap.newKeySet();

		public Cached(Function<E, K> key, Function<E, V> factory) {
			this.key = key;
			this.factory = factory;
		}

		public V get(E entity) {
			K id = key.apply(entity);
			if (dirty.remove(id)) values.remove(id);
			return values.computeIfAbsent(id, k -> factory.apply(entity));
		}

		public void setDirtyA(E entity) {
			dirty.add(key.apply(entity));
		}

		public void clear() {
			values.clear();
			dirty.clear();
		}
	}
}
