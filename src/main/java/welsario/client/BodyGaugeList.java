/*
 * Keeps the body gauges of the HUD list, one per configured row id, and draws the visible ones in
 * a stacked, scaled column anchored to the bottom-right corner. Each frame, render resets gauges
 * whose rows are switched off, updates the configured ones in row order and stacks only those that
 * report visible. The position is computed from margins and scale, then moved above the
 * intelligence bar if they would overlap. When drawing is not allowed, the morph gauges keep
 * updating so their state stays current.
 */
package welsario.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import welsario.config.HudGaugeConfig;

public final class BodyGaugeList {
    /**
     * x and y are the top-left corner in screen pixels; stride is the unscaled height of one row
     * plus spacing.
     */
    public record Layout(float x, float y, float scale, int stride) {}

    /**
     * Insertion order follows BODY_ROWS, but drawing order comes from the configured rows instead.
     */
    private final Map<String, AbstractGauge> gauges = new LinkedHashMap<>();
    /**
     * Shared by every morph gauge so anatomy is resolved once per player tick for all of them.
     */
    private final BodyMorphGauge.Source source = new BodyMorphGauge.Source();

    public BodyGaugeList() {
        for (String id: HudGaugeConfig.BODY_ROWS) gauges.put(id, switch (id) {
            case "diet" -> new DietGauge();
            case "quad" -> new QuadBarRenderer();
            default -> new BodyMorphGauge(id, source);
        });
    }

    public void reset() { gauges.values().forEach(AbstractGauge::reset); source.reset(); }

    public void updateHidden(class_1657 player, float delta) {
        HudGaugeConfig.ListOptions config = HudGaugeConfig.list();
        if (!config.enabled()) { reset(); return; }
        // Only morph gauges in the configured rows keep updating while hidden; all others are
        // reset.
        for (AbstractGauge gauge: gauges.values()) if (gauge instanceof BodyMorphGauge && config.rows().contains(gauge.id()))
            gauge.update(player, delta); else gauge.reset();
    }

    public static Layout layout(int width, int height, int rows, HudGaugeConfig.ListOptions config) {
        int stride = AbstractGauge.DOUBLE_HEIGHT + config.spacing();
        // The last row has no trailing spacing, so one spacing is subtracted; the result is at
        // least 1 so the height division stays finite.
        int contentHeight = Math.max(1, rows * stride - config.spacing());
        // The scale is capped so the column fits inside a 2-pixel border on each side.
        float scale = (float) Math.min(config.scale(), Math.min(Math.max(1, width - 4) / (double) AbstractGauge.DOUBLE_WIDTH, (double) Math.max(1, height - 4) / contentHeight));
        // right and bottom are margins from the right and bottom edges, clamped so the box stays
        // at least 2 pixels inside the screen.
        float x = Math.min(config.right(), Math.max(2.0f, width - AbstractGauge.DOUBLE_WIDTH * scale - 2.0f));
        float y = Math.min(config.bottom(), Math.max(2.0f, height - contentHeight * scale - 2.0f));
        // Converts the margins to a top-left corner: with width 400, a scaled gauge 100 wide and a
        // right margin of 10, x is 400 - 10 - 100 = 290.
        return new Layout(width - x - AbstractGauge.DOUBLE_WIDTH * scale, height - y - contentHeight * scale, scale, stride);
    }

    public static Layout layoutForHud(int width, int height, int rows, HudGaugeConfig.ListOptions config) {
        Layout layout = layout(width, height, rows, config);
        IntelligenceBarRenderer.Position bar = IntelligenceBarRenderer.position(width, height);
        int barTop = bar.barY() - AbstractGauge.BAR_Y - 2;
        // Overlap test: horizontal extents intersect and the list bottom reaches below the bar
        // top; if so, the layout is redone with the bar top as the screen height.
        if (layout.x() < bar.x() + AbstractGauge.WIDTH && layout.x() + AbstractGauge.DOUBLE_WIDTH * layout.scale() > bar.x() && layout.y() + (rows * layout.stride() - config.spacing()) * layout.scale() > barTop)
            return layout(width, Math.max(8, barTop), rows, config);
        return layout;
    }

    public void render(class_332 context, float delta) {
        class_310 client = class_310.method_1551();
        HudGaugeConfig.ListOptions config = HudGaugeConfig.list();
        if (client.field_1724 == null || !config.enabled()) { reset(); return; }
        if (!AbstractGauge.allowed(client)) { updateHidden(client.field_1724, delta); return; }
        ArrayList<AbstractGauge> visible = new ArrayList<>();
        // Rows that are switched off are reset so they start fresh when re-enabled.
        for (Map.Entry<String, AbstractGauge> entry : gauges.entrySet()) if (!config.rows().contains(entry.getKey()))
            entry.getValue().reset();
        for (String id: config.rows()) {
            AbstractGauge gauge = gauges.get(id);
            // Ids with no gauge are skipped.
            if (gauge != null && gauge.update(client.field_1724, delta)) visible.add(gauge);
        }
        if (visible.isEmpty()) return;
        Layout layout = layoutForHud(context.method_51421(), context.method_51443(), visible.size(), config);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(layout.x(), layout.y(), 0.0f);
        matrices.method_22905(layout.scale(), layout.scale(), 1.0f);
        // Rows are drawn in unscaled units; the pushed transform applies the position and scale.
        for (int i = 0; i < visible.size(); i++) visible.get(i).draw(context, 0, i * layout.stride());
        matrices.method_22909();
    }
}
