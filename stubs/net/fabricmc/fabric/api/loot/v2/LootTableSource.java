package net.fabricmc.fabric.api.loot.v2;

// Stand-in for Fabric API's LootTableSource; not Fabric's code, only what ssc-extras uses. Where a loot table
// came from: the tables of the class path are the game's (namespace minecraft) or a mod's.
public enum LootTableSource {
	VANILLA(true),
	MOD(true),
	DATA_PACK(false),
	REPLACED(false);

	private final boolean builtin;

	LootTableSource(boolean builtin) {
		this.builtin = builtin;
	}
}
