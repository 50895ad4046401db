package welsario.client;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

import welsario.entities.player.MentalContext;
import welsario.entities.player.PlayerMind;

/** What the local player's mind can make sense of: instruments and maps below the reading tier show nothing. */
public final class MentalPerception {
    private MentalPerception() {
    }

    public static boolean unreadable(class_1799 stack) {
        class_746 player = class_310.method_1551().field_1724;
        return player != null && !PlayerMind.check(player, MentalContext.item(MentalContext.Action.READ, stack)).allowed();
    }
}
