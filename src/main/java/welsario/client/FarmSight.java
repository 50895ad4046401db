package welsario.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import welsario.entities.golem.DrakeGolemBody;

/// With its eyes sealed a drake golem feels the ground around it instead of seeing it: the walkable tops of the
/// blocks near its feet are traced as lines, kept as a field that is rebuilt when the golem moves or a block in it changes.
public final class FarmSight {
    private static final int RADIUS = 6;
    private static final List<class_2338> FIELD = new ArrayList<>();
    private static class_2338 center;

    private FarmSight() {
    }

    public static void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            class_746 player = class_310.method_1551().field_1724;
            if (player == null || context.consumers() == null || !active(player)) {
                return;
            }
            if (!player.method_24515().equals(center)) {
                build(context.world(), player.method_24515());
            }
            class_4587 matrices = context.matrixStack();
            class_243 camera = context.camera().method_19326();
            class_4588 lines = context.consumers().getBuffer(class_1921.method_23594());
            Matrix4f matrix = matrices.method_23760().method_23761();
            Matrix3f normal = matrices.method_23760().method_23762();
            for (class_2338 pos : FIELD) {
                float x = (float) (pos.method_10263() - camera.field_1352);
                float y = (float) (pos.method_10264() + 1.01 - camera.field_1351);
                float z = (float) (pos.method_10260() - camera.field_1350);
                float[][] corners = {{x, z}, {x + 1, z}, {x + 1, z + 1}, {x, z + 1}};
                for (int i = 0; i < 4; i++) {
                    float[] from = corners[i], to = corners[(i + 1) % 4];
                    lines.method_22918(matrix, from[0], y, from[1]).method_22915(0.34F, 0.83F, 1.0F, 0.6F)
                            .method_23763(normal, to[0] - from[0], 0.0F, to[1] - from[1]).method_1344();
                    lines.method_22918(matrix, to[0], y, to[1]).method_22915(0.34F, 0.83F, 1.0F, 0.6F)
                            .method_23763(normal, to[0] - from[0], 0.0F, to[1] - from[1]).method_1344();
                }
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            FIELD.clear();
            center = null;
        });
    }

    /** Whether the player's eyes are closed: an eyeless golem body that is not detached. */
    public static boolean active(class_1657 player) {
        return DrakeGolemBody.sealedSight(player);
    }

    /** A block that changes inside the field has the field rebuilt on the next frame. */
    public static void blockChanged(class_2338 pos, class_2680 oldState, class_2680 newState) {
        if (center != null && oldState != newState && Math.abs(pos.method_10263() - center.method_10263()) <= RADIUS + 1
                && Math.abs(pos.method_10264() - center.method_10264()) <= RADIUS + 1
                && Math.abs(pos.method_10260() - center.method_10260()) <= RADIUS + 1) {
            center = null;
        }
    }

    // The blocks one can stand on: solid, with room above
    private static void build(class_638 world, class_2338 origin) {
        FIELD.clear();
        center = origin;
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    class_2338 pos = origin.method_10069(dx, dy, dz);
                    if (world.method_8320(pos).method_26212(world, pos) && world.method_8320(pos.method_10084()).method_26215()) {
                        FIELD.add(pos);
                    }
                }
            }
        }
    }
}
