/*
 * Shows the give-up screen whenever the guardian core may give up, and GuardianClient's tick
 * handler opens and closes it. Its single button sends the GIVE_UP packet. Key 256 opens a
 * class_433 in place of the usual handling. Left-button drags steer the free-look camera through
 * GuardianClient.look.
 */
package welsario.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;

import welsario.entities.guardian.GuardianCores;

public final class GuardianCoreScreen extends class_437 {
    public GuardianCoreScreen() {
        super(class_2561.method_43471("button.ssc-extras.guardian.give_up"));
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(field_22785, button -> {
            // The button is disabled before sending, so further clicks on it send nothing. The
            // screen itself stays open until the tick handler's condition fails.
            button.field_22763 = false;
            ClientPlayNetworking.send(GuardianCores.GIVE_UP, PacketByteBufs.create());
        }).method_46434(field_22789 / 2 - 75, field_22790 - 55, 150, 20).method_46431());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25404(int key, int scan, int modifiers) {
        // Key 256 is caught before super and replaces this screen with a new class_433(true).
        if (key == 256) {
            field_22787.method_1507(new class_433(true));
            return true;
        }
        return super.method_25404(key, scan, modifiers);
    }

    @Override
    public boolean method_25403(double x, double y, int button, double dx, double dy) {
        // Left-button drags go to GuardianClient.look only when a player exists and method_25397()
        // is false. All other drags go to super.
        if (button == 0 && field_22787.field_1724 != null && !method_25397()) {
            GuardianClient.look(field_22787.field_1724, dx, dy);
            return true;
        }
        return super.method_25403(x, y, button, dx, dy);
    }
}
