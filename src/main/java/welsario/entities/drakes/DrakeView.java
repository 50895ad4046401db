package welsario.entities.drakes;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/** Where a drake body carries its head. */
public final class DrakeView {
    private DrakeView() {
    }

    /**
     * A quadrupedal drake holds its head ahead of its body, at the front of its hitbox; any other
     * body keeps it at {@code eyePos}.
     */
    public static class_243 atHead(class_1657 player, float tickDelta, class_243 eyePos) {
        if (EarthenDrake.stage(player) < 2 || !DrakeRiding.quadruped(player)) return eyePos;
        float yaw = class_3532.method_16439(tickDelta, player.field_6220, player.field_6283) * ((float) Math.PI / 180F);
        double reach = player.method_17681() * 0.5 + 0.15;
        return eyePos.method_1031(-Math.sin(yaw) * reach, 0.0, Math.cos(yaw) * reach);
    }
}
