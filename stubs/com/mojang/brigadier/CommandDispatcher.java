package com.mojang.brigadier;

// Stand-in for Brigadier's CommandDispatcher: holds the registered command tree and runs a command line by
// walking it word by word; not Mojang's code, only what ssc-extras and the host use.

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
	private final RootCommandNode<S> root = new RootCommandNode<>();

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	// Runs the command the line names for the source and returns its result; unknown, incomplete or
	// wrong input, and a source that may not use the command, throw.
	public int execute(String input, S source) throws CommandSyntaxException {
		StringReader reader = new StringReader(input);
		Map<String, Object> arguments = new LinkedHashMap<>();
		Command<S> command = find(root, reader, source, arguments);
		return command.run(new CommandContext<>(source, arguments));
	}

	private Command<S> find(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
		CommandSyntaxException failure = null;
		for (CommandNode<S> child : node.getChildren()) {
			if (!child.canUse(source)) {
				continue;
			}
			int start = reader.getCursor();
			Map<String, Object> before = new LinkedHashMap<>(arguments);
			try {
				child.parse(reader, arguments);
				if (!reader.canRead()) {
					if (child.getCommand() == null) {
						throw reader.error("Unknown or incomplete command");
					}
					return child.getCommand();
				}
				reader.skip();
				return find(child, reader, source, arguments);
			} catch (CommandSyntaxException e) {
				if (failure == null || e.getCursor() > failure.getCursor()) {
					failure = e;
				}
				reader.setCursor(start);
				arguments.clear();
				arguments.putAll(before);
			}
		}
		throw failure != null ? failure : reader.error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
	}
}
