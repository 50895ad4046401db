/*
 * Mold accessory worn at the SPINE location that maps BodyParts.TAIL to Stretchers.TAIL_SHAPE,
 * with the shared stretcher rate and clock timing.
 */
package welsario.items.morph;

import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2960;

import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.MorphRate;

public final class SpineStretcherItem extends AbstractMoldItem {
    public static final Location SPINE = new Location("chest", "spine", "spine", "spine");

    public SpineStretcherItem() {
        super(new class_1792.class_1793().method_7889(1), SPINE);
    }

    @Override
    public Map<class_2960, class_2960> targets(Location location) {
        // Whatever location is passed, the only part reshaped is BodyParts.TAIL.
        return Map.of(BodyParts.TAIL, Stretchers.TAIL_SHAPE);
    }

    @Override
    public MorphRate rate(class_1657 player, Location location) {
        return Stretchers.trainingRate(player);
    }

    @Override
    public int clockTicks(class_1657 player) {
        return Stretchers.clockTicks(player);
    }
}
