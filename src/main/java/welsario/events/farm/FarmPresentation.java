package welsario.events.farm;

import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.class_4208;

/**
 * What clients see of a player's farm life: its farm name, its pedestal fitting, its work cart and
 * the pedestal its farm sight leads to. The fitting packs the extension (bits 0-7), the action
 * (8-15), the action's ticks (16-27) and the cursed flag (28).
 */
public interface FarmPresentation {
    String welsaRio$farmName();

    void welsaRio$farmName(String value);

    int welsaRio$fitting();

    void welsaRio$fitting(int value);

    float welsaRio$fitting(float delta);

    float welsaRio$actionTicks(float delta);

    UUID welsaRio$workCart();

    void welsaRio$workCart(UUID value);

    class_4208 welsaRio$sightPedestal();

    void welsaRio$sightPedestal(class_4208 value);

    /** How far the fitting has extended, 0 when none runs. */
    static int fitting(class_1657 player) {
        return ((FarmPresentation) player).welsaRio$fitting() & 0xff;
    }

    static float fitting(class_1657 player, float delta) {
        return ((FarmPresentation) player).welsaRio$fitting(delta);
    }

    static int action(class_1657 player) {
        return ((FarmPresentation) player).welsaRio$fitting() >>> 8 & 0xff;
    }

    static float actionTicks(class_1657 player, float delta) {
        return ((FarmPresentation) player).welsaRio$actionTicks(delta);
    }

    static boolean cursed(class_1657 player) {
        return (((FarmPresentation) player).welsaRio$fitting() & 1 << 28) != 0;
    }

    static void fitting(class_3222 player, int extension, int action, int actionTicks, boolean cursed) {
        ((FarmPresentation) player).welsaRio$fitting(Math.max(0, Math.min(255, extension))
                | (action & 0xff) << 8 | Math.max(0, Math.min(0xfff, actionTicks)) << 16 | (cursed ? 1 << 28 : 0));
    }
}
