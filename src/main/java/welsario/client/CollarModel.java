/*
 * Renders a collar as a CuffModel band 8.5 pixels square plus a four-piece ring in front of it,
 * both from the same texture. The band is drawn first with the cursed flag, then the ring in its
 * own tint.
 */
package welsario.client;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5609;
import net.minecraft.class_630;

/** A neck collar with a front ring, centred below the head joint. */
public final class CollarModel {
    private static final class_2960 TEXTURE = new class_2960("ssc-extras", "textures/entity/collar.png");

    private final CuffModel band = new CuffModel(8.5f, 8.5f);
    private final class_630 ring;

    public CollarModel() {
        // The ring's pieces start at z -5.35 and are 0.5 deep, ending at -4.85. That is exactly
        // the band's outer front face (half-width 4.25 plus the 0.6 wall), so the ring sits flush
        // against it.
        this.ring = new class_5609().method_32111().method_32117("ring", class_5606.method_32108().method_32101(0, 0)
                .method_32097(-1, 0.8f, -5.35f, 2, 0.5f, 0.5f)
                .method_32097(-1.25f, 1.3f, -5.35f, 0.5f, 1.5f, 0.5f)
                .method_32097(0.75f, 1.3f, -5.35f, 0.5f, 1.5f, 0.5f)
                .method_32097(-1.25f, 2.8f, -5.35f, 2.5f, 0.5f, 0.5f), class_5603.field_27701).method_32112(32, 32);
    }

    public void render(class_4587 matrices, class_4597 buffers, int light, boolean cursed) {
        band.render(matrices, buffers, light, cursed);
        class_4588 vertices = buffers.getBuffer(class_1921.method_23578(TEXTURE));
        // The front ring is gold on a cursed collar and steel otherwise
        if (cursed) ring.method_22699(matrices, vertices, light, class_4608.field_21444, 0.95f, 0.78f, 0.25f, 1f);
        else ring.method_22699(matrices, vertices, light, class_4608.field_21444, 0.72f, 0.76f, 0.82f, 1f);
    }
}
