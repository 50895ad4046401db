/*
 * Migrates a form NBT tag saved in the old layout. The legacy form is stored under nowFormID. A
 * form history is built from the previous and current forms. Old cursed-moon flags are converted,
 * and when the transformation was an active cursed moon not caused by a cure, the form to restore
 * at dawn is derived. dawnForm picks that restore form from stage rules and the form group's
 * weighted list.
 */
package welsario.entities.player;

import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2960;
import net.minecraft.class_3545;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.IFormGroup;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

/**
 * Migrates a player form NBT tag from the old currentForm layout to nowFormID
 * with a form history. A tag already carrying nowFormID or no_form_id only
 * loses its stale currentForm entry.
 */
public final class LegacyFormMigration {
	private LegacyFormMigration() {}

	public static void migrate(class_2487 form) {
		// Type 8 is a string tag. Without a string currentForm there is nothing to migrate.
		if (!form.method_10573("currentForm", 8)) {
			return;
		}
		if (form.method_10573("nowFormID", 8) || form.method_10545("no_form_id")) {
			form.method_10551("currentForm");
			return;
		}
		String currentID = form.method_10558("currentForm");
		IForm current = parse(currentID);
		IForm previous = parse(form.method_10558("previousForm"));
		form.method_10582("nowFormID", currentID);
		form.method_10551("currentForm");
		// An existing formHistory is kept. If the current id does not parse, no history is
		// written.
		if (!form.method_10545("formHistory") && current != null) {
			class_2499 history = new class_2499();
			// previous is left out when it cannot be parsed or equals current, so history holds
			// one or two entries.
			if (previous != null && !previous.isEquals(current)) {
				history.add(class_2519.method_23256(previous.getFormID().toString()));
			}
			history.add(class_2519.method_23256(current.getFormID().toString()));
			form.method_10566("formHistory", history);
		}
		// A present isCursedMoonApplied marks the moon data as already migrated, so the remaining
		// steps are skipped.
		if (form.method_10545("isCursedMoonApplied")) {
			return;
		}
		// Only an active cursed moon transformation gets a form to restore at dawn.
		boolean active = form.method_10577("moonEffectApplied") && !form.method_10577("endMoonEffectApplied");
		form.method_10556("isCursedMoonApplied", active);
		if (!form.method_10545("lastTransformByCure")) {
			form.method_10556("lastTransformByCure", form.method_10577("isByCure"));
		}
		// A restore form is only derived for an active moon transformation that came from the
		// cursed moon and not from a cure.
		if (!active || !form.method_10577("isByCursedMoon") || form.method_10577("isByCure") || current == null) {
			return;
		}
		IForm restore = dawnForm(current, previous, form.method_10577("isRegressedFromFinal"));
		// Both keys are written together and never overwrite an existing value.
		if (restore != null && !form.method_10545("BeforeCursedMoonAppliedForm") && !form.method_10545("AfterCursedMoonAppliedForm")) {
			form.method_10582("BeforeCursedMoonAppliedForm", restore.getFormID().toString());
			form.method_10582("AfterCursedMoonAppliedForm", current.getFormID().toString());
		}
	}

	/**
	 * Returns null for text that is not a valid identifier instead of throwing.
	 */
	private static IForm parse(String id) {
		class_2960 parsed = class_2960.method_12829(id);
		return parsed == null ? null : FormUtils.parseForm(parsed, null);
	}

	/**
	 * Maps a stage to the stage to go back to: 1 to 0, 2 to 1, and 0 to 2 only when regressed. A
	 * non-regressed stage 0 returns ORIGINAL_SHIFTER, and any other stage yields null.
	 */
	private static IForm dawnForm(IForm current, IForm previous, boolean regressed) {
		int stage = SscForms.stage(current);
		if (stage == 0 && !regressed) {
			return RegPlayerForms.ORIGINAL_SHIFTER;
		}
		int targetStage = stage == 0 ? 2 : stage == 1 ? 0 : stage == 2 ? 1 : -1;
		IFormGroup group = current.getFormGroup();
		if (targetStage < 0 || group == null) {
			return null;
		}
		// The previous form wins when it is in the same group at the target stage.
		if (previous != null && previous.getFormGroup() == group && SscForms.stage(previous) == targetStage) {
			return previous;
		}
		// Otherwise only a single unambiguous weighted candidate is accepted.
		List<class_3545<Integer, IForm>> candidates = group.getFormWeightList(targetStage + 1);
		IForm only = null;
		if (candidates != null) {
			for (class_3545<Integer, IForm> candidate : candidates) {
				// Entries with a missing or non-positive weight, or no form, are ignored.
				if (candidate.method_15442() == null || candidate.method_15442() <= 0 || candidate.method_15441() == null) {
					continue;
				}
				// For example, [(0,A),(3,B),(5,B)] yields B, but [(2,A),(1,B)] yields null because
				// two distinct forms qualify.
				if (only != null && !only.isEquals(candidate.method_15441())) {
					return null;
				}
				only = candidate.method_15441();
			}
		}
		return only;
	}
}
