package net.onixary.shapeShifterCurseFabric.player_form.utils;

// Stand-in for Shape Shifter Curse's FormUtils; not SSC's code: reading and setting a player's form, form flags,
// and the powers a form grants. A form's powers are listed in the class path resource
// data/<namespace>/ssc_forms/<path>.json as {"powers": [<power type id>, ...]} (no file: no powers); the power
// types are Apoli's (data/<namespace>/powers/<path>.json or created in code), granted from FORM_POWER_SOURCE.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.apace100.apoli.power.PowerType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;

public final class FormUtils {
	public static final FlagData StarterForm = new FlagData("StarterForm");
	public static final FlagData InitialForm = new FlagData("InitialForm");
	public static final FlagData FinalForm = new FlagData("FinalForm");
	public static final FlagData SpecialForm = new FlagData("SpecialForm");
	public static final FlagData CanTFToFinalForm = new FlagData("CanTFToFinalForm");
	public static final FlagData CursedMoonFinalForm = new FlagData("CursedMoonFinalForm");
	public static final FlagData InhibitorResist = new FlagData("InhibitorResist");
	public static final FlagData InhibitorImmune = new FlagData("InhibitorImmune");
	public static final FlagData CatalystResist = new FlagData("CatalystResist");
	public static final FlagData CatalystImmune = new FlagData("CatalystImmune");
	public static final FlagData LockInstinct = new FlagData("LockInstinct");
	public static final FlagData NoInstinct = new FlagData("NoInstinct");
	public static final FlagData NoCursedMoonEffect = new FlagData("NoCursedMoonEffect");
	public static final FlagData NoCursedMoonTFTarget = new FlagData("NoCursedMoonTFTarget");
	public static final FlagData CanHaveTransformEffect = new FlagData("CanHaveTransformEffect");
	public static final FlagData TransformEffectCanApply = new FlagData("TransformEffectCanApply");

	public static final class_2960 FORM_POWER_SOURCE = new class_2960("shape-shifter-curse", "form");

	// Fired by _setForm and by a transformation before the player's form changes.
	public static final Event<PlayerFormChangePre> PLAYER_FORM_CHANGE_PRE_EVENT = EventFactory.createArrayBacked(PlayerFormChangePre.class,
		listeners -> (player, current, selected) -> {
			for (PlayerFormChangePre listener : listeners) listener.onPlayerFormChange(player, current, selected);
		});

	private static final Map<class_2960, List<class_2960>> FORM_POWERS = new ConcurrentHashMap<>();

	private FormUtils() {
	}

	public static IForm getPlayerForm(class_1657 player) {
		return PlayerFormComponent.COMPONENT.get(player).nowForm;
	}

	public static boolean isFormEqual(IForm a, IForm b) {
		return a == null ? b == null : a.isEquals(b);
	}

	public static IForm parseForm(class_2960 id, IForm fallback) {
		IForm form = id == null ? null : RegPlayerForms.getPlayerForm(id);
		return form != null ? form : fallback;
	}

	// A registered form.
	public static boolean isFormCanUse(class_1657 player, IForm form) {
		return form != null && RegPlayerForms.getPlayerForm(form.getFormID()) == form;
	}

	public static void updateFormHistory(class_1657 player, IForm form) {
		List<IForm> history = PlayerFormComponent.COMPONENT.get(player).formHistory;
		if (history.isEmpty() || history.get(history.size() - 1) != form) history.add(form);
	}

	// Selects the form: PLAYER_FORM_CHANGE_PRE_EVENT, then the form and its powers and scale (TransformManager.setForm).
	public static void _setForm(class_1657 player, IForm form) {
		PLAYER_FORM_CHANGE_PRE_EVENT.invoker().onPlayerFormChange(player, getPlayerForm(player), form);
		PlayerFormComponent.COMPONENT.get(player).nowForm = form;
		TransformManager.setForm(player);
	}

	// Loads the form without the change event and without choosing it again (as on respawn): its powers and scale
	// come back; syncs the component when asked.
	public static void _loadForm(class_1657 player, IForm form, boolean sync) {
		PlayerFormComponent.COMPONENT.get(player).nowForm = form;
		TransformManager.applyForm(player);
		if (sync) PlayerFormComponent.COMPONENT.sync(player);
	}

	public static List<PowerType<?>> getFormPowers(IForm form) {
		List<PowerType<?>> types = new ArrayList<>();
		for (class_2960 id : FORM_POWERS.computeIfAbsent(form.getFormID(), FormUtils::loadFormPowers)) {
			PowerType<?> type = PowerType.get(id);
			if (type == null) throw new IllegalStateException("Form " + form.getFormID() + " lists the unknown power " + id);
			types.add(type);
		}
		return types;
	}

	private static List<class_2960> loadFormPowers(class_2960 form) {
		String path = "data/" + form.method_12836() + "/ssc_forms/" + form.method_12832() + ".json";
		List<class_2960> ids = new ArrayList<>();
		try (InputStream in = FormUtils.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) return ids;
			JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			if (json.has("powers")) for (JsonElement id : json.getAsJsonArray("powers")) ids.add(new class_2960(id.getAsString()));
			return ids;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + path, e);
		}
	}

	public static final class FlagData {
		private final String name;

		public FlagData(String name) {
			this.name = name;
		}

		public boolean hasFlag(IForm form) {
			return form != null && form.getFlags().contains(this);
		}

		public String toString() {
			return name;
		}
	}

	@FunctionalInterface
	public interface PlayerFormChangePre {
		void onPlayerFormChange(class_1657 player, IForm current, IForm selected);
	}
}
