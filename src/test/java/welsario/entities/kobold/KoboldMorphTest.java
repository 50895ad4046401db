/*
 * Checks how grown kobold body rows decide a player's form when the player joins again. Rows are
 * edited up to KoboldMorph.MAX, and the player is disconnected and rejoined. The form that
 * FormUtils then reports is compared with the one KoboldMorph picks from the rebuilt body.
 */
package welsario.entities.kobold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;

class KoboldMorphTest {
	/**
	 * The ten row names passed to KoboldMorph.edit. The first test grows every one of them to MAX.
	 */
	private static final List<String> ROWS = List.of("head", "neck", "arms", "legs", "tail", "hands", "feet", "nails", "pads", "torso");

	/**
	 * Returns the player object that the join creates. Callers must go on with that object,
	 * because the one passed in belongs to the disconnected session.
	 */
	private static class_3222 relog(MinecraftServer server, class_3222 player) {
		server.method_3760().standIn$disconnect(player);
		return server.method_3760().standIn$join(player.method_7334(), true);
	}

	@Test
	void aPlayerWhoseKoboldRowsAreAllGrownIsAKoboldWhenHeJoinsAgain() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Every edit must report success, or the rejoin check would run on a body that was only
		// partly grown.
		for (String row : ROWS) assertTrue(KoboldMorph.edit(player, row, KoboldMorph.MAX));
		class_3222 rejoined = relog(server, player);
		// The expected form is found from the rejoined body: build it, take the nearest shape,
		// then look that up in BODIES.
		assertSame(KoboldMorph.BODIES.get(KoboldMorph.nearest(KoboldMorph.build(rejoined))), FormUtils.getPlayerForm(rejoined));
		// The rejoined player's height must come out at 1.48, within 0.01.
		assertEquals(1.48F, rejoined.method_17682(), 0.01F);
	}

	@Test
	void aHalfGrownBodyIsPartialAndLeavingTheKoboldFormsDropsItsParts() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		assertTrue(KoboldMorph.edit(player, "tail", KoboldMorph.MAX));
		// player is reassigned because the old reference belongs to the closed session. With only
		// the tail at MAX, the form must be KoboldMorph.PARTIAL.
		player = relog(server, player);
		assertSame(KoboldMorph.PARTIAL, FormUtils.getPlayerForm(player));
		TransformManager.immediatelyTransform(player, RegPlayerForms.ORIGINAL_SHIFTER);
		// After the transform to ORIGINAL_SHIFTER, the tail's units read from the player's
		// BodyMorphState must be zero.
		assertEquals(0, KoboldMorph.units(BodyMorphState.get(player), BodyParts.TAIL));
	}
}
