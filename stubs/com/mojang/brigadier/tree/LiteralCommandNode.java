package com.mojang.brigadier.tree;

// Stand-in for Brigadier's LiteralCommandNode (a fixed word); not Mojang's code.

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
	private final String literal;

	public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
		super(command, requirement);
		this.literal = literal;
	}

	@Override
	public String getName() { return literal; }

	@Override
	public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
		int start = reader.getCursor();
		if (!reader.readWord().equals(literal)) {
			reader.setCursor(start);
			// Brigadier instead throws its "Expected literal" error and records the matched node
			// in the context builder.
			throw reader.error("Unknown or incomplete command");
		}
	}
}
