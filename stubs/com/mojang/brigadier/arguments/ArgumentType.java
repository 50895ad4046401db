package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

// Stand-in for Brigadier's ArgumentType (parses one argument of a command line); not Mojang's code.
public interface ArgumentType<T> {
	T parse(StringReader reader) throws CommandSyntaxException;
}
