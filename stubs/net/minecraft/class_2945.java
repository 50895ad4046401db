package net.minecraft;

// Stand-in for Minecraft's data tracker (class_2945); not the game's code, only what ssc-extras uses.
// Keys are registered per entity class (ids continue those of the superclasses); an entity starts
// tracking its keys in method_5693, and setting a changed value calls the entity's method_5674. The changed values
// reach a client's copy of the entity when it syncs (standIn$sendChanges).

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class class_2945 {
	private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();
	private final class_1297 entity;
	private final Map<Integer, Object> values = new HashMap<>();
	private final Map<Integer, class_2940<?>> keys = new HashMap<>();
	private final Set<Integer> changed = new HashSet<>();

	public class_2945(class_1297 entity) {
		this.entity = entity;
	}

	public static synchronized <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
		int id = 0;
		for (Class<?> c = entityClass; c != null; c = c.getSuperclass()) {
			Integer next = NEXT_IDS.get(c);
			if (next != null) {
				id = next;
				break;
			}
		}
		if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
		NEXT_IDS.put(entityClass, id + 1);
		return new class_2940<>(id, handler);
	}

	public <T> void method_12784(class_2940<T> key, T value) {
		if (values.containsKey(key.method_12713())) throw new IllegalArgumentException("Duplicate id value for " + key.method_12713() + "!");
		values.put(key.method_12713(), value);
		keys.put(key.method_12713(), key);
	}

	public boolean method_51696(class_2940<?> key) { return values.containsKey(key.method_12713()); }

	@SuppressWarnings("unchecked")
	public <T> T method_12789(class_2940<T> key) {
		if (!values.containsKey(key.method_12713())) throw new IllegalArgumentException("Could not find key " + key + " for " + entity.getClass());
		return (T) values.get(key.method_12713());
	}

	public <T> void method_12778(class_2940<T> key, T value) { this.method_49743(key, value, false); }

	public <T> void method_49743(class_2940<T> key, T value, boolean force) {
		Object old = this.method_12789(key);
		if (force || !Objects.equals(old, value)) {
			values.put(key.method_12713(), value);
			changed.add(key.method_12713());
			entity.method_5674(key);
		}
	}

	/** Stand-in hook: the values changed since the last call reach the other tracker (a client's copy of the entity). */
	public void standIn$sendChanges(class_2945 copy) {
		for (Integer id : changed) {
			// A value the copy already holds is skipped silently; Minecraft's client calls
			// method_5674 for every entry it receives.
			if (!copy.values.containsKey(id) || Objects.equals(copy.values.get(id), values.get(id))) continue;
			copy.values.put(id, values.get(id));
			copy.entity.method_5674(copy.keys.get(id));
		}
		changed.clear();
	}
}
