/*
 * Checks the cursed trainer set, two QuadrupedalTrainer.MOLD and one QuadrupedalTrainer.COLLAR, in
 * three places: rolls of the simple dungeon chest table, rolls of a table nested in another, and a
 * Trashcan container that a player opens with the CURSED_LOOT_AUTO_EQUIP_UNCURSED rule on. The
 * loot tests assert on every roll of a long loop, since one roll of a random table proves little.
 */
package welsario.items.trainer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_47;
import net.minecraft.class_60;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.blocks.trashcan.Trashcan;
import welsario.blocks.trashcan.TrashcanEntity;
import welsario.config.WelsaRioGameRules;

class TrainerLootTest {
	/**
	 * Sums method_7947 over every stack that matches item, so two matching stacks of one each and
	 * a single stack of two both give 2.
	 */
	private static int count(List<class_1799> stacks, net.minecraft.class_1792 item) {
		return stacks.stream().filter(stack -> stack.method_31574(item)).mapToInt(class_1799::method_7947).sum();
	}

	@Test
	void aDungeonChestSometimesHoldsACursedTrainerSet() {
		class_60 loot = Main.start(false).standIn$lootManager();
		int sets = 0;
		for (int roll = 0; roll < 1000; roll++) {
			List<class_1799> stacks = loot.standIn$table(new class_2960("minecraft", "chests/simple_dungeon")).standIn$roll(new class_47(loot));
			assertEquals(1, count(stacks, class_1802.field_8550));
			// Rolls without a mold are skipped; a roll with any mold must hold the whole set,
			// exactly two molds and one collar, never only part of it.
			if (count(stacks, QuadrupedalTrainer.MOLD) == 0) continue;
			assertEquals(2, count(stacks, QuadrupedalTrainer.MOLD));
			assertEquals(1, count(stacks, QuadrupedalTrainer.COLLAR));
			sets++;
		}
		// With 1000 rolls, 0 would mean the set never drops and 1000 would mean it always does;
		// either one fails.
		assertTrue(sets > 0 && sets < 1000, "sets: " + sets);
	}

	@Test
	void aChestTableRolledInsideAnotherAddsNoSecondSet() {
		class_60 loot = Main.start(false).standIn$lootManager();
		for (int roll = 0; roll < 2000; roll++) {
			List<class_1799> stacks = loot.standIn$table(new class_2960("mind_test", "chests/outer")).standIn$roll(new class_47(loot));
			// Two molds make one full set, so any count above 2 means the nested table added a
			// second set.
			assertTrue(count(stacks, QuadrupedalTrainer.MOLD) <= 2);
		}
	}

	@Test
	void aCursedSetInAContainerThePlayerOpensFitsItself() {
		MinecraftServer server = Main.start(false);
		class_3218 world = server.method_30002();
		class_3222 player = server.method_3760().method_14571().get(0);
		server.method_3767().method_20746(WelsaRioGameRules.CURSED_LOOT_AUTO_EQUIP_UNCURSED).method_20758(true, server);
		class_2338 pos = new class_2338(3, 64, 3);
		world.method_8652(pos, Trashcan.BLOCK.method_9564(), 3);
		TrashcanEntity container = (TrashcanEntity) world.method_8321(pos);
		container.method_5447(0, new class_1799(QuadrupedalTrainer.MOLD));
		container.method_5447(1, new class_1799(QuadrupedalTrainer.MOLD));
		container.method_5447(2, new class_1799(QuadrupedalTrainer.COLLAR));
		player.field_13974.method_14262(player, world, class_1799.field_8037, class_1268.field_5808,
				new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
		assertTrue(QuadrupedalTrainer.fullSet(player));
		assertTrue(container.method_5442());
	}
}
