package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for Brigadier's CommandContext (the source and the parsed arguments of a command being run);
// not Mojang's code, only what ssc-extras and the host use.
public class CommandContext<S> {
	private final S source;
	private final Map<String, Object> arguments;

	public CommandContext(S source, Map<String, Object> arguments) {
		this.source = source;
		this.arguments = new LinkedHashMap<>(arguments);
	}

	public S getSource() { return source; }

	public <V> V getArgument(String name, Class<V> clazz) {
		Object value = arguments.get(name);
		if (value == null) {
			throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
		}
		if (!clazz.isInstance(value)) {
			throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
		}
		return clazz.cast(value);
	}
}
