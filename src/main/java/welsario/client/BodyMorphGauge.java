/*
 * Shows one body-morph measure as a two-icon filling gauge whose value comes from the player's
 * resolved anatomy. A shared Source caches the anatomy for each player and tick, so all gauges
 * read one result per tick. When the player is in kobold form, the sample uses a binding built
 * from the kobold parts instead of the configured one. Sampling returns nothing when the shape is
 * unknown or unsupported for the player.
 */
package welsario.client;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.kobold.KoboldMorph;
import welsario.entities.kobold.KoboldParts;
import welsario.entities.player.bodymorph.BodyAnatomy;
import welsario.entities.player.bodymorph.BodyMorphGauges;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.MorphShape;

public final class BodyMorphGauge extends AbstractGauge {
    public static final class Source {
        private class_1657 player;
        private int tick;
        private Map<class_2960, BodyAnatomy.View> anatomy = Map.of();

        Map<class_2960, BodyAnatomy.View> read(class_1657 player) {
            // A new player or a changed tick counter triggers a fresh resolve; otherwise the
            // cached map is reused.
            if (this.player != player || tick != player.field_6012) {
                this.player = player;
                tick = player.field_6012;
                anatomy = BodyAnatomy.resolve(player);
            }
            return anatomy;
        }

        /**
         * Clearing player forces the next read to resolve again even on the same tick.
         */
        public void reset() { player = null; anatomy = Map.of(); }
    }

    private final BodyMorphGauges.Binding binding;
    private final BodyMorphGauges.Binding kobold;
    private final Source source;
    private final AbstractGauge.Icon left;
    private final AbstractGauge.Icon right;
    private final class_2561 leftLabel;
    private final class_2561 rightLabel;

    public BodyMorphGauge(String id, Source source) {
        super(id, "hud.ssc-extras.body." + id + ".", "ssc-extras:physical_hint",
                AbstractGauge.Mode.FILLING, AbstractGauge.Preset.DOUBLE_ICON_CENTER_TEXT, 100.0);
        // An id with no entry in BINDINGS throws here, at construction.
        binding = Objects.requireNonNull(BodyMorphGauges.BINDINGS.get(id));
        this.source = source;
        // The kobold binding uses the keys of the kobold part targets for this id with the shared
        // kobold shape.
        kobold = new BodyMorphGauges.Binding(List.copyOf(KoboldParts.targets(id).keySet()), KoboldParts.SHAPE, false);
        left = GaugeGlyphs.icon(id, false);
        right = GaugeGlyphs.icon(id, true);
        leftLabel = label(id, "from");
        rightLabel = label(id, "to");
    }

    private static class_2561 label(String id, String side) {
        return class_2561.method_43471("hud.ssc-extras.body." + id + "." + side)
                .method_27694(s -> s.method_10975("ssc-extras:physical_hint"));
    }

    @Override
    protected long activityTime(class_1657 player) { return class_156.method_658(); }

    @Override
    protected boolean changesOnly() { return true; }

    @Override
    protected Sample sample(class_1657 player) {
        boolean koboldForm = KoboldMorph.active(FormUtils.getPlayerForm(player));
        BodyMorphGauges.Binding current = koboldForm ? kobold : binding;
        MorphShape shape = BodyMorphs.shape(current.shape());
        if (shape == null || !shape.supported().test(player)) return null;
        // The progress fraction is scaled to MAX_PROGRESS and rounded to whole ticks.
        int ticks = (int)Math.round(BodyMorphGauges.progress(current, source.read(player)) * BodyMorphState.MAX_PROGRESS);
        // In kobold form the arms row shows a kobold-specific target label.
        class_2561 to = koboldForm && id().equals("arms")
                ? class_2561.method_43471("gui.ssc-extras.morph.kobold_part.arms")
                : rightLabel;
        // The value is ticks out of 240, so 120 ticks gives 0.5.
        return new Sample(ticks / 240.0, ticks, 240,
                current.shape(), false, left, right, null, leftLabel, to);
    }
}
