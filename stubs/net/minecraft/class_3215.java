package net.minecraft;

// Stand-in for Minecraft's server chunk manager (class_3215); not the game's code, only what ssc-extras uses.
// Every chunk of the stand-in world is loaded; each position gets one chunk object.

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.datafixers.util.Either;

public class class_3215 {
	private final class_3218 world;
	private final Map<Long, class_2818> chunks = new HashMap<>();
	private final class_2794 generator = new class_2794();

	public class_3215(class_3218 world) {
		this.world = world;
	}

	// The world's chunk generator.
	public class_2794 method_12129() {
		return generator;
	}

	public class_2818 method_21730(int chunkX, int chunkZ) {
		class_1923 pos = new class_1923(chunkX, chunkZ);
		return chunks.computeIfAbsent(pos.method_8324(), key -> new class_2818(world, pos));
	}

	// Every chunk is loaded: the future is done at once with the chunk.
	private CompletableFuture<Either<class_2791, class_3193.class_3724>> method_14134(int chunkX, int chunkZ, class_2806 leastStatus, boolean create) {
		return CompletableFuture.completedFuture(Either.left(this.method_21730(chunkX, chunkZ)));
	}
}
