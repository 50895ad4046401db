/*
 * Loads a JSON resource once into per-form tables that map bone names to lists of body part ids,
 * with list position standing for cube index, plus optional four-entry paw bone lists. Every query
 * goes through the lazy bindings() loader, so the first lookup reads the resource and later ones
 * reuse the cached unmodifiable maps until clear() drops them. The GeckoLib overload of part turns
 * a cube object into its position within its bone, caching that per bone, and both public
 * overloads end in the private part. The private part bounds-checks the index and returns null
 * when nothing matches.
 */
package welsario.client.bodymorph;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;

import welsario.entities.player.bodymorph.BodyParts;

/**
 * Maps the bones and cubes of native form models to body part ids, as read
 * from body_morph/native_surfaces.json.
 */
public final class NativeBodySurfaces {
	/**
	 * Form id to bone name to part ids, where list position matches cube index; null until the
	 * first load. The reserved key $limbs is read by ownsLimb as a list of paw ids.
	 */
	private static Map<class_2960, Map<String, List<class_2960>>> bindings;
	/**
	 * Form id to its paw bone names from the $paw_bones key. It is filled in the same load as
	 * bindings, so it is only non-null after bindings() has run.
	 */
	private static Map<class_2960, List<String>> pawBones;
	/**
	 * Per-bone cache of cube to index, keyed by identity so distinct bone objects never share an
	 * entry; only clear() empties it.
	 */
	private static final Map<GeoBone, IdentityHashMap<GeoCube, Integer>> CUBE_INDICES = new IdentityHashMap<>();
	/**
	 * Fallback when a form has no $paw_bones list: pawIndex returns the position in this list, so
	 * the left arm is 0 and the right leg is 3.
	 */
	private static final List<String> DEFAULT_PAWS = List.of(
			"bipedLeftArm",
			"bipedRightArm",
			"bipedLeftLeg",
			"bipedRightLeg"
	);

	private NativeBodySurfaces() {
	}

	/** Drops the cached bindings and cube indices. */
	public static void clear() {
		// Nulling both fields makes the next query re-read the JSON resource.
		bindings = null;
		pawBones = null;
		CUBE_INDICES.clear();
	}

	private static Map<class_2960, Map<String, List<class_2960>>> bindings() {
		if (bindings != null) {
			return bindings;
		}
		// Results are built in local maps and only published at the end, so a read or parse
		// failure leaves the cached fields null and the next call tries again.
		LinkedHashMap<class_2960, Map<String, List<class_2960>>> result = new LinkedHashMap<>();
		LinkedHashMap<class_2960, List<String>> paws = new LinkedHashMap<>();
		try (BufferedReader reader = class_310.method_1551().method_1478().getResourceOrThrow(
				BodyParts.id("body_morph/native_surfaces.json")).method_43039()) {
			for (Map.Entry<String, JsonElement> form : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
				LinkedHashMap<String, List<class_2960>> bones = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> bone : form.getValue().getAsJsonObject().entrySet()) {
					// $paw_bones is a reserved key whose array holds bone names, not part ids, so
					// it is stored in paws and kept out of the form's bone table.
					if (bone.getKey().equals("$paw_bones")) {
						ArrayList<String> names = new ArrayList<>();
						for (JsonElement value : bone.getValue().getAsJsonArray()) {
							names.add(value.getAsString());
						}
						// A count other than four aborts the whole load, naming the offending form
						// key.
						if (names.size() != 4) {
							throw new IllegalStateException("Expected four native paw bones: " + form.getKey());
						}
						paws.put(new class_2960(form.getKey()), List.copyOf(names));
						continue;
					}
					// Each array entry becomes the part id for the cube at that position in the
					// bone.
					ArrayList<class_2960> parts = new ArrayList<>();
					for (JsonElement value : bone.getValue().getAsJsonArray()) {
						parts.add(new class_2960(value.getAsString()));
					}
					bones.put(bone.getKey(), List.copyOf(parts));
				}
				result.put(new class_2960(form.getKey()), Map.copyOf(bones));
			}
		} catch (IOException exception) {
			// Only a missing resource or read failure is wrapped here; JSON shape errors thrown by
			// Gson propagate unchanged.
			throw new IllegalStateException("Missing native anatomy surfaces", exception);
		}
		// pawBones is assigned before bindings, so once bindings is non-null pawBones is too;
		// pawIndex relies on that after calling bindings().
		pawBones = Map.copyOf(paws);
		bindings = Map.copyOf(result);
		return bindings;
	}

	/** True when the player's current form has native surface bindings. */
	public static boolean hasModel(class_1657 player) {
		return bindings().containsKey(FormUtils.getPlayerForm(player).getFormID());
	}

	public static int pawIndex(class_1657 player, String bone) {
		// Called only to make sure pawBones is loaded. indexOf gives -1 when the bone is not one
		// of the form's paws.
		bindings();
		return pawBones.getOrDefault(FormUtils.getPlayerForm(player).getFormID(), DEFAULT_PAWS).indexOf(bone);
	}

	/** True when the current form lists the paw among its native limbs. */
	public static boolean ownsLimb(class_1657 player, class_2960 paw) {
		Map<String, List<class_2960>> form = bindings().get(FormUtils.getPlayerForm(player).getFormID());
		// A form without a $limbs key owns no limbs.
		return form != null && form.getOrDefault("$limbs", List.of()).contains(paw);
	}

	public static class_2960 part(class_1657 player, String bone, int cube) {
		return part(FormUtils.getPlayerForm(player).getFormID(), bone, cube);
	}

	public static class_2960 part(class_2960 formId, GeoBone bone, GeoCube cube) {
		// The first lookup for a bone builds its whole cube-to-index table; later calls are a
		// single identity lookup.
		IdentityHashMap<GeoCube, Integer> indices = CUBE_INDICES.computeIfAbsent(bone, key -> {
			IdentityHashMap<GeoCube, Integer> result = new IdentityHashMap<>();
			HashMap<GeoCube, Integer> firstIndices = new HashMap<>();
			List<GeoCube> cubes = key.getCubes();
			for (int i = 0; i < cubes.size(); i++) {
				// Equal cubes share the index of their first occurrence.
				GeoCube cubeAtIndex = cubes.get(i);
				// firstIndices compares cubes by equality while result is keyed by identity, so
				// two equal cubes at positions 2 and 5 both map to 2.
				firstIndices.putIfAbsent(cubeAtIndex, i);
				result.put(cubeAtIndex, firstIndices.get(cubeAtIndex));
			}
			return result;
		});
		// A cube not found in the bone's list gets -1, which the private part turns into null.
		return part(formId, bone.getName(), indices.getOrDefault(cube, -1));
	}

	private static class_2960 part(class_2960 formId, String bone, int cube) {
		Map<String, List<class_2960>> form = bindings().get(formId);
		List<class_2960> parts = form == null ? null : form.get(bone);
		// Null for an unknown form, an unknown bone, or an index outside the list, such as cube 3
		// against a two-entry list.
		return parts == null || cube < 0 || cube >= parts.size() ? null : parts.get(cube);
	}
}
