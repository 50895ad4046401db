package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

// Stand-in for Minecraft's persistent state manager (class_26); not the game's code, only what ssc-extras uses.
// Hands out one state per id; method_125 saves the dirty ones as NBT, from which a later lookup reads them.
public class class_26 {
	private final Map<String, class_18> loaded = new HashMap<>();
	private final Map<String, class_2487> saved = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T extends class_18> T method_17924(Function<class_2487, T> reader, Supplier<T> creator, String id) {
		class_18 state = loaded.get(id);
		if (state == null) {
			class_2487 nbt = saved.get(id);
			state = nbt != null ? reader.apply(nbt.method_10562("data")) : creator.get();
			loaded.put(id, state);
		}
		return (T) state;
	}

	public void method_125() {
		loaded.forEach((id, state) -> {
			if (!state.method_79()) return;
			class_2487 nbt = new class_2487();
			nbt.method_10566("data", state.method_75(new class_2487()));
			saved.put(id, nbt);
			state.method_78(false);
		});
	}
}
