package welsario.client;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_742;

import welsario.entities.kobold.KoboldAppearance;
import welsario.entities.player.bodymorph.BodyMorphState;

/** The kobold scale atlases: one per body (strong, average, slender) and palette preset. */
public final class KoboldTextures {
    private static final List<String> BODIES = List.of("strong", "average", "slender");

    private KoboldTextures() {
    }

    public static class_2960 atlas(int palette, int physique) {
        return new class_2960("ssc-extras", "textures/kobold/" + BODIES.get(physique) + "_"
                + KoboldAppearance.preset(palette).id() + ".png");
    }

    /** The atlas of a kobold player: its chosen palette, else the one its UUID picks. */
    public static class_2960 player(class_742 player, int body) {
        return atlas(KoboldAppearance.palette(player.method_5667(), BodyMorphState.get(player).koboldPalette()), body);
    }
}
