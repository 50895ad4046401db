/*
 * Classifies a player for the mount merchant by shape-shifter form and drake or guardian state,
 * giving a price markup, a dialogue index and a recruit outcome key. villageFaction and
 * convertible feed both dialogue and recruit. The checks in each run in priority order, so the
 * first matching case wins. Nothing is stored, and every answer is read from the player on each
 * call.
 */
package welsario.entities.drakes;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.SscForms;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.events.drakes.DrakeFeralization;
import welsario.items.collar.CollarSlots;
import welsario.items.collar.Collars;
import welsario.items.collar.TamingCollar;
import welsario.items.drakes.DrakeEquipment;

public final class MountMerchantForms {
    public static final int VILLAGE_DIALOGUE = 6;
    public static final int MORPH_DIALOGUE = 7;
    public static final int MATURE_MORPH_DIALOGUE = 8;

    private MountMerchantForms() {
    }

    /**
     * True for the ALLAY_FORM group, or for any RuneboundGuardian stage of 0 or more.
     */
    public static boolean villageFaction(class_1657 player) {
        return FormUtils.getPlayerForm(player).getFormGroup() == RegPlayerForms.ALLAY_FORM
                || RuneboundGuardian.stage(player) >= 0;
    }

    public static boolean familiar(class_1657 player) {
        return FormUtils.getPlayerForm(player).getFormGroup() == RegPlayerForms.FAMILIAR_FOX_FORM;
    }

    /**
     * Village-faction customers pay half again, rounded up: base 5 gives 5 + 3 = 8 and base 4
     * gives 4 + 2 = 6, while everyone else pays basePrice.
     */
    public static int customerPrice(int basePrice, class_1657 customer) {
        return villageFaction(customer) ? basePrice + (basePrice + 1) / 2 : basePrice;
    }

    public static boolean convertible(class_1657 player) {
        return DrakeMounts.drake(player) || SscForms.isOriginal(FormUtils.getPlayerForm(player));
    }

    /**
     * Order matters, so a village-faction player gets 6 even while molded. Molded drakes get 8
     * when complete and 7 otherwise, EarthenDrake stage 2 or more gets 3, stage 0 or 1 gets 2, and
     * a convertible player gets 0.
     */
    public static int dialogue(class_1657 player) {
        if (villageFaction(player)) {
            return VILLAGE_DIALOGUE;
        }
        if (MoldedDrake.active(player)) {
            return MoldedDrake.complete(player) ? MATURE_MORPH_DIALOGUE : MORPH_DIALOGUE;
        }
        int stage = EarthenDrake.stage(player);
        if (stage >= 0) {
            return stage >= 2 ? 3 : 2;
        }
        if (convertible(player)) {
            return 0;
        }
        // Either a FERAL body type or feralization gives 4, and any other player gets 1.
        return FormUtils.getPlayerForm(player).getBodyType() != PlayerFormBodyType.FERAL
                && !DrakeFeralization.feral(player) ? 1 : 4;
    }

    /**
     * Returns an outcome key, or null when the player is not convertible or lacks gear, and the
     * checks run in order, so a molded drake gets "morph_recruit" even while collared.
     */
    public static String recruit(class_1657 player) {
        if (!convertible(player)) {
            return null;
        }
        if (MoldedDrake.active(player)) {
            return "morph_recruit";
        }
        // A worn taming collar, or any collar slot holding a CURSED collar infused with
        // EarthenDrake.CURSE, gives "lost".
        if (TamingCollar.worn(player) || CollarSlots.get(player).stream()
                .anyMatch(slot -> slot.stack().method_31574(Collars.CURSED)
                        && Collars.infusion(slot.stack()) == EarthenDrake.CURSE)) {
            return "lost";
        }
        // Stage 3, or any stage together with feralization, returns before the equipment check, so
        // these players need no reins or saddle.
        if (EarthenDrake.stage(player) == 3
                || EarthenDrake.stage(player) >= 0 && DrakeFeralization.feral(player)) {
            return "return";
        }
        // Recruiting needs both reins and saddle equipped
        if (DrakeEquipment.equipped(player, DrakeEquipment.REINS).method_7960()
                || DrakeEquipment.equipped(player, DrakeEquipment.SADDLE).method_7960()) {
            return null;
        }
        // With gear equipped, stage 2 or more also gives "return", while stage 0 or 1, or no stage
        // (-1), gives "recruit".
        return EarthenDrake.stage(player) >= 2 ? "return" : "recruit";
    }

    /**
     * Falls back to the method_5477 name when the collar gives an empty mount name.
     */
    public static String name(class_1657 player) {
        String name = Collars.mountName(player);
        return name.isEmpty() ? player.method_5477().getString() : name;
    }
}
