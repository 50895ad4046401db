/*
 * Feeds a HUD gauge with quadrupedal trainer progress, using a filling mode, a double-icon preset
 * and a maximum of 100. sample returns null unless the trainer fit is SUITABLE.
 */
package welsario.client;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.items.trainer.QuadrupedalTrainer;

/** Quadrupedal trainer progress bar in the double-icon look. It is shown
 *  only while the trainer fit is suitable. */
public final class QuadBarRenderer extends AbstractGauge {
    private static final Icon BIPED = GaugeGlyphs.icon("quad", false);
    private static final Icon QUAD = GaugeGlyphs.icon("quad", true);

    public QuadBarRenderer() {
        super("quad", "hud.ssc-extras.quad.", "ssc-extras:physical_hint", Mode.FILLING,
            Preset.DOUBLE_ICON_CENTER_TEXT, 100.0);
    }

    @Override
    protected Sample sample(class_1657 player) {
        if (QuadrupedalTrainer.fit(player) != QuadrupedalTrainer.Fit.SUITABLE) {
            return null;
        }
        float progress = QuadrupedalTrainer.quadProgress(player);
        // Example: a progress of 0.4567 gives 45.67 and 456; the whole-number value is capped at
        // 1000.
        return new Sample(progress * 100.0f, Math.min(1000, (int) (progress * 1000.0f)), 10,
            FormUtils.getPlayerForm(player).getFormID(), QuadrupedalTrainer.complete(player),
            BIPED, QUAD, null,
            class_2561.method_43471("hud.ssc-extras.quad.biped"),
            class_2561.method_43471("hud.ssc-extras.quad.quad"));
    }
}
