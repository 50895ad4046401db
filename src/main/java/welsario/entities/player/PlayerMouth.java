/*
 * Decides whether a player may use a given item stack. The answer is no only when the stack is a
 * ranged item and the player is in one of several body or equipment states. active and
 * withoutTrainer test the player's state, ranged classifies the stack by item class or tag, and
 * preventsUse combines both with an emptiness check and a whitelist of item ids.
 */
package welsario.entities.player;

import java.util.Set;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1811;
import net.minecraft.class_1835;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.drakes.EarthenDrake;
import welsario.events.drakes.DrakeFeralization;
import welsario.items.drakes.DrakeShoes;
import welsario.items.trainer.QuadrupedalTrainer;

public final class PlayerMouth {
    /**
     * Item tag ssc-extras:mouth_ranged_weapons. Any item in it counts as ranged, in addition to
     * the two item classes checked in ranged.
     */
    public static final class_6862<class_1792> RANGED_WEAPONS = class_6862.method_40092(class_7924.field_41197,
            new class_2960("ssc-extras", "mouth_ranged_weapons"));
    /**
     * Item ids that preventsUse never blocks, even when the player is active and the item is
     * ranged.
     */
    private static final Set<class_2960> USE_WHITELIST = Set.of(
            new class_2960("ssc_xu_addon", "form_store_stone")
    );

    private PlayerMouth() {}

    public static boolean active(class_1657 player) {
        // Because && binds tighter than ||, the method_7325 check here guards only the
        // QuadrupedalTrainer.mouth branch. withoutTrainer applies the same check to itself.
        return withoutTrainer(player) || !player.method_7325() && QuadrupedalTrainer.mouth(player);
    }

    public static boolean withoutTrainer(class_1657 player) {
        // Any one of four conditions is enough: a FERAL body type, permanent feralization,
        // temporary feralization while EarthenDrake.stage is zero or more, or DrakeShoes.hands.
        return !player.method_7325() && (
                FormUtils.getPlayerForm(player).getBodyType() == PlayerFormBodyType.FERAL
                        || DrakeFeralization.permanent(player)
                        || DrakeFeralization.temporary(player) && EarthenDrake.stage(player) >= 0
                        || DrakeShoes.hands(player));
    }

    public static boolean ranged(class_1799 stack) {
        var item = stack.method_7909();
        return item instanceof class_1811 || item instanceof class_1835 || stack.method_31573(RANGED_WEAPONS);
    }

    public static boolean preventsUse(class_1657 player, class_1799 stack) {
        var id = class_7923.field_41178.method_10221(stack.method_7909());
        // All four tests must hold. A whitelisted id gives false before active or ranged is
        // evaluated.
        return !stack.method_7960()
                && !USE_WHITELIST.contains(id)
                && active(player)
                && ranged(stack);
    }
}
