/*
 * Derives a player's merchant standing from their form, their stage as a drake or guardian, and
 * any collar or equipment they wear. The faction test drives both the price markup and the
 * dialogue choice, and recruitment builds on the convertible test.
 */
package welsario.drake;

import net.minecraft.class_1657;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBase;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;

import welsario.collar.CollarSlots;
import welsario.collar.Collars;
import welsario.collar.TamingCollar;
import welsario.guardian.RuneboundGuardian;

/** Merchant faction, price, dialogue and recruitment rules derived from the player's form. */
public final class MountMerchantForms {
    public static final int VILLAGE_DIALOGUE = 6;

    private MountMerchantForms() {}

    public static boolean villageFaction(class_1657 player) {
        return FormAbilityManager.getForm(player).getGroup() == RegPlayerForms.ALLAY_FORM || RuneboundGuardian.stage(player) >= 0;
    }

    public static int customerPrice(int basePrice, class_1657 customer) {
        // Village players pay base plus half of base, rounded up; for example, base 5 gives 5 + 3
        // = 8, and base 0 stays 0.
        return villageFaction(customer) ? basePrice + (basePrice + 1) / 2 : basePrice;
    }

    public static boolean convertible(class_1657 player) {
        PlayerFormBase form = FormAbilityManager.getForm(player);
        return EarthenDrake.stage(player) >= 0 || form == RegPlayerForms.ORIGINAL_SHIFTER
                || form == RegPlayerForms.ORIGINAL_BEFORE_ENABLE;
    }

    /**
     * The checks run in priority order: village 6, drake stage 2 or higher gives 3, lower stages
     * give 2, other convertible players 0, feral body or feralized 4, anyone else 1.
     */
    public static int dialogue(class_1657 player) {
        if (villageFaction(player)) return VILLAGE_DIALOGUE;
        var stage = EarthenDrake.stage(player);
        if (stage >= 0) return stage >= 2 ? 3 : 2;
        if (convertible(player)) return 0;
        return FormAbilityManager.getForm(player).getBodyType() == PlayerFormBodyType.FERAL || DrakeFeralization.feral(player) ? 4 : 1;
    }

    public static String recruit(class_1657 player) {
        if (!convertible(player)) return null;
        // A worn taming collar, or a cursed collar slot carrying the drake curse infusion, makes
        // the outcome "lost" before stage or gear are looked at.
        if (TamingCollar.worn(player) || CollarSlots.get(player).stream().anyMatch(slot -> slot.stack().method_31574(Collars.CURSED)
                && Collars.infusion(slot.stack()) == EarthenDrake.CURSE)) return "lost";
        // Stage 3, or any stage while feral, means "return". Otherwise reins and saddle must both
        // be equipped, and stage 2 or higher still maps to "return". Without both, the result is
        // null.
        return EarthenDrake.stage(player) == 3 || (EarthenDrake.stage(player) >= 0 && DrakeFeralization.feral(player)) ? "return"
                : !DrakeEquipment.equipped(player, DrakeEquipment.REINS).method_7960() && !DrakeEquipment.equipped(player, DrakeEquipment.SADDLE).method_7960()
                ? EarthenDrake.stage(player) >= 2 ? "return" : "recruit" : null;
    }

    public static String name(class_1657 player) {
        // An empty collar mount name falls back to the player's display name.
        var name = Collars.mountName(player); return name.isEmpty() ? player.method_5477().getString() : name;
    }
}
