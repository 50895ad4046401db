/*
 * Checks that eating clawthorn starts claw growth, and that full claws make a punch deal four
 * times the bare-hand damage. It also checks that clawthorn crafted with a dye keeps the dye's
 * colour. The punch helper measures the health a second player loses from one attack, so damage
 * before and after growth can be compared.
 */
package welsario.items.morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1714;
import net.minecraft.class_1767;
import net.minecraft.class_1769;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import welsario.entities.player.bodymorph.Claws;
import welsario.entities.player.bodymorph.MorphTraining;

class ClawthornTest {
	/**
	 * Waits 40 ticks before every hit so both measured punches start after the same pause. Returns
	 * the target's health before the hit minus its health after.
	 */
	private static float punch(MinecraftServer server, class_3222 player, class_3222 target) {
		server.standIn$tick(40);
		float before = target.method_6032();
		player.field_13987.standIn$attackEntity(target);
		return before - target.method_6032();
	}

	@Test
	void eatenClawthornGrowsClawsThatPunchHarder() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// A second joined player serves as the target.
		class_3222 target = server.method_3760().standIn$join(new GameProfile(UUID.randomUUID(), "Target"), false);
		float bare = punch(server, player, target);
		player.method_6122(class_1268.field_5808, new class_1799(Clawthorn.ITEM));
		// Starts eating the clawthorn. The 40 ticks after it let eating finish, after which the
		// growing effect must be active.
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		server.standIn$tick(40);
		assertTrue(player.method_6059(Claws.GROWING));
		// Morphable at amplifier 2 with duration -1, which does not run out, lets growth advance.
		// 600 ticks later hand growth must be exactly 1.0.
		player.method_6092(new class_1293(MorphTraining.MORPHABLE, -1, 2));
		server.standIn$tick(600);
		assertEquals(1.0F, Claws.handGrowth(player));
		// Health is reset to maximum so the second punch is measured from the same start as the
		// first.
		target.method_6033(target.method_6063());
		// Full claws must deal four times the bare damage, within 1e-4. For example, a bare loss
		// of 1.0 must become 4.0.
		assertEquals(4 * bare, punch(server, player, target), 1e-4);
	}

	@Test
	void clawthornAndADyeCraftIntoDyedClawthorn() {
		MinecraftServer server = Main.start(false);
		class_3222 player = server.method_3760().method_14571().get(0);
		// Slot 0 of the crafting handler is the result, and slots 1 and 2 are the first two grid
		// cells. The result is read without taking it.
		class_1714 table = new class_1714(1, player.method_31548());
		table.method_7611(1).method_48931(new class_1799(Clawthorn.ITEM));
		// The dye is built with colour value 0xFF0000, and the crafted clawthorn must report that
		// exact colour.
		table.method_7611(2).method_48931(new class_1799(new class_1769(new class_1767(0xFF0000), new class_1792.class_1793())));
		class_1799 result = table.method_7611(0).method_7677();
		assertTrue(result.method_31574(Clawthorn.ITEM));
		assertEquals(0xFF0000, Clawthorn.ITEM.method_7800(result));
	}
}
