package net.onixary.shapeShifterCurseFabric.player_form.utils;

// Stand-in for Shape Shifter Curse's TransformManager; not SSC's code.
// immediatelyTransform / forceTransform: FORM_CHANGE_START, PLAYER_FORM_CHANGE_PRE_EVENT, the new form with its
// powers and scale (setForm), the form history, FORM_CHANGE_END. beginTransform does the same over
// TRANSFORM_TICKS server ticks (FORM_CHANGE_START first; the player is transforming and the instinct locked meanwhile).

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.PowerType;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.event.SSCEvent;
import net.onixary.shapeShifterCurseFabric.networking.ModPacketsS2CServer;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;

public final class TransformManager {
	public static final int TRANSFORM_TICKS = 100;
	private static final Map<UUID, PlayerTransformData> DATA = new ConcurrentHashMap<>();

	private TransformManager() {
	}

	public static PlayerTransformData getPlayerData(class_1657 player) {
		PlayerTransformData data = DATA.computeIfAbsent(player.method_5667(), uuid -> new PlayerTransformData());
		if (data.player == null) data.player = player;
		return data;
	}

	public static void immediatelyTransform(class_1657 player, IForm form) {
		clear(player);
		forceTransform(player, form, true);
	}

	public static boolean forceTransform(class_1657 player, IForm form, boolean sync) {
		IForm old = FormUtils.getPlayerForm(player);
		SSCEvent.FORM_CHANGE_START.invoker().onFormChange(player, old, form);
		change(player, old, form);
		if (sync) PlayerFormComponent.COMPONENT.sync(player);
		return true;
	}

	public static void beginTransform(class_1657 player, IForm form) {
		IForm old = FormUtils.getPlayerForm(player);
		PlayerTransformData data = getPlayerData(player);
		data.player = player;
		data.transformStartForm = old;
		data.transformEndForm = form;
		data.transformTimer = TRANSFORM_TICKS;
		PlayerFormComponent.COMPONENT.get(player).transformTargetForm = form;
		InstinctUtils.playerInstinctLock.put(player.method_5667(), true);
		if (player instanceof class_3222 server) ModPacketsS2CServer.sendTransformState(server, true, old, form);
		SSCEvent.FORM_CHANGE_START.invoker().onFormChange(player, old, form);
		PlayerFormComponent.COMPONENT.sync(player);
	}

	static void tick(class_1657 player) {
		PlayerTransformData data = DATA.get(player.method_5667());
		if (data == null || data.transformTimer < 0 || --data.transformTimer > 0) return;
		IForm form = data.transformEndForm;
		Runnable done = data.onTransformComplete;
		clear(player);
		if (player instanceof class_3222 server) ModPacketsS2CServer.sendTransformState(server, false, null, null);
		if (form != null) change(player, FormUtils.getPlayerForm(player), form);
		PlayerFormComponent.COMPONENT.sync(player);
		if (done != null) done.run();
	}

	private static void clear(class_1657 player) {
		PlayerTransformData data = getPlayerData(player);
		data.player = player;
		data.transformTimer = -1;
		data.transformStartForm = null;
		data.transformEndForm = null;
		data.onTransformComplete = null;
		PlayerFormComponent.COMPONENT.get(player).transformTargetForm = null;
		InstinctUtils.playerInstinctLock.remove(player.method_5667());
	}

	private static void change(class_1657 player, IForm old, IForm form) {
		FormUtils.PLAYER_FORM_CHANGE_PRE_EVENT.invoker().onPlayerFormChange(player, old, form);
		PlayerFormComponent.COMPONENT.get(player).nowForm = form;
		setForm(player);
		FormUtils.updateFormHistory(player, form);
		SSCEvent.FORM_CHANGE_END.invoker().onFormChange(player, old, form);
	}

	// Sets the player's current form up: what it brings (applyForm), as when a form is chosen.
	public static void setForm(class_1657 player) {
		applyForm(player);
	}

	// Gives the player what its current form brings: the form's scale function, then the form's powers
	// (those of other forms are taken away).
	static void applyForm(class_1657 player) {
		IForm form = FormUtils.getPlayerForm(player);
		form.applyScale(player);
		PowerHolderComponent powers = PowerHolderComponent.KEY.get(player);
		List<PowerType<?>> granted = FormUtils.getFormPowers(form);
		for (PowerType<?> type : powers.getPowersFromSource(FormUtils.FORM_POWER_SOURCE)) {
			if (!granted.contains(type)) powers.removePower(type, FormUtils.FORM_POWER_SOURCE);
		}
		for (PowerType<?> type : granted) powers.addPower(type, FormUtils.FORM_POWER_SOURCE);
		PowerHolderComponent.KEY.sync(player);
	}

	// Resets the first-person view of SSC's client after a transformation; there is no such client here.
	public static void sendClientFirstPersonReset(class_3222 player) {
	}

	public static class PlayerTransformData {
		public class_1657 player;
		public int transformTimer = -1;
		public IForm transformStartForm;
		public IForm transformEndForm;
		public Runnable onTransformComplete;
	}
}
