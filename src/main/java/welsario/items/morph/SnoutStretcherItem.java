/*
 * Mold accessory worn at the FACE location that maps BodyParts.FACE to Stretchers.SNOUT_SHAPE,
 * sharing the stretcher training rate and clock timing.
 */
package welsario.items.morph;

import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2960;

import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.MorphRate;

public final class SnoutStretcherItem extends AbstractMoldItem {
    public static final Location FACE = new Location("head", "face", "head", "face");

    public SnoutStretcherItem() {
        super(new class_1792.class_1793().method_7889(1), FACE);
    }

    @Override
    public Map<class_2960, class_2960> targets(Location location) {
        // The location argument is ignored, so every call yields the same single-entry map.
        return Map.of(BodyParts.FACE, Stretchers.SNOUT_SHAPE);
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
