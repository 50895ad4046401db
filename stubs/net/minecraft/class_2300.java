package net.minecraft;

// Stand-in for Minecraft's entity selector (class_2300): @s, @p, @a, @e or a player name, resolved against a
// command source's server when the command runs; not the game's code, only what ssc-extras's commands need.

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2300 {
	private final char kind;
	private final String playerName;

	// kind is 's', 'p', 'a' or 'e'; 0 with a player name.
	public class_2300(char kind, String playerName) {
		this.kind = kind;
		this.playerName = playerName;
	}

	public List<class_3222> getPlayers(class_2168 source) throws CommandSyntaxException {
		List<class_3222> players = new ArrayList<>();
		switch (kind) {
			case 's' -> {
				if (source.method_9228() instanceof class_3222 player) {
					players.add(player);
				}
			}
			case 'p' -> all(source).stream()
					.filter(player -> source.method_9225() == null || player.method_37908() == source.method_9225())
					.min(Comparator.comparingDouble(player -> player.method_19538().method_1025(source.method_9222())))
					.ifPresent(players::add);
			case 'a', 'e' -> players.addAll(all(source));
			default -> all(source).stream().filter(player -> player.method_7334().getName().equals(playerName)).findFirst().ifPresent(players::add);
		}
		if (players.isEmpty()) {
			throw new CommandSyntaxException("No player was found");
		}
		return players;
	}

	private static List<class_3222> all(class_2168 source) {
		return source.method_9211().method_3760().method_14571();
	}
}
