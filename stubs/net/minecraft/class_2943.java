package net.minecraft;

import java.util.Optional;
import java.util.UUID;

// Stand-in for Minecraft's tracked data handlers (class_2943); not the game's code, only what ssc-extras uses.
public final class class_2943 {
	/**
	 * Unlike the game's handlers, these only hold a name: no value encoding, no registry entry.
	 */
	public static final class_2941<Byte> field_13319 = new class_2941<>("byte");
	public static final class_2941<Integer> field_13327 = new class_2941<>("int");
	public static final class_2941<Float> field_13320 = new class_2941<>("float");
	public static final class_2941<String> field_13326 = new class_2941<>("string");
	public static final class_2941<class_1799> field_13322 = new class_2941<>("item_stack");
	public static final class_2941<Boolean> field_13323 = new class_2941<>("boolean");
	public static final class_2941<Optional<UUID>> field_13313 = new class_2941<>("optional_uuid");
	public static final class_2941<class_2487> field_13318 = new class_2941<>("nbt_compound");
	public static final class_2941<Optional<class_4208>> field_38825 = new class_2941<>("optional_global_pos");

	private class_2943() {
	}
}
