/*
 * Checks the poses a render leaves on the local player's model while the shared player is in the
 * EarthenDrake.FORMS[1] form: lying still under a strong slowness, curled up after using hay, and
 * leaning toward a pillager that is petting it. becomeADrake saves the current form and transforms
 * before each test, and restoreTheForm puts the saved form back after, each followed by a tick so
 * the client sees the change. render draws the local player once and returns the model, so each
 * test reads the angles straight after a render call.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1007;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import welsario.entities.drakes.EarthenDrake;
import welsario.events.drakes.DrakeAttention;

class DrakeSoulPoseTest {
	private IForm form;

	@BeforeEach
	void becomeADrake() {
		// Kept in the field so restoreTheForm can return the player to whatever form the previous
		// test left.
		form = FormUtils.getPlayerForm(ClientStart.player());
		TransformManager.immediatelyTransform(ClientStart.player(), EarthenDrake.FORMS[1]);
		ClientStart.tick(1);
	}

	@AfterEach
	void restoreTheForm() {
		TransformManager.immediatelyTransform(ClientStart.player(), form);
		ClientStart.tick(1);
	}

	// The player model as the local player's render left it
	private static class_591<class_742> render(class_310 client) {
		client.method_1561().method_3954(client.field_1724, 0, 0, 0, 0, 0, new class_4587(), class_4597.method_22991(new class_287(256)), 15728880);
		return ((class_1007) client.method_1561().method_3953(client.field_1724)).method_4038();
	}

	@Test
	void aRestrainedDrakeLiesOnItsBellyUntilTheRestraintEnds() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		// The soulbinding holds the drake at its bed with slowness at the restraint amplifier
		player.method_6092(new class_1293(class_1294.field_5909, 40, 245, false, false, false));
		class_591<class_742> model = render(client);
		// Both angles must match within 1.0E-4, so any easing toward the pose would fail here.
		assertEquals(0.4F, model.field_3398.field_3654, 1.0E-4F);
		assertEquals(-1.45F, model.field_27433.field_3654, 1.0E-4F);
		// Once the slowness is removed, the next render, still with no tick, must give field_3654
		// back as 0.
		player.method_6016(class_1294.field_5909);
		assertEquals(0.0F, render(client).field_3398.field_3654, 1.0E-4F);
	}

	@Test
	void aDrakeAsleepOnHayCurlsUp() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		class_3218 world = player.method_51469();
		class_243 start = player.method_19538();
		// The start position and time are saved so they can be put back after the checks.
		long time = world.method_8532();
		class_2338 hay = new class_2338(30, 80, 30);
		// The world time is set to 14000 before the hay is used.
		world.method_29199(14000L);
		world.method_8652(hay, class_2246.field_10359.method_9564(), 3);
		// The player stands at (29.5, 81.0, 30.5), beside the hay placed at (30, 80, 30), and uses
		// it from there.
		player.method_5814(29.5, 81.0, 30.5);
		player.field_13974.method_14262(player, world, class_1799.field_8037, class_1268.field_5808,
				new class_3965(class_243.method_24953(hay), class_2350.field_11036, hay, false));
		// One tick after the use, the render must already show the curled angles.
		ClientStart.tick(1);
		class_591<class_742> model = render(client);
		assertEquals(0.5F, model.field_3398.field_3675, 1.0E-4F);
		assertEquals(-1.2F, model.field_27433.field_3654, 1.0E-4F);
		// Cleanup runs only if both assertions pass: it calls method_18400, replaces the hay with
		// field_10124, resets the time and moves the player back to start.
		player.method_18400();
		world.method_8652(hay, class_2246.field_10124.method_9564(), 3);
		world.method_29199(time);
		player.method_5808(start.field_1352, start.field_1351, start.field_1350, 0, 0);
	}

	@Test
	void aDrakeLeansIntoThePillagerPettingIt() {
		class_310 client = ClientStart.client();
		class_1604 pillager = class_1299.field_6105.method_5883(client.field_1687);
		// Spawned 1.2 blocks along x from the local player, in the client world only.
		pillager.method_5814(client.field_1724.method_23317() + 1.2, client.field_1724.method_23318(), client.field_1724.method_23321());
		client.field_1687.method_8649(pillager);
		// The baseline, with the pillager present but not petting, gives field_3674 as 0, so the
		// later lean comes from the petting flag alone.
		assertEquals(0.0F, render(client).field_3398.field_3674, 1.0E-4F);
		// The server syncs the petter's tracked flag
		((DrakeAttention.State) pillager).welsaRio$petting(true);
		class_591<class_742> model = render(client);
		// field_3654 may fall anywhere in -0.25 ± 0.051, while field_3674 must be 0.15 within
		// 1.0E-4.
		assertEquals(-0.25F, model.field_3398.field_3654, 0.051F);
		assertEquals(0.15F, model.field_3398.field_3674, 1.0E-4F);
		pillager.method_31472();
	}
}
