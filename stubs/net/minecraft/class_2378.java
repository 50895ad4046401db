package net.minecraft;

// Stand-in for Minecraft's registry (class_2378); not the game's code, only what ssc-extras uses.
// Entries by id and ids by entry, in registration order; tags are sets of entries that the host fills
// from data with standIn$bindTag. A registry with a default id answers unknown ids with that entry.

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.event.registry.RegistryEntryAddedCallback;

public class class_2378<T> implements Iterable<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final class_2960 defaultId;
	private final Map<class_2960, T> byId = new LinkedHashMap<>();
	private final Map<T, class_2960> ids = new IdentityHashMap<>();
	private final Map<class_2960, class_6880.class_6883<T>> references = new HashMap<>();
	private final Map<class_6862<T>, Set<T>> tags = new HashMap<>();

	public class_2378(class_5321<? extends class_2378<T>> key, class_2960 defaultId) { this.key = key; this.defaultId = defaultId; }
	public class_2378(class_5321<? extends class_2378<T>> key) { this(key, null); }

	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		registry.add(id, entry);
		return entry;
	}

	private synchronized void add(class_2960 id, T entry) {
		if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + key.method_29177());
		if (ids.containsKey(entry)) throw new IllegalStateException("Adding duplicate value '" + entry + "' to registry " + key.method_29177());
		byId.put(id, entry);
		ids.put(entry, id);
		reference(class_5321.method_29179(key, id)).value = entry;
		RegistryEntryAddedCallback.event(this).invoker().onEntryAdded(byId.size() - 1, id, entry);
	}

	public class_5321<? extends class_2378<T>> method_30517() { return key; }
	public class_2960 method_10221(T entry) { class_2960 id = ids.get(entry); return id == null ? defaultId : id; }
	public T method_10223(class_2960 id) { T entry = id == null ? null : byId.get(id); return entry == null && defaultId != null ? byId.get(defaultId) : entry; }
	public boolean method_10250(class_2960 id) { return byId.containsKey(id); }
	public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }

	// The entry under the key; a key nothing is registered under is an error, as in the game.
	public synchronized class_6880.class_6883<T> method_40290(class_5321<T> entryKey) {
		if (!byId.containsKey(entryKey.method_29177())) throw new IllegalStateException("Missing key in " + key.method_29177() + ": " + entryKey.method_29177());
		return reference(entryKey);
	}

	private synchronized class_6880.class_6883<T> reference(class_5321<T> entryKey) {
		return references.computeIfAbsent(entryKey.method_29177(), id -> new class_6880.class_6883<>(this, entryKey));
	}

	public class_6880<T> method_47983(T entry) {
		class_2960 id = ids.get(entry);
		if (id == null) throw new IllegalStateException("Trying to get an entry of an unregistered value " + entry + " in " + key.method_29177());
		return references.get(id);
	}

	public Stream<class_6880.class_6883<T>> method_40270() { return byId.keySet().stream().map(references::get); }

	// Host API: replace the members of a tag (nested tags already resolved), read them, list an entry's tags.
	public synchronized void standIn$bindTag(class_6862<T> tag, Collection<? extends T> entries) { tags.put(tag, new LinkedHashSet<>(entries)); }
	public synchronized Set<T> standIn$tag(class_6862<T> tag) { return Collections.unmodifiableSet(tags.getOrDefault(tag, Set.of())); }
	synchronized Stream<class_6862<T>> standIn$tagsOf(T entry) { return tags.entrySet().stream().filter(e -> e.getValue().contains(entry)).map(Map.Entry::getKey).toList().stream(); }
	public String toString() { return "Registry[" + key.method_29177() + "]"; }
}
