package net.onixary.shapeShifterCurseFabric.player_form;

// Stand-in for Shape Shifter Curse's NormalForm; not SSC's code: a form with an id, flags, a body type and a
// scale function (none unless given); its group and tier come from NormalGroup.registerForm.

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import virtuoel.pehkui.api.ScaleTypes;

public class NormalForm implements IForm {
	// Resets the player's Pehkui size scales to 1.
	public static final Consumer<class_1657> RESET_SCALE_FUNC = player -> {
		ScaleTypes.WIDTH.getScaleData(player).resetScale();
		ScaleTypes.HEIGHT.getScaleData(player).resetScale();
		ScaleTypes.HITBOX_WIDTH.getScaleData(player).resetScale();
		ScaleTypes.HITBOX_HEIGHT.getScaleData(player).resetScale();
		ScaleTypes.EYE_HEIGHT.getScaleData(player).resetScale();
	};

	private final class_2960 id;
	private final Set<FormUtils.FlagData> flags = new LinkedHashSet<>();
	private PlayerFormBodyType bodyType = PlayerFormBodyType.NORMAL;
	private Consumer<class_1657> scaleFunc = player -> {};
	private IFormGroup group;
	private int tier;

	public NormalForm(class_2960 id) {
		this.id = id;
	}

	// Replaces the flags.
	public NormalForm formFlag(FormUtils.FlagData... flags) {
		this.flags.clear();
		Collections.addAll(this.flags, flags);
		return this;
	}

	public NormalForm appendFlag(FormUtils.FlagData... flags) {
		Collections.addAll(this.flags, flags);
		return this;
	}

	public NormalForm applyScaleFunc(Consumer<class_1657> scaleFunc) {
		this.scaleFunc = scaleFunc;
		return this;
	}

	public NormalForm bodyType(PlayerFormBodyType bodyType) {
		this.bodyType = bodyType;
		return this;
	}

	void setGroup(IFormGroup group, int tier) {
		this.group = group;
		this.tier = tier;
	}

	public class_2960 getFormID() {
		return id;
	}

	public IFormGroup getFormGroup() {
		return group;
	}

	public PlayerFormBodyType getBodyType() {
		return bodyType;
	}

	public int getFormTier() {
		return tier;
	}

	public Set<FormUtils.FlagData> getFlags() {
		return Collections.unmodifiableSet(flags);
	}

	public void applyScale(class_1657 player) {
		scaleFunc.accept(player);
	}

	public String toString() {
		return "Form[" + id + "]";
	}
}
