/*
 * Registers a new FormRenderer for the local player's current form id and checks that, after two
 * ticks, its render layers are exactly a TrainerFormLayer followed by a BodyPartFormLayer.
 */
package welsario.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormModel;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderUtils;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;

import org.junit.jupiter.api.Test;

import welsario.client.bodymorph.BodyPartFormLayer;

class FormLayersTest {
	@Test
	void aFormRendererGetsThePadLayersOnceItShowsUp() {
		class_2960 id = new class_2960("ssc-extras", "test/pads");
		// The same id fills all four FormModel arguments, since only the layers are checked.
		FormRenderer form = new FormRenderer(new FormModel(id, id, id, id));
		FormRenderUtils.standIn$register(FormUtils.getPlayerForm(ClientStart.client().field_1724).getFormID(), form);
		ClientStart.tick(2);
		// Comparing the list of classes checks order and count, so a duplicate layer or a swapped
		// order fails.
		assertEquals(List.of(TrainerFormLayer.class, BodyPartFormLayer.class),
				form.getRenderLayers().stream().map(Object::getClass).toList());
	}
}
