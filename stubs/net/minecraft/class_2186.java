package net.minecraft;

// Stand-in for Minecraft's entity argument type (class_2186): parses an entity selector (@s, @p, @a, @e or a
// player name); not the game's code, only what ssc-extras's commands use.

import java.util.Collection;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<class_2300> {
	private class_2186() {
	}

	public static class_2186 method_9308() {
		return new class_2186();
	}

	public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		return context.getArgument(name, class_2300.class).getPlayers(context.getSource());
	}

	@Override
	public class_2300 parse(StringReader reader) throws CommandSyntaxException {
		if (reader.canRead() && reader.peek() == '@') {
			reader.skip();
			if (!reader.canRead() || "spae".indexOf(reader.peek()) < 0) {
				throw reader.error("Unknown selector type");
			}
			return new class_2300(reader.read(), null);
		}
		String name = reader.readUnquotedString();
		if (name.isEmpty()) {
			throw reader.error("Invalid name or UUID");
		}
		return new class_2300((char) 0, name);
	}
}
