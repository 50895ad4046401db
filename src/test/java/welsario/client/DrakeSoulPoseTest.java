package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1007;
import net.minecraft.class_1299;
import net.minecraft.class_1604;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.TransformManager;

import org.junit.jupiter.api.Test;

import welsario.entities.drakes.EarthenDrake;
import welsario.events.drakes.DrakeAttention;

class DrakeSoulPoseTest {
	// The player model as the local player's render left it
	private static class_591<class_742> render(class_310 client) {
		client.method_1561().method_3954(client.field_1724, 0, 0, 0, 0, 0, new class_4587(), class_4597.method_22991(new class_287(256)), 15728880);
		return ((class_1007) client.method_1561().method_3953(client.field_1724)).method_4038();
	}

	@Test
	void aDrakeLeansIntoThePillagerPettingIt() {
		class_3222 player = ClientStart.player();
		class_310 client = ClientStart.client();
		IForm form = FormUtils.getPlayerForm(player);
		TransformManager.immediatelyTransform(player, EarthenDrake.FORMS[1]);
		ClientStart.tick(1);
		class_1604 pillager = class_1299.field_6105.method_5883(client.field_1687);
		pillager.method_5814(client.field_1724.method_23317() + 1.2, client.field_1724.method_23318(), client.field_1724.method_23321());
		client.field_1687.method_8649(pillager);
		assertEquals(0.0F, render(client).field_3398.field_3674, 1.0E-4F);
		// The server syncs the petter's tracked flag
		((DrakeAttention.State) pillager).welsaRio$petting(true);
		class_591<class_742> model = render(client);
		assertEquals(-0.25F, model.field_3398.field_3654, 0.051F);
		assertEquals(0.15F, model.field_3398.field_3674, 1.0E-4F);
		pillager.method_31472();
		TransformManager.immediatelyTransform(player, form);
		ClientStart.tick(1);
	}
}
