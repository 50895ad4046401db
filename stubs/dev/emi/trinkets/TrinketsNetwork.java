package dev.emi.trinkets;

import net.minecraft.class_2960;

// Stand-in for Trinkets' TrinketsNetwork; not the library's code: the id of the packet syncing trinket slots to the client.
public final class TrinketsNetwork {
	public static final class_2960 SYNC_INVENTORY = new class_2960("trinkets", "sync_inventory");

	private TrinketsNetwork() {
	}
}
