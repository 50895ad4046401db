package net.onixary.shapeShifterCurseFabric.player_form;

// Stand-in for Shape Shifter Curse's RegPlayerForms; not SSC's code: the registry of forms and form groups by id,
// with SSC's own forms. Each own group "shape-shifter-curse:<name>" has the forms <name>_0 .. <name>_3 at tiers 1-4
// (the first initial, the last final and feral); allay_sp is a special allay form, bat_3_sub_avali a sub form of bat_3.

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

public final class RegPlayerForms {
	private static final Map<class_2960, IForm> FORMS = new LinkedHashMap<>();
	private static final Map<class_2960, IFormGroup> GROUPS = new LinkedHashMap<>();

	public static final IForm ORIGINAL_BEFORE_ENABLE = registerPlayerForm(new NormalForm(id("original_before_enable")));
	public static final IForm ORIGINAL_SHIFTER = registerPlayerForm(new NormalForm(id("original_shifter")));
	public static final IFormGroup BAT_FORM = group("bat");
	public static final IFormGroup SPIDER_FORM = group("spider");
	private static final IFormGroup OCELOT_FORM = group("ocelot");
	private static final IFormGroup SNOW_FOX_FORM = group("snow_fox");
	public static final IFormGroup FAMILIAR_FOX_FORM = group("familiar_fox");
	private static final IFormGroup ANUBIS_WOLF_FORM = group("anubis_wolf");
	public static final IFormGroup ALLAY_FORM = group("allay");
	public static final IForm BAT_2 = getPlayerForm(id("bat_2"));
	public static final IForm BAT_3 = getPlayerForm(id("bat_3"));
	public static final IForm BAT_3_SUB_AVALI = registerPlayerForm(new SubForm(id("bat_3_sub_avali"), BAT_3));
	public static final IForm OCELOT_2 = getPlayerForm(id("ocelot_2"));
	public static final IForm SNOW_FOX_2 = getPlayerForm(id("snow_fox_2"));
	public static final IForm FAMILIAR_FOX_2 = getPlayerForm(id("familiar_fox_2"));
	public static final IForm ANUBIS_WOLF_2 = getPlayerForm(id("anubis_wolf_2"));
	public static final IForm ALLAY_SP = registerPlayerForm(new NormalForm(id("allay_sp")).formFlag(FormUtils.SpecialForm));

	static {
		((NormalGroup) BAT_FORM).registerForm(4, 0, BAT_3_SUB_AVALI);
		((NormalGroup) ALLAY_FORM).registerForm(4, 0, ALLAY_SP);
	}

	private RegPlayerForms() {
	}

	private static class_2960 id(String path) {
		return new class_2960("shape-shifter-curse", path);
	}

	private static IFormGroup group(String name) {
		NormalGroup group = new NormalGroup(id(name));
		for (int stage = 0; stage < 4; stage++) {
			NormalForm form = new NormalForm(id(name + "_" + stage));
			if (stage == 0) form.formFlag(FormUtils.StarterForm, FormUtils.InitialForm);
			if (stage == 3) form.formFlag(FormUtils.FinalForm).bodyType(PlayerFormBodyType.FERAL);
			group.registerForm(stage + 1, 1, registerPlayerForm(form));
		}
		return registerPlayerFormGroup(group);
	}

	public static <T extends IForm> T registerPlayerForm(T form) {
		if (FORMS.putIfAbsent(form.getFormID(), form) != null) throw new IllegalStateException("Duplicate form " + form.getFormID());
		return form;
	}

	public static <T extends IFormGroup> T registerPlayerFormGroup(T group) {
		if (GROUPS.putIfAbsent(group.getGroupID(), group) != null) throw new IllegalStateException("Duplicate form group " + group.getGroupID());
		return group;
	}

	public static IForm getPlayerForm(class_2960 id) {
		return FORMS.get(id);
	}

	private static final class SubForm extends NormalForm implements ISubForm {
		private final IForm master;

		SubForm(class_2960 id, IForm master) {
			super(id);
			this.master = master;
			bodyType(master.getBodyType());
			appendFlag(master.getFlags().toArray(new FormUtils.FlagData[0]));
		}

		public IForm getMasterForm() {
			return master;
		}
	}
}
