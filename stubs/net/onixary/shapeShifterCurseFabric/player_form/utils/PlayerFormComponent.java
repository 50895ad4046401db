package net.onixary.shapeShifterCurseFabric.player_form.utils;

// Stand-in for Shape Shifter Curse's PlayerFormComponent; not SSC's code: a player's form state, a CCA component
// of every player (SSCComponents). Each server tick runs the instinct effects, the transformative effect and a
// transformation in progress (not saved). New players have ORIGINAL_BEFORE_ENABLE.

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import dev.onyxstudios.cca.api.v3.component.ComponentRegistry;
import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1291;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusInstance;

public class PlayerFormComponent implements AutoSyncedComponent, ServerTickingComponent {
	public static final ComponentKey<PlayerFormComponent> COMPONENT = ComponentRegistry.getOrCreate(new class_2960("shape-shifter-curse", "player_form"), PlayerFormComponent.class);

	private final class_1657 player;
	public IForm nowForm = RegPlayerForms.ORIGINAL_BEFORE_ENABLE;
	public final List<IForm> formHistory = new ArrayList<>();
	public IForm transformTargetForm;
	public float instinctValue;
	public final Map<class_2960, InstinctUtils.InstinctEffect> instinctEffects = new LinkedHashMap<>();
	public class_2960 fallbackFormID;
	public boolean isCursedMoonApplied;
	public boolean lastTransformByCure;
	public IForm BeforeCursedMoonAppliedForm;
	public IForm AfterCursedMoonAppliedForm;
	public TransformativeStatusInstance transformativeEffect;

	public PlayerFormComponent(class_1657 player) {
		this.player = player;
	}

	public void setForm(IForm form) {
		nowForm = form;
	}

	public void serverTick() {
		InstinctUtils.tick(player);
		if (transformativeEffect != null && transformativeEffect.tick(player)) transformativeEffect = null;
		TransformManager.tick(player);
	}

	public void readFromNbt(class_2487 tag) {
		nowForm = FormUtils.parseForm(class_2960.method_12829(tag.method_10558("nowFormID")), RegPlayerForms.ORIGINAL_BEFORE_ENABLE);
		formHistory.clear();
		class_2499 history = tag.method_10554("formHistory", 8);
		for (int i = 0; i < history.size(); i++) {
			IForm form = FormUtils.parseForm(class_2960.method_12829(history.method_10608(i)), null);
			if (form != null) formHistory.add(form);
		}
		instinctValue = tag.method_10583("instinctValue");
		instinctEffects.clear();
		class_2487 effects = tag.method_10562("instinctEffects");
		for (String key : effects.method_10541()) {
			class_2487 effect = effects.method_10562(key);
			class_2960 id = class_2960.method_12829(effect.method_10558("id"));
			if (id != null) instinctEffects.put(id, new InstinctUtils.InstinctEffect(id, effect.method_10583("value"), effect.method_10550("duration")));
		}
		fallbackFormID = tag.method_10545("fallbackFormID") ? class_2960.method_12829(tag.method_10558("fallbackFormID")) : null;
		isCursedMoonApplied = tag.method_10577("isCursedMoonApplied");
		lastTransformByCure = tag.method_10577("lastTransformByCure");
		BeforeCursedMoonAppliedForm = form(tag, "BeforeCursedMoonAppliedForm");
		AfterCursedMoonAppliedForm = form(tag, "AfterCursedMoonAppliedForm");
		transformativeEffect = null;
		if (tag.method_10545("transformativeEffect")) {
			class_2487 effect = tag.method_10562("transformativeEffect");
			class_1291 type = class_7923.field_41174.method_10223(class_2960.method_12829(effect.method_10558("effect")));
			IForm target = form(effect, "form");
			if (type instanceof BaseTransformativeStatusEffect transformative && target != null)
				transformativeEffect = new TransformativeStatusInstance(transformative, target, effect.method_10550("duration"));
		}
	}

	public void writeToNbt(class_2487 tag) {
		tag.method_10582("nowFormID", nowForm.getFormID().toString());
		class_2499 history = new class_2499();
		for (IForm form : formHistory) history.add(class_2519.method_23256(form.getFormID().toString()));
		tag.method_10566("formHistory", history);
		tag.method_10548("instinctValue", instinctValue);
		class_2487 effects = new class_2487();
		instinctEffects.forEach((id, effect) -> {
			class_2487 entry = new class_2487();
			entry.method_10582("id", id.toString());
			entry.method_10548("value", effect.value);
			entry.method_10569("duration", effect.duration);
			effects.method_10566(id.toString(), entry);
		});
		tag.method_10566("instinctEffects", effects);
		if (fallbackFormID != null) tag.method_10582("fallbackFormID", fallbackFormID.toString());
		tag.method_10556("isCursedMoonApplied", isCursedMoonApplied);
		tag.method_10556("lastTransformByCure", lastTransformByCure);
		if (BeforeCursedMoonAppliedForm != null) tag.method_10582("BeforeCursedMoonAppliedForm", BeforeCursedMoonAppliedForm.getFormID().toString());
		if (AfterCursedMoonAppliedForm != null) tag.method_10582("AfterCursedMoonAppliedForm", AfterCursedMoonAppliedForm.getFormID().toString());
		if (transformativeEffect != null) {
			class_2487 effect = new class_2487();
			effect.method_10582("effect", String.valueOf(class_7923.field_41174.method_10221(transformativeEffect.effect)));
			effect.method_10582("form", transformativeEffect.target.getFormID().toString());
			effect.method_10569("duration", transformativeEffect.duration);
			tag.method_10566("transformativeEffect", effect);
		}
	}

	private static IForm form(class_2487 tag, String key) {
		return tag.method_10545(key) ? FormUtils.parseForm(class_2960.method_12829(tag.method_10558(key)), null) : null;
	}
}
