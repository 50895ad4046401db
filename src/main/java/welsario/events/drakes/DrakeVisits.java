/*
 * Decides when one DrakeVisitorEntity should come to a DrakeStablePiece and where to place it.
 * tick only gates calls to spawn. spawn first checks the area around the stable, then tries random
 * spots in a band beyond the box's method_35417 edge. The visitor is added to the world only once
 * a spot passes every check, including a usable path to the stable's first gate.
 */
package welsario.events.drakes;

import net.minecraft.class_11;
import net.minecraft.class_1604;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

import welsario.entities.drakes.DrakeFaction;
import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.entities.drakes.EarthenDrake;
import welsario.entities.drakes.StableDrakeEntity;
import welsario.structures.drakes.DrakeStable;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

/** Spawns drake visitors near a stable and sends them walking to its gate. */
public final class DrakeVisits {
    private DrakeVisits() {
    }

    public static void tick(final class_3218 world, final DrakeStablePiece stable) {
        // spawn is tried only when method_8510 is a multiple of 1200, method_8530 holds and the
        // draw of 8 comes up 0, so about one in eight such steps.
        if (world.method_8510() % 1200L == 0L && world.method_8530() && world.field_9229.method_43048(8) == 0) spawn(world, stable);
    }

    public static DrakeVisitorEntity spawn(final class_3218 world, final DrakeStablePiece stable) {
        // The stable's box grown by 96 on each side is the single area used for every presence
        // check below.
        final class_238 area = class_238.method_19316(stable.method_14935()).method_1014(96.0);
        // A live visitor, or any class_1604 passing method_16482 or DrakeFaction.fighting, stops
        // the visit, so no second visitor is made while one is in range.
        if (!world.method_8390(DrakeVisitorEntity.class, area, e -> e.method_5805()).isEmpty()
                || !world.method_8390(class_1604.class, area, g -> g.method_16482() || DrakeFaction.fighting(g)).isEmpty())
            return null;
        if (world.method_8390(StableDrakeEntity.class, area, d -> d.belongsTo(stable)).isEmpty())
            // Without drakes of its own, the stable needs an earthen player who owns it.
            if (world.method_18456().stream().noneMatch(r -> EarthenDrake.stage(r) >= 0 && DrakeOutpostOwnership.owns(r, stable)))
                return null;
        final DrakeVisitorEntity visitor = DrakeStable.VISITOR.method_5883(world);
        if (visitor == null) return null;
        // Each failed check skips to the next of 16 attempts; after the last failure null is
        // returned and the entity is never added.
        for (int attempt = 0; attempt < 16; attempt++) {
            // z lies 16 to 31 blocks before method_35417, e.g. with method_35417 = 100 it falls in
            // 69..84; the y of 0 is replaced by the heightmap lookup.
            final class_2338 col = new class_2338(stable.method_14935().method_35415() - 8
                    + world.field_9229.method_43048(stable.method_14935().method_35414() + 16), 0,
                    stable.method_14935().method_35417() - 16 - world.field_9229.method_43048(16));
            if (!world.method_22340(col)) continue;
            final class_2338 ground = world.method_8598(class_2902.class_2903.field_13203, col);
            if (!world.method_8316(ground.method_10074()).method_15769()
                    || !world.method_8320(ground.method_10074()).method_26212(world, ground.method_10074())) continue;
            visitor.method_33574(class_243.method_24955(ground));
            visitor.method_24830(true);
            // Collision is checked only after the visitor is moved onto the spot, since the test
            // uses its current box.
            if (!world.method_17892(visitor) || !world.method_8335(visitor, visitor.method_5829()).isEmpty()) continue;
            visitor.visit(stable, ground);
            final class_11 path = visitor.method_5942().method_6348(
                    class_2338.method_49638(DrakeStableLayout.gatePoint(stable.method_14935(), stable.gate(0), -1.5)), 1);
            // A spot with good ground is still rejected when no path from it passes method_21655
            // toward the point 1.5 out from gate 0.
            if (path == null || !path.method_21655()) continue;
            // Initialisation and adding happen only after all checks, and the path already
            // computed is then started at 0.65.
            visitor.method_5943(world, world.method_8404(ground), class_3730.field_16467, null, null);
            world.method_8649(visitor);
            visitor.method_5942().method_6334(path, 0.65);
            return visitor;
        }
        return null;
    }
}
