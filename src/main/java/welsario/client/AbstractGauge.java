/*
 * Base for HUD gauges. Each frame, update reads the gauge's options and rebuilds the GaugeFeedback
 * only when its text, threshold, pool or colour settings change. It then asks the subclass for a
 * Sample, feeds the sample's raw units to the feedback and lets the feedback decide visibility.
 * draw renders the last sample: Levels turns the display value into a tier and fill fraction, the
 * bar is tinted from strips of one atlas texture, and icons, labels and feedback are placed by one
 * of two presets. update must run first, since draw uses the sample, options and feedback it
 * stores and does nothing while the sample is null.
 */
package welsario.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Arrays;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.config.HudGaugeConfig;

/**
 * A HUD gauge. Feedback state lives in {@link GaugeFeedback}; this class owns
 * palette selection, presets and drawing.
 */
public abstract class AbstractGauge {
    public static final int WIDTH = 80;
    /**
     * The double preset is 40 pixels wider than the standard 80-pixel bar.
     */
    public static final int DOUBLE_WIDTH = WIDTH + 40;
    public static final int HEIGHT = 37;
    public static final int BAR_Y = 32;
    /**
     * The double preset is 28 tall with its bar 23 below the top, against 37 and 32 for the
     * standard preset.
     */
    public static final int DOUBLE_HEIGHT = 28;
    public static final int DOUBLE_BAR_Y = 23;
    private static final int DOUBLE_ICON_SIZE = 10;

    public enum Mode { FILLING, DEPLETING }
    public enum Preset { LEFT_ICON_RIGHT_TEXT, DOUBLE_ICON_CENTER_TEXT }
    /**
     * index is the tier reached, capacity is that tier's size, and fraction is how full the tier
     * is, never above 1.
     */
    public record Level(int index, double capacity, double fraction) {}

    public static final class Levels {
        /**
         * Capacities of consecutive tiers, each finite and positive, filled in order.
         */
        private final double[] capacities;

        public Levels(double... capacities) {
            // Rejects an empty list, any non-finite or non-positive entry, and a set whose sum
            // overflows to infinity. The array is cloned, so later changes by the caller don't
            // reach the gauge.
            if (capacities.length == 0 || Arrays.stream(capacities).anyMatch(value -> !Double.isFinite(value) || value <= 0.0)
                    || !Double.isFinite(Arrays.stream(capacities).sum()))
                throw new IllegalArgumentException("Invalid gauge capacities");
            this.capacities = capacities.clone();
        }

        /**
         * Walks the tiers, subtracting each full one. For capacities 10 and 20 with value 15, tier
         * 0 is used up, 5 remains, and the result is Level(1, 20, 0.25). Negative values count as
         * 0. At an exact boundary such as 10, DEPLETING keeps tier 0 at 1.0, while FILLING moves
         * on to tier 1 at 0.0. Values past the total land on the last tier, clamped to 1.
         */
        public Level at(double value, Mode mode) {
            if (!Double.isFinite(value)) throw new IllegalArgumentException("Non-finite gauge value");
            double remaining = Math.max(0.0, value);
            for (int i = 0; i < capacities.length; i++) {
                double capacity = capacities[i];
                if (remaining < capacity || (mode == Mode.DEPLETING && remaining == capacity) || i == capacities.length - 1)
                    return new Level(i, capacity, Math.min(1.0, remaining / capacity));
                remaining -= capacity;
            }
            // Unreachable, because the last iteration always returns and the constructor rejects
            // an empty array.
            throw new AssertionError();
        }
    }

    @FunctionalInterface
    public interface Icon {
        void draw(class_332 context, int x, int y, int size);

        static Icon texture(class_2960 texture, int u, int v, int size, int width, int height) {
            return texture(texture, u, v, size, size, width, height);
        }

