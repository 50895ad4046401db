package com.mojang.brigadier.exceptions;

// Stand-in for Brigadier's CommandSyntaxException (a command line that cannot be parsed or run, with the place
// where it failed); not Mojang's code, only what ssc-extras and the host use.
public class CommandSyntaxException extends Exception {
	private final int cursor;

	public CommandSyntaxException(String message, String input, int cursor) {
		super(input == null || cursor < 0 ? message : message + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]");
		this.cursor = cursor;
	}

	public CommandSyntaxException(String message) {
		this(message, null, -1);
	}

	public int getCursor() { return cursor; }
}
