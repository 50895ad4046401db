/*
 * Loads per-form anatomy bindings from a bundled JSON file into a static map and registers a
 * provider with BodyAnatomy. For a player's current form, the provider returns eleven default
 * slots built from each registered part's own attachment, then overlays any slots bound in the
 * JSON. The sites named in the JSON must already be registered with BodyParts before `register`
 * runs, or loading throws.
 */
package welsario.entities.player.bodymorph;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

/** Registers native form anatomy loaded from a bundled, slot-keyed JSON file. */
public final class NativeBodyParts {
	/**
	 * Insertion-ordered and keyed by form id; each value is an immutable copy of the parts passed
	 * in.
	 */
	private static final Map<class_2960, Map<class_2960, BodyPart.Attachment>> FORMS = new LinkedHashMap<>();
	private NativeBodyParts() {}

	public static void registerForm(class_2960 form, Map<class_2960, BodyPart.Attachment> parts) {
		// Every site is checked before anything is stored, so a rejected form leaves no entry.
		if (parts.keySet().stream().anyMatch(site -> BodyParts.get(site) == null)) {
			throw new IllegalArgumentException("Unregistered anatomy site");
		}
		// A second registration of the same form throws and the first binding stays.
		if (FORMS.putIfAbsent(form, Map.copyOf(parts)) != null) {
			throw new IllegalArgumentException("Duplicate native anatomy: " + form);
		}
	}

	public static void register() {
		try (InputStream source = NativeBodyParts.class.getResourceAsStream(
			"/data/ssc-extras/body_parts/forms.json")) {
			// A missing resource fails loudly instead of leaving every form on defaults.
			if (source == null) throw new IllegalStateException("Missing body-part bindings");
			JsonObject forms = JsonParser.parseReader(new InputStreamReader(source, StandardCharsets.UTF_8))
				.getAsJsonObject();
			for (var form : forms.entrySet()) {
				LinkedHashMap<class_2960, BodyPart.Attachment> parts = new LinkedHashMap<>();
				for (var slot : form.getValue().getAsJsonObject().entrySet()) {
					JsonObject value = slot.getValue().getAsJsonObject();
					// "joint" is required, "offset" is optional and defaults to zeros; e.g.
					// {"joint":"j","offset":[1,2,3]} becomes Attachment("j", 1, 2, 3).
					JsonArray at = value.getAsJsonArray("offset");
					parts.put(new class_2960(slot.getKey()), new BodyPart.Attachment(
						value.get("joint").getAsString(),
						at == null ? 0F : at.get(0).getAsFloat(),
						at == null ? 0F : at.get(1).getAsFloat(),
						at == null ? 0F : at.get(2).getAsFloat()));
				}
				// Forms are registered one at a time, so a failure part-way leaves the earlier
				// forms stored.
				registerForm(new class_2960(form.getKey()), parts);
			}
		} catch (IOException exception) {
			throw new IllegalStateException("Cannot load body-part bindings", exception);
		}
		// The provider is only registered once the whole file has loaded without error.
		BodyAnatomy.register(BodyParts.id("native_forms"), NativeBodyParts::parts);
	}

	private static Map<class_2960, BodyAnatomy.NativePart> parts(class_1657 player) {
		IForm form = FormUtils.getPlayerForm(player);
		// Null for forms without a JSON entry, which then get defaults only.
		Map<class_2960, BodyPart.Attachment> bound = FORMS.get(form.getFormID());
		LinkedHashMap<class_2960, BodyAnatomy.NativePart> parts = new LinkedHashMap<>();
		for (class_2960 slot : List.of(BodyParts.BODY, BodyParts.HEAD, BodyParts.FACE,
			BodyParts.LEFT_ARM, BodyParts.RIGHT_ARM, BodyParts.LEFT_LEG, BodyParts.RIGHT_LEG,
			BodyParts.LEFT_HAND, BodyParts.RIGHT_HAND, BodyParts.LEFT_FOOT, BodyParts.RIGHT_FOOT)) {
			parts.put(slot, new BodyAnatomy.NativePart(form.getFormID(), 1F, 1F,
				BodyParts.get(slot).attachment()));
		}
		// Bound slots replace defaults in place or are appended after them, keeping the map's
		// order stable.
		if (bound != null) bound.forEach((slot, attachment) -> parts.put(slot,
			new BodyAnatomy.NativePart(form.getFormID(), 1F, 1F, attachment)));
		return parts;
	}
}
