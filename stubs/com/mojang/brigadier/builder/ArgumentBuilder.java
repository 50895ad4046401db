package com.mojang.brigadier.builder;

// Stand-in for Brigadier's ArgumentBuilder (builds a command node with its children, requirement and command);
// not Mojang's code, only what ssc-extras and the host use.

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
	private final List<CommandNode<S>> arguments = new ArrayList<>();
	private Command<S> command;
	private Predicate<S> requirement = source -> true;

	protected abstract T getThis();

	public abstract CommandNode<S> build();

	public T then(ArgumentBuilder<S, ?> argument) {
		arguments.add(argument.build());
		return getThis();
	}

	public T executes(Command<S> command) {
		this.command = command;
		return getThis();
	}

	public T requires(Predicate<S> requirement) {
		this.requirement = requirement;
		return getThis();
	}

	public Command<S> getCommand() { return command; }
	public Predicate<S> getRequirement() { return requirement; }

	protected <N extends CommandNode<S>> N withChildren(N node) {
		for (CommandNode<S> argument : arguments) {
			node.addChild(argument);
		}
		return node;
	}
}
