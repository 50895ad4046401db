/*
 * Parses a typed, named argument; unlike Brigadier, it checks the trailing separator itself and
 * stores bare values, not parsed ranges.
 */
package com.mojang.brigadier.tree;

// Stand-in for Brigadier's ArgumentCommandNode (a named argument parsed by its type); not Mojang's code.

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
	private final String name;
	private final ArgumentType<T> type;

	public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement) {
		super(command, requirement);
		this.name = name;
		this.type = type;
	}

	@Override
	public String getName() { return name; }

	@Override
	public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
		int start = reader.getCursor();
		T value = type.parse(reader);
		if (reader.canRead() && reader.peek() != ' ') {
			CommandSyntaxException error = reader.error("Expected whitespace to end one argument, but found trailing data");
			reader.setCursor(start);
			throw error;
		}
		arguments.put(name, value);
	}
}
