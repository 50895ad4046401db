package com.mojang.brigadier.tree;

import java.util.Map;

import com.mojang.brigadier.StringReader;

// Stand-in for Brigadier's RootCommandNode (the nameless top of a dispatcher's tree); not Mojang's code.
public class RootCommandNode<S> extends CommandNode<S> {
	public RootCommandNode() {
		super(null, source -> true);
	}

	@Override
	public String getName() { return ""; }

	@Override
	public void parse(StringReader reader, Map<String, Object> arguments) {
	}
}