        static Icon texture(class_2960 texture, int u, int v, int sourceWidth, int sourceHeight, int width, int height) {
            // The source region must lie inside the atlas of the given width and height; the long
            // casts keep u plus sourceWidth from overflowing int.
            if (u < 0 || v < 0 || sourceWidth <= 0 || sourceHeight <= 0
                    || (long) u + sourceWidth > width || (long) v + sourceHeight > height)
                throw new IllegalArgumentException("Invalid gauge atlas region");
            return (context, x, y, size) -> {
                if (size <= 0) return;
                // Scales the longer source side to size and centres the shorter one; a 16 by 8
                // region at size 24 draws 24 by 12, shifted 6 pixels down.
                float scale = (float) size / Math.max(sourceWidth, sourceHeight);
                int drawnWidth = Math.max(1, Math.round(sourceWidth * scale));
                int drawnHeight = Math.max(1, Math.round(sourceHeight * scale));
                context.method_25293(texture, x + (size - drawnWidth) / 2,
                    y + (size - drawnHeight) / 2, drawnWidth, drawnHeight,
                    u, v, sourceWidth, sourceHeight, width, height);
            };
        }
    }

    /**
     * display drives the bar through Levels, rawUnits and unitsPerPoint feed GaugeFeedback, and
     * context and display go to its visibility check. locked adds the lock overlay. label is used
     * by both presets; leftLabel and rightLabel only by the double one.
     */
    public record Sample(double display, int rawUnits, int unitsPerPoint, Object context, boolean locked,
                         Icon leftIcon, Icon rightIcon, class_2561 label, class_2561 leftLabel, class_2561 rightLabel) {}

    private record BarRegion(int u, int v) {}

    private static final class_2960 BAR = texture("instinct_bar");
    /**
     * The empty and full strips sit side by side on row 5 of a 160 by 40 atlas, each WIDTH pixels
     * wide; the lock overlay starts at row 35.
     */
    private static final BarRegion FULL = new BarRegion(80, 5);
    private static final BarRegion EMPTY = new BarRegion(0, 5);
    private static final BarRegion LOCK = new BarRegion(0, 35);

    private final String id;
    private final String textPrefix;
    private final String insertion;
    private final Mode mode;
    private final Preset preset;
    private final Levels levels;
    /**
     * Rebuilt only when the feedback-related options change, so its accumulated state survives
     * other option edits.
     */
    private GaugeFeedback feedback;
    private HudGaugeConfig.Options options;
    /**
     * Last sample stored by update; while it is null, draw returns at once.
     */
    private Sample sample;

    protected AbstractGauge(String id, String textPrefix, String insertion,
                            Mode mode, Preset preset, double... capacities) {
        this.id = id;
        this.textPrefix = textPrefix;
        this.insertion = insertion;
        this.mode = mode;
        this.preset = preset;
        levels = new Levels(capacities);
    }

    public final String id() { return id; }
    protected abstract Sample sample(class_1657 player);

    protected HudGaugeConfig.Options settings() { return HudGaugeConfig.gauge(id); }

    protected void prepareFeedback(GaugeFeedback feedback, HudGaugeConfig.Options options) {}
    protected boolean autoHide() { return options.autoHide(); }

    protected boolean changesOnly() { return false; }
    /**
     * Default clock in milliseconds, taken from field_6012 at 50 ms per tick.
     */
    protected long activityTime(class_1657 player) { return player.field_6012 * 50L; }
    protected void drawBarMarkers(class_332 context, int x, int y, int width, double fraction) {}
    /**
     * Fraction of the width where the fill starts; the fill spans from this point to the value, so
     * returning 0.5 gives a bar that grows either way from the middle.
     */
    protected double fillOrigin() { return 0.0; }
    protected int centerLabelWidth() { return 26; }
    protected void drawFill(class_332 context, int x, int y, int offset, int width,
                            int totalWidth, int tint) { tinted(context, FULL, x, y, offset, width, totalWidth, tint); }

    public final void reset() {
        if (feedback != null) feedback.reset();
        sample = null;
    }

    public static boolean allowed(class_310 client) {
        // A null field_1724 or field_1761 short-circuits before any method is called on it,
        // including the form lookup.
        return client.field_1724 != null && !client.field_1690.field_1842
            && client.field_1761 != null && client.field_1761.method_2908()
            && !FormUtils.getPlayerForm(client.field_1724).equals(RegPlayerForms.ORIGINAL_BEFORE_ENABLE);
    }

