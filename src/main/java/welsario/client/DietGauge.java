/*
 * Shows a HUD diet gauge that fills outward from the middle, toward plants on one side and meat,
 * or rotten flesh when the view reports scavenger, on the other. sample refreshes the cached
 * NativeDiet.View only when the player, tick, DietState revision or form changes. prepareFeedback,
 * drawFill and drawBarMarkers read that cached diet, so sample has to run first. A locked diet
 * shows a fixed half-way sample with its special label and no markers.
 */
package welsario.client;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.config.HudGaugeConfig;
import welsario.entities.player.diet.DietState;
import welsario.entities.player.diet.NativeDiet;

/** Item-icon diet meter between herbivore and carnivore (or scavenger), with omnivore at the center. */
public final class DietGauge extends AbstractGauge {
    private static final int PLANT_COLOR = 0x66BD45;
    private static final int MEAT_COLOR = 0xD9463E;
    private static final int ROTTEN_COLOR = 0x7E7939;
    /**
     * PLANT_GAIN is built from the loss key and is passed as the loss popup in prepareFeedback.
     */
    private static final class_2561 PLANT_GAIN = popup("loss");
    private static final class_2561 MEAT_GAIN = popup("gain");
    private static final class_2561 ROTTEN_GAIN = popup("gain_rotten");
    /**
     * diet and the sampled fields form a cache keyed on player, tick, revision and form.
     */
    private NativeDiet.View diet;
    private class_1657 sampledPlayer;
    private int sampledTick;
    private long sampledRevision;
    private IForm sampledForm;

    private static final Icon PLANT = icon(class_1802.field_8179);
    private static final Icon MEAT = icon(class_1802.field_8046);
    private static final Icon ROTTEN = icon(class_1802.field_8511);

    public DietGauge() {
        super("diet", "hud.ssc-extras.diet.", "ssc-extras:physical_hint", Mode.FILLING,
                Preset.DOUBLE_ICON_CENTER_TEXT, 100d);
    }

    /**
     * Each icon builds its stack once and draws it at x, y, scaled from 16 to size.
     */
    private static Icon icon(class_1792 item) {
        class_1799 stack = item.method_7854();
        return (context, x, y, size) -> {
            class_4587 matrices = context.method_51448();
            matrices.method_22903();
            matrices.method_46416(x, y, 0f);
            matrices.method_22905(size / 16f, size / 16f, 1f);
            context.method_51427(stack, 0, 0);
            matrices.method_22909();
        };
    }

    @Override
    protected double fillOrigin() {
        // A .5 origin puts the fill's starting point at the middle of the bar.
        return .5;
    }

    private static class_2561 popup(String suffix) {
        return class_2561.method_43471("hud.ssc-extras.diet." + suffix)
                .method_27694(s -> s.method_10975("ssc-extras:physical_hint"));
    }

    /**
     * An empty override keeps the translated popup; any other text is used literally, with the
     * same method_10975 style.
     */
    private static class_2561 popupOverride(String override, class_2561 fallback) {
        return override.isEmpty() ? fallback
                : class_2561.method_43470(override).method_27694(s -> s.method_10975("ssc-extras:physical_hint"));
    }

    @Override
    protected void prepareFeedback(GaugeFeedback feedback, HudGaugeConfig.Options options) {
        // A gain colour of exactly 0x91EDB5 becomes the meat or rotten colour, and a loss colour
        // of exactly 0xFFA698 becomes the plant colour; any other configured colour is kept.
        int gain = options.palette().gain() == 0x91EDB5
                ? diet.scavenger() ? ROTTEN_COLOR : MEAT_COLOR : options.palette().gain();
        int loss = options.palette().loss() == 0xFFA698
                ? PLANT_COLOR : options.palette().loss();
        feedback.presentation(popupOverride(options.lossText(), PLANT_GAIN),
                popupOverride(options.gainText(), diet.scavenger() ? ROTTEN_GAIN : MEAT_GAIN),
                gain, loss);
    }

    @Override
    protected int centerLabelWidth() {
        // Locked diets get a 112-wide centre label, others 64, as does a gauge that has not
        // sampled yet and still has a null diet.
        return diet != null && diet.locked() ? 112 : 64;
    }

    @Override
    protected Sample sample(class_1657 player) {
        DietState state = DietState.get(player);
        IForm form = FormUtils.getPlayerForm(player);
        if (sampledPlayer != player || sampledTick != player.field_6012
                || sampledRevision != state.revision() || sampledForm != form) {
            sampledPlayer = player;
            sampledTick = player.field_6012;
            sampledRevision = state.revision();
            sampledForm = form;
            diet = NativeDiet.view(player);
        }
        // Locked: a fixed 50 on the 100 scale, labelled by endpoint(diet.special()).
        if (diet.locked()) return new Sample(50d, 0, 3, diet.special(), true,
                null, null, endpoint(diet.special()), null, null);
        // Maps progress onto the 0 to 100 scale set in the constructor: -100 gives 0, 0 gives 50,
        // and 60 gives 80.
        return new Sample((diet.progress() + 100d) / 2d, diet.progressUnits(), 300,
                diet.scavenger(), false, PLANT, diet.scavenger() ? ROTTEN : MEAT,
                class_2561.method_43471("hud.ssc-extras.diet.omnivore"),
                endpoint("herbivore"), endpoint(diet.scavenger() ? "scavenger" : "carnivore"));
    }

    @Override
    protected void drawFill(class_332 context, int x, int y, int offset, int width,
                            int totalWidth, int tint) {
        // Negative progressUnits selects the plant colour. Each channel is multiplied by the
        // tint's channel over 255, e.g. meat red 0xD9 with tint red 0x80 gives 217·128/255 = 108;
        // alpha is forced opaque.
        int color = diet.progressUnits() < 0 ? PLANT_COLOR
                : diet.scavenger() ? ROTTEN_COLOR : MEAT_COLOR;
        color = ((color >> 16 & 0xFF) * (tint >> 16 & 0xFF) / 255) << 16
                | ((color >> 8 & 0xFF) * (tint >> 8 & 0xFF) / 255) << 8
                | (color & 0xFF) * (tint & 0xFF) / 255;
        context.method_25294(x + offset, y + 1, x + offset + width, y + 4, 0xFF000000 | color);
    }

    private static class_2561 endpoint(String diet) {
        return class_2561.method_43471("hud.ssc-extras.diet." + diet)
                .method_27694(s -> s.method_10975("ssc-extras:physical_hint"));
    }

    @Override
    protected void drawBarMarkers(class_332 context, int x, int y, int width, double fraction) {
        if (diet.locked()) return;
        // Seven ticks at sixths of the width, with the middle one (step 3) highlighted; with width
        // 61, step 1 lands at x + 10.
        for (int step = 0; step <= 6; step++) {
            int mark = x + (int) Math.round((width - 1) * step / 6d);
            context.method_25294(mark, y, mark + 1, y + 5, step == 3 ? 0xFFFFD47D : 0xFF514451);
        }
        // Needle at fraction: a 3-wide dark backing, two taller above and below, then a 1-wide
        // white line.
        int mark = x + (int) Math.round((width - 1) * fraction);
        context.method_25294(mark - 1, y - 2, mark + 2, y + 7, 0xFF211C25);
        context.method_25294(mark, y - 1, mark + 1, y + 6, 0xFFFFFFFF);
    }
}
