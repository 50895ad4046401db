/*
 * Sets Pehkui scale data on an entity so its hitbox width, hitbox height and eye height match
 * given absolute sizes, and can put those three back to 1. Both methods return early when the
 * world's field_9236 flag is set, and every value is stored with persistence on.
 */
package welsario.player;

import net.minecraft.class_1309;

import virtuoel.pehkui.api.ScaleData;
import virtuoel.pehkui.api.ScaleType;
import virtuoel.pehkui.api.ScaleTypes;

public final class AuthoredFormDimensions {
    private AuthoredFormDimensions() {}

    /**
     * Each size is divided by a fixed base, so width 0.9 gives hitbox width scale 1.5 and height
     * 0.9 gives 0.5; WIDTH and HEIGHT are forced to 1 so only hitbox and eye scales carry the
     * change.
     */
    public static void apply(class_1309 entity, float width, float height, float eyeHeight) {
        if (entity.method_37908().field_9236) return;
        set(entity, ScaleTypes.WIDTH, 1f);
        set(entity, ScaleTypes.HEIGHT, 1f);
        set(entity, ScaleTypes.HITBOX_WIDTH, width / .6f);
        set(entity, ScaleTypes.HITBOX_HEIGHT, height / 1.8f);
        set(entity, ScaleTypes.EYE_HEIGHT, eyeHeight / 1.62f);
    }

    public static void reset(class_1309 entity) {
        if (entity.method_37908().field_9236) return;
        set(entity, ScaleTypes.HITBOX_WIDTH, 1f);
        set(entity, ScaleTypes.HITBOX_HEIGHT, 1f);
        set(entity, ScaleTypes.EYE_HEIGHT, 1f);
    }

    private static void set(class_1309 entity, ScaleType type, float amount) {
        ScaleData data = type.getScaleData(entity);
        data.setScale(amount);
        data.setPersistence(true);
    }
}
