/*
 * Builds farm messages as translatable text under one key prefix with optional arguments, and
 * sends one to a player's chat.
 */
package welsario.events.farm;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** The farm's lines, under message.ssc-extras.farm. */
public final class FarmText {
    private FarmText() {
    }

    public static class_2561 text(class_1657 player, String key, Object... args) {
        return class_2561.method_43469("message.ssc-extras.farm." + key, args);
    }

    public static void chat(class_3222 player, String key) {
        player.method_7353(text(player, key), false);
    }
}
