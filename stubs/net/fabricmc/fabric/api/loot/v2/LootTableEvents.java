package net.fabricmc.fabric.api.loot.v2;

// Stand-in for Fabric API's LootTableEvents (loot v2); not Fabric's code, only what ssc-extras uses.
// MODIFY is fired by the data loading (StandInDataPacks) for each loot table it reads, with the table's builder,
// before the table is built.

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_52;
import net.minecraft.class_60;

public final class LootTableEvents {
	private LootTableEvents() {
	}

	public static final Event<Modify> MODIFY = EventFactory.createArrayBacked(Modify.class, listeners -> (resourceManager, lootManager, id, tableBuilder, source) -> {
		for (Modify listener : listeners) listener.modifyLootTable(resourceManager, lootManager, id, tableBuilder, source);
	});

	@FunctionalInterface
	public interface Modify {
		void modifyLootTable(class_3300 resourceManager, class_60 lootManager, class_2960 id, class_52.class_53 tableBuilder, LootTableSource source);
	}
}
