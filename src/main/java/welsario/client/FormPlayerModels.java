package welsario.client;

import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.util.FormTextureUtils;

import welsario.client.bodymorph.ClawDeformation;
import welsario.client.bodymorph.NativeBodySurfaces;
import welsario.client.bodymorph.StretcherMeshes;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.kobold.KoboldMorph;

/** The authored player rigs that replace the vanilla body for the golem, guardian and kobold forms. */
public final class FormPlayerModels {
    private static int generation;

    private FormPlayerModels() {
    }

    /** Whether the player's form is drawn by an authored rig. */
    public static boolean owns(class_1657 player) {
        return authored(FormUtils.getPlayerForm(player));
    }

    /** Counts the resource reloads; rigs and geometry made before the last one are stale. */
    public static int generation() {
        return generation;
    }

    /** The rig for the form the player is drawn in, made once per form and kept in the renderer's cache. */
    public static AuthoredPlayerModel resolve(class_742 player, Map<class_2960, AuthoredPlayerModel> cache) {
        IForm form = FormTextureUtils.getPlayerForm_Render(player);
        if (!authored(form)) {
            return null;
        }
        return cache.computeIfAbsent(form.getFormID(), id -> {
            if (form == DrakeGolem.FORM) {
                return new DrakeGolemPlayerModel();
            }
            for (int stage = 0; stage < RuneboundGuardian.FORMS.length; stage++) {
                if (form == RuneboundGuardian.FORMS[stage]) {
                    return new GuardianPlayerModel(stage);
                }
            }
            return new KoboldPlayerModel();
        });
    }

    public static void reload() {
        generation++;
        NativeBodySurfaces.clear();
        StretcherMeshes.clear();
        ClawDeformation.clear();
        CursedPedestalRenderer.clear();
        KoboldSurfaces.clear();
    }

    private static boolean authored(IForm form) {
        if (form == null) {
            return false;
        }
        if (form == DrakeGolem.FORM || KoboldMorph.active(form)) {
            return true;
        }
        for (IForm guardian : RuneboundGuardian.FORMS) {
            if (form == guardian) {
                return true;
            }
        }
        return false;
    }
}
