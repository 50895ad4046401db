package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

// Stand-in for Minecraft's brain (class_4095): the memories of a brain-driven mob; not the game's code, only what
// ssc-extras uses. Only registered memory modules hold values; the brain's tasks are not simulated.
public class class_4095<E extends class_1309> {
	private final Map<class_4140<?>, Optional<?>> memories = new HashMap<>();

	public class_4095(class_4140<?>... registered) {
		for (class_4140<?> type : registered) memories.put(type, Optional.empty());
	}

	public boolean method_18896(class_4140<?> type) { return memories.getOrDefault(type, Optional.empty()).isPresent(); }

	public boolean method_18876(class_4140<?> type, class_4141 state) {
		Optional<?> value = memories.get(type);
		if (value == null) return false;
		return state == class_4141.field_18458 || state == (value.isPresent() ? class_4141.field_18456 : class_4141.field_18457);
	}

	public <U> boolean method_29519(class_4140<U> type, U value) {
		return this.method_46873(type).map(present -> Objects.equals(present, value)).orElse(false);
	}

	@SuppressWarnings("unchecked")
	public <U> Optional<U> method_46873(class_4140<U> type) { return (Optional<U>) memories.getOrDefault(type, Optional.empty()); }

	public <U> void method_18878(class_4140<U> type, U value) {
		if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value));
	}

	public <U> void method_18875(class_4140<U> type) { this.method_18878(type, null); }
}
