/*
 * Gives a fixed instinct gain of 0.05 when every gate passes, and 0 otherwise. The gates run in
 * order: player state, dimension and moon, form, then sky exposure.
 */
package welsario.entities.player.instinct;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.onixary.shapeShifterCurseFabric.cursed_moon.CursedMoon;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.InstinctUtils;

import welsario.entities.player.SscForms;
import welsario.entities.player.SscTransforms;
import welsario.events.drakes.DrakeSoulbinding;

/**
 * Instinct gain rate that only applies under the sky during a cursed moon night.
 */
public final class MoonlightInstinct {
    private MoonlightInstinct() {}

    public static float rate(class_1657 player) {
        // Requires a living player who is neither in creative nor in spectator mode, is not
        // soulbound, and is not mid-transform. A player with no lock entry counts as unlocked.
        if (!player.method_5805() || player.method_7337() || player.method_7325() ||
                DrakeSoulbinding.bound(player) ||
                InstinctUtils.playerInstinctLock.getOrDefault(player.method_5667(), false) ||
                SscTransforms.transforming(player)) return 0.0F;

        class_1937 world = player.method_37908();
        // The dimension must have skylight and no ceiling, and it must be night on a cursed moon
        // day.
        if (!world.method_8597().comp_642() ||
                world.method_8597().comp_643() ||
                !CursedMoon.isCursedMoonDay(world) ||
                !CursedMoon.isNight(world)) return 0.0F;

        IForm form = FormUtils.getPlayerForm(player);
        // Forms at stage 2 or higher gain only when they have a permanent target. The player's
        // block must also see the sky.
        if (form == RegPlayerForms.ORIGINAL_BEFORE_ENABLE ||
                (SscForms.stage(form) >= 2 && CreatureInstinct.permanentTarget(player) == null) ||
                !world.method_8311(player.method_24515())) return 0.0F;

        return 0.05F;
    }
}
