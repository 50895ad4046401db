package welsario.events.farm;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import welsario.structures.farm.FarmSite;

/** Test fixture: lets tests of other packages volunteer a player at a generated farm. */
public final class FarmVolunteersTestAccess {
	private FarmVolunteersTestAccess() {
	}

	/**
	 * Forwards to the package-private helper in FarmVolunteersTest.
	 */
	public static FarmSite volunteer(MinecraftServer server, class_3222 player) {
		return FarmVolunteersTest.volunteer(server, player);
	}
}
