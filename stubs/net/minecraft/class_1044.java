package net.minecraft;

// Stand-in for Minecraft's abstract texture (class_1044); not the game's code, only what ssc-extras uses.
public abstract class class_1044 implements AutoCloseable {
	public void close() {
	}
}
