/*
 * Finds a spawn spot for a visitor on a ring of radius 32 around the market counter and adds it to
 * the world. It makes up to 24 random tries and stops at the first spot that is standable, free of
 * fluid and clear of collisions.
 */
package welsario.drake;

import net.minecraft.class_1308;
import net.minecraft.class_1928;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

/** Visitor timing constants and spawning of visitors on a ring around the market counter. */
final class MountMarketVisitors {
    static final int INTERVAL = 200, DEADLINE = 1200;
    private MountMarketVisitors() {}
    static boolean spawn(class_1308 visitor, class_243 counter) {
        var world = (class_3218) visitor.method_37908();
        // Spawning is refused outright when this boolean game rule is off.
        if (!world.method_8450().method_8355(class_1928.field_19390)) return false;
        for (int attempt = 0; attempt < 24; attempt++) {
            var angle = world.field_9229.method_43058() * Math.PI * 2.0;
            var column = class_2338.method_49638(counter.method_1031(Math.cos(angle) * 32.0, 0.0, Math.sin(angle) * 32.0));
            // Skips points whose chunk is not loaded or not accessible, so that later block reads
            // do not have to load terrain.
            if (!world.method_22340(column) || !world.method_39999(column)) continue;
            var pos = world.method_8598(class_2902.class_2903.field_13203, column);
            // Requires a solid collision shape below the spot and no fluid at foot level or below
            // it.
            if (!world.method_8320(pos.method_10074()).method_26220(world, pos.method_10074()).method_1110()
                    && world.method_8316(pos.method_10074()).method_15769() && world.method_8316(pos).method_15769()) {
                visitor.method_5725(pos, 0.0F, 0.0F);
                visitor.method_24830(true);
                // The entity is only added once its box collides with neither blocks nor other
                // entities; the tries go on if the world rejects it.
                if (world.method_17892(visitor) && world.method_8335(visitor, visitor.method_5829()).isEmpty() && world.method_8649(visitor)) return true;
            }
        }
        return false;
    }

}
