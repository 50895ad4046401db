package net.onixary.shapeShifterCurseFabric.render.form_render;

// Stand-in for Shape Shifter Curse's FormRenderUtils; not SSC's code, only what ssc-extras uses.
// SSC builds a renderer for each model layer of each form from its GeckoLib files; the stand-in has no such files and
// holds the renderers given to standIn$register, by form id.

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

public final class FormRenderUtils {
	private static final Map<class_2960, List<FormRenderer>> RENDERERS = new ConcurrentHashMap<>();

	private FormRenderUtils() {
	}

	// Stand-in hook: a renderer of the form's models.
	public static void standIn$register(class_2960 formId, FormRenderer renderer) {
		RENDERERS.computeIfAbsent(formId, id -> new CopyOnWriteArrayList<>()).add(renderer);
	}

	// The renderers of the form the player has
	public static List<FormRenderer> getPlayerAllFormRenderer(class_1657 player) {
		IForm form = FormUtils.getPlayerForm(player);
		return form == null ? List.of() : new ArrayList<>(RENDERERS.getOrDefault(form.getFormID(), List.of()));
	}

	// The renderer whose model (wide) and texture are these, or null
	public static FormRenderer getFormRenderer(class_2960 model, class_2960 texture) {
		for (List<FormRenderer> renderers : RENDERERS.values()) {
			for (FormRenderer renderer : renderers) {
				if (renderer.realModel.getModelResource(false).equals(model) && renderer.realModel.getTextureResource(false).equals(texture)) return renderer;
			}
		}
		return null;
	}
}
