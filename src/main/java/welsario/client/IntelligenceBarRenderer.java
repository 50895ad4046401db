package welsario.client;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_332;

import welsario.entities.player.IntLevel;
import welsario.entities.player.PlayerMind;

/** The INT gauge right of the hotbar: the player's points by level, with the effective level as its label. */
public final class IntelligenceBarRenderer extends AbstractGauge {
    public record Position(int x, int barY) {}

    private static final Icon HUMAN = GaugeGlyphs.icon("head", false);
    private static final Icon ANIMAL = GaugeGlyphs.icon("head", true);

    public IntelligenceBarRenderer() {
        super("int", "hud.ssc-extras.int.", "ssc-extras:mental_hint", Mode.DEPLETING, Preset.LEFT_ICON_RIGHT_TEXT,
                PlayerMind.POINTS_PER_LEVEL, PlayerMind.POINTS_PER_LEVEL, PlayerMind.POINTS_PER_LEVEL,
                PlayerMind.POINTS_PER_LEVEL);
    }

    /** Where the gauge's bar is drawn on a screen of this size; the gauge reaches 32 pixels above it. */
    public static Position position(int width, int height) {
        return new Position(width / 2 + 97, height - 7);
    }

    @Override
    protected Sample sample(class_1657 player) {
        if (!PlayerMind.enabled(player) || player.method_7337() || player.method_7325()) {
            return null;
        }
        double points = Math.max(0.0, PlayerMind.points(player));
        IntLevel level = PlayerMind.effectiveInt(player);
        return new Sample(points, (int) Math.round(points * 100), 100, level, false,
                level == IntLevel.FERAL ? ANIMAL : HUMAN, null, level.text(player), null, null);
    }

    public void render(class_332 context, float delta) {
        class_310 client = class_310.method_1551();
        if (!allowed(client)) {
            reset();
            return;
        }
        if (update(client.field_1724, delta)) {
            Position position = position(context.method_51421(), context.method_51443());
            draw(context, position.x(), position.barY() - BAR_Y);
        }
    }
}