    public final boolean update(class_1657 player, float delta) {
        HudGaugeConfig.Options next = settings();
        // On the first call feedback is still null, which short-circuits before sameFeedback can
        // read the unset options.
        if (feedback == null || !sameFeedback(options, next)) {
            options = next;
            feedback = new GaugeFeedback(text(options.lossText(), "loss"),
                text(options.gainText(), "gain"), options.popupThreshold(), options.poolTicks(),
                options.palette().gain(), options.palette().loss());
        }
        // Options are stored on every frame so that settings outside the feedback group, such as
        // enabled and autoHide, take effect at once.
        options = next;
        // Disabling the gauge or returning no sample resets the feedback and clears the stored
        // sample, so draw shows nothing and a later show starts fresh.
        if (!options.enabled()) { reset(); return false; }

        sample = sample(player);
        if (sample == null) { reset(); return false; }

        // The subclass hook runs before the feedback update, so its adjustments apply to this
        // frame's units.
        prepareFeedback(feedback, options);
        feedback.update(player, sample.rawUnits(), sample.unitsPerPoint(), delta, activityTime(player));
        return feedback.visible(autoHide(), sample.context(), sample.display(), changesOnly());
    }

    private static boolean sameFeedback(HudGaugeConfig.Options first, HudGaugeConfig.Options second) {
        // Compares exactly the options passed to the GaugeFeedback constructor; palette colours
        // are ints, so == compares their values.
        return first.gainText().equals(second.gainText())
            && first.lossText().equals(second.lossText())
            && first.popupThreshold() == second.popupThreshold()
            && first.poolTicks() == second.poolTicks()
            && first.palette().gain() == second.palette().gain()
            && first.palette().loss() == second.palette().loss();
    }

    private class_2561 text(String override, String suffix) {
        // An empty override falls back to the translation key textPrefix plus the suffix;
        // otherwise the override is used as literal text. Either way, insertion is attached to the
        // style.
        return (override.isEmpty() ? class_2561.method_43471(textPrefix + suffix) : class_2561.method_43470(override))
            .method_27694(style -> style.method_10975(insertion));
    }

    public final void draw(class_332 context, int x, int y) {
        if (sample == null) return;

        int barY = y + (preset == Preset.DOUBLE_ICON_CENTER_TEXT ? DOUBLE_BAR_Y : BAR_Y);
        int width = preset == Preset.DOUBLE_ICON_CENTER_TEXT ? DOUBLE_WIDTH : WIDTH;
        HudGaugeConfig.Palette palette = options.palette();
        double value = levels.at(sample.display(), mode).fraction();
        // A depleting bar rounds up, so any value above zero keeps at least one pixel; a filling
        // bar rounds down. With width 80 and fraction 0.01, this gives 1 pixel versus 0.
        int filled = Math.max(0, Math.min(width, mode == Mode.DEPLETING
            ? (int) Math.ceil(width * value) : (int) (width * value)));
        // When the origin lies past the value, the fill runs from the value up to the origin:
        // origin 0.5 with fraction 0.25 on 80 pixels draws 20 pixels, from x+20 to x+40.
        int origin = Math.max(0, Math.min(width, (int) Math.round(width * fillOrigin())));
        int fillStart = Math.min(origin, filled);
        int fillWidth = Math.abs(filled - origin);
        tinted(context, EMPTY, x, barY, width, width, palette.empty());
        if (fillWidth > 0) drawFill(context, x, barY, fillStart, fillWidth, width, palette.full());

        // One-pixel lines just above and below the 5-pixel bar show the rate. They grow from the
        // left for gains and from the right for losses, and their length is the rate over
        // rateFullScale, clamped to the width and at least one pixel.
        if (options.rateOutline() && feedback.rate() != 0.0) {
            int length = Math.max(1, (int) Math.round(width
                * Math.min(1.0, Math.abs(feedback.rate()) / options.rateFullScale())));
            // The palette colour is forced opaque here; its own alpha bits are ignored.
            int color = 0xFF000000 | (feedback.rate() > 0.0 ? palette.gain() : palette.loss());
            int start = feedback.rate() > 0.0 ? x : x + width - length;
            context.method_25294(start, barY - 1, start + length, barY, color);
            context.method_25294(start, barY + 5, start + length, barY + 6, color);
        }

        // A white tint leaves the lock overlay's own colours unchanged.
        if (sample.locked()) tinted(context, LOCK, x, barY, width, width, 0xFFFFFF);
        drawBarMarkers(context, x, barY, width, value);

        RenderSystem.enableBlend();
        // The standard preset puts a 24-pixel icon 27 pixels above the bar; the double preset puts
        // 10-pixel icons 21 pixels above it, at both ends.
        int iconSize = preset == Preset.LEFT_ICON_RIGHT_TEXT ? 24 : DOUBLE_ICON_SIZE;
        int iconY = barY - (preset == Preset.LEFT_ICON_RIGHT_TEXT ? 27 : iconSize + 11);
        if (sample.leftIcon() != null) sample.leftIcon().draw(context, x, iconY, iconSize);
        if (sample.rightIcon() != null) sample.rightIcon().draw(context, x + width - iconSize, iconY, iconSize);
        RenderSystem.disableBlend();

        if (preset == Preset.LEFT_ICON_RIGHT_TEXT) {
            label(context, sample.label(), x + 25, barY - 19, 26, 0.75f, false, palette.label());
            feedback.render(context, x + 53, barY - 9);
        } else {
            label(context, sample.leftLabel(), x, barY - 9, 44, 0.65f, false, palette.label());
            label(context, sample.rightLabel(), x + width, barY - 9, 44, 0.65f, true, palette.label());
            int centerWidth = centerLabelWidth();
            // Measures the label at 0.65, the most label() will scale it, capped to centerWidth,
            // so it can be centred at its drawn width.
            int centerDrawn = sample.label() == null ? 0 : Math.min(centerWidth, Math.round(
                class_310.method_1551().field_1772.method_27525(sample.label()) * .65f));
            label(context, sample.label(), x + (width - centerDrawn) / 2, y + 1, centerWidth, 0.65f, false, palette.label());
            feedback.render(context, x + (width - 27) / 2, barY - 7, sample.label() == null ? 16 : 8);
        }
    }

