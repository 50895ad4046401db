/*
 * Covers the combat rules of RuneboundGuardian stages; guardian() turns the first player into
 * FORMS[stage] and runs one tick. A stage 1 attack on a villager must be refused. So must a stage
 * 2 attack on a zombie with the held item, and both targets keep full health. From stage 2, a
 * burning source that hurts an untransformed player must be rejected. At stage 3, four points of
 * magic damage must heal four and raise energy. A hurt stage 2 guardian using a stack of two items
 * must gain one health and keep one item.
 */
package welsario.entities.guardian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_8110;
import net.minecraft.class_8111;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

class GuardianCombatTest {
	private static class_3222 guardian(MinecraftServer server, int stage) {
		class_3222 player = server.method_3760().method_14571().get(0);
		TransformManager.immediatelyTransform(player, RuneboundGuardian.FORMS[stage]);
		server.standIn$tick(1);
		return player;
	}

	@Test
	void aStageOneGuardianCannotHurtAVillager() {
		MinecraftServer server = Main.start(false);
		class_3222 player = guardian(server, 1);
		class_3218 world = server.method_30002();
		class_1646 villager = new class_1646(class_1299.field_6077, world);
		villager.method_5814(1, 64, 1);
		world.method_8649(villager);
		// The attack must return class_1269.field_5814, and the villager's method_6032 must still
		// equal method_6063, so no damage got through.
		assertEquals(class_1269.field_5814, player.field_13987.standIn$attackEntity(villager));
		assertEquals(villager.method_6063(), villager.method_6032());
	}

	@Test
	void aStageTwoGuardianCannotStrikeWithASword() {
		MinecraftServer server = Main.start(false);
		class_3222 player = guardian(server, 2);
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8528));
		class_1588 zombie = class_1299.field_6051.method_5883(server.method_30002());
		server.method_30002().method_8649(zombie);
		// The zombie is never moved, and the same refused result and unchanged health are expected
		// as for the villager.
		assertEquals(class_1269.field_5814, player.field_13987.standIn$attackEntity(zombie));
		assertEquals(zombie.method_6063(), zombie.method_6032());
	}

	@Test
	void fromStageTwoBurningDoesNoHarm() {
		MinecraftServer server = Main.start(false);
		class_1282 burning = new class_1282(server.method_30611().method_30530(class_7924.field_42534).method_40290(class_8111.field_42338));
		class_3222 human = server.method_3760().method_14571().get(0);
		// Control case: before any transform the same source is accepted, so the false result
		// below comes from the stage 2 form.
		assertTrue(human.method_5643(burning, 2));
		class_3222 player = guardian(server, 2);
		float health = player.method_6032();
		assertFalse(player.method_5643(burning, 2));
		assertEquals(health, player.method_6032());
	}

	@Test
	void aStageThreeGuardianAbsorbsMagicAsEnergy() {
		MinecraftServer server = Main.start(false);
		server.method_30002().method_29199(18000);
		class_3222 player = guardian(server, 3);
		RuneboundGuardian.state(player).energy = 50;
		float health = player.method_6032();
		// The damage type is looked up in the registry under the key magic.
		class_5321<class_8110> magic = class_5321.method_29179(class_7924.field_42534, new class_2960("magic"));
		player.method_5643(new class_1282(server.method_30611().method_30530(class_7924.field_42534).method_40290(magic)), 4);
		// Damage 4 must turn into healing 4 and 8 energy, two per point: 50 + 4 × 2 = 58, within
		// 0.1.
		assertEquals(health + 4, player.method_6032());
		assertEquals(58, RuneboundGuardian.state(player).energy, 0.1);
	}

	@Test
	void aHurtGuardianEatsACobblestoneForAPointOfHealth() {
		MinecraftServer server = Main.start(false);
		class_3222 player = guardian(server, 2);
		// Health is set to 10 so the single point gained shows as 11; at full health there would
		// be no room for it.
		player.method_6033(10);
		player.method_6122(class_1268.field_5808, new class_1799(class_1802.field_20412, 2));
		player.field_13974.method_14256(player, player.method_37908(), player.method_6047(), class_1268.field_5808);
		// 40 ticks let the use finish before health and stack size are read.
		server.standIn$tick(40);
		assertEquals(11, player.method_6032());
		// One of the two items is used up for the single point of health.
		assertEquals(1, player.method_6047().method_7947());
	}
}
