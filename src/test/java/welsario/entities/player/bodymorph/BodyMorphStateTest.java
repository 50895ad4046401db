/*
 * Checks how body-morph progress is kept and reset. Using Stretchers.SPINE from the main hand for
 * 6000 ticks must bring tail progress to 1200, send body_morph.tail.5, and survive a relog. With
 * RESPAWN_RESET_QUAD on, a player with 12000 on the tail and trainer morph 3 dies. The player must
 * respawn with tail 0 but still have 12000 on LEFT_ARM's TrainerMorphs.SHAPE.
 */
package welsario.entities.player.bodymorph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.config.WelsaRioGameRules;
import welsario.entities.player.training.TrainerMorphs;
import welsario.entities.player.training.TrainerState;
import welsario.items.morph.Stretchers;

class BodyMorphStateTest {
	@Test
	void aWornSpineStretcherGrowsTheTailToFivePercentAndARelogKeepsIt() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		player.method_6122(class_1268.field_5808, new class_1799(Stretchers.SPINE));
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		// 6000 ticks give 1200, which is one unit per 5 ticks. MorphTrainingTest reaches the same
		// 1200 tenfold and fortyfold faster.
		server.standIn$tick(6000);
		java.util.List<class_2561> messages = player.standIn$messages();
		assertEquals("message.ssc-extras.body_morph.tail.5", ((class_2588) messages.get(messages.size() - 1).method_10851()).method_11022());
		assertEquals(1200, BodyMorphState.get(player).progress(BodyParts.TAIL, Stretchers.TAIL_SHAPE));
		class_2487 saved = player.method_5647(new class_2487());
		server.method_3760().standIn$disconnect(player);
		class_3222 back = server.method_3760().standIn$join(player.method_7334(), true);
		back.method_5651(saved);
		assertEquals(1200, BodyMorphState.get(back).progress(BodyParts.TAIL, Stretchers.TAIL_SHAPE));
	}

	@Test
	void deathKeepsOnlyTheShapesThatSurviveIt() {
		MinecraftServer server = Main.start(false);
		// The game rule is switched on before the death, so the respawn follows the reset path.
		server.method_3767().method_20746(WelsaRioGameRules.RESPAWN_RESET_QUAD).method_20758(true, server);
		class_3222 player = server.method_3760().method_14571().get(0);
		BodyMorphs.set(player, Map.of(BodyParts.TAIL, Stretchers.TAIL_SHAPE), 12000);
		// quad(12000, 12000) and morph(3) set up the trainer state whose arm shape must outlive
		// death.
		TrainerState.get(player).quad(12000, 12000);
		TrainerState.get(player).morph(3);
		// A 1000-point hit serves as the death, and the respawned player is the one that
		// method_14556 returns.
		player.method_5643(player.method_48923().method_51847(), 1000);
		class_3222 respawned = server.method_3760().method_14556(player, false);
		assertEquals(0, BodyMorphState.get(respawned).progress(BodyParts.TAIL, Stretchers.TAIL_SHAPE));
		assertEquals(12000, BodyMorphState.get(respawned).progress(BodyParts.LEFT_ARM, TrainerMorphs.SHAPE));
	}
}
