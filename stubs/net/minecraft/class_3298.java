package net.minecraft;

// Stand-in for Minecraft's resource (class_3298); not the game's code, only what ssc-extras uses.
// The contents of one file, opened on demand.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class class_3298 {
	private final Opener opener;

	public class_3298(Opener opener) {
		this.opener = opener;
	}

	public InputStream method_14482() throws IOException {
		return opener.open();
	}

	public BufferedReader method_43039() throws IOException {
		return new BufferedReader(new InputStreamReader(this.method_14482(), StandardCharsets.UTF_8));
	}

	@FunctionalInterface
	public interface Opener {
		InputStream open() throws IOException;
	}
}