    private static void tinted(class_332 context, BarRegion region, int x, int y,
                               int width, int totalWidth, int color) {
        tinted(context, region, x, y, 0, width, totalWidth, color);
    }

    private static void tinted(class_332 context, BarRegion region, int x, int y,
                               int offset, int width, int totalWidth, int color) {
        // Tints with the RGB of color at full alpha, then resets to white so later draws are not
        // tinted.
        context.method_51422(((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f,
            (color & 0xFF) / 255f, 1f);
        // Maps the on-screen span onto the WIDTH-wide atlas strip, so wider bars stretch the same
        // texture; on the 120-pixel double bar, pixels 60 to 120 sample atlas columns 40 to 80.
        int from = Math.round((float) (WIDTH * offset) / totalWidth);
        int to = Math.round((float) (WIDTH * (offset + width)) / totalWidth);
        context.method_25293(BAR, x + offset, y, width, 5, region.u() + from, region.v(), to - from, 5, 160, 40);
        context.method_51422(1f, 1f, 1f, 1f);
    }

    private void label(class_332 context, class_2561 text, int x, int y, int width,
                       float maxScale, boolean right, int color) {
        if (text == null) return;
        text = text.method_27661().method_27694(style -> style.method_10975(insertion));
        class_327 renderer = class_310.method_1551().field_1772;
        // Shrinks the text to fit width but never beyond maxScale; max(1, ...) avoids a zero
        // divisor for empty text. Right-aligned text is drawn so that it ends at x.
        float scale = Math.min(maxScale, (float) width / Math.max(1, renderer.method_27525(text)));
        class_4587 matrices = context.method_51448();
        // Push and pop bracket the translate and scale so they do not carry over into later draws.
        matrices.method_22903();
        matrices.method_46416(x, y, 0f);
        matrices.method_22905(scale, scale, 1f);
        context.method_27535(renderer, text, right ? -renderer.method_27525(text) : 0, 0, 0xFF000000 | color);
        matrices.method_22909();
    }

    private static class_2960 texture(String name) {
        return new class_2960("shape-shifter-curse", "textures/gui/" + name + ".png");
    }
}
