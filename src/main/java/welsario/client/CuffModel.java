/*
 * Builds a band and a thinner engraving ring with the same four-wall builder and tints them at
 * render time. The band's colour depends on the taming flag set at construction and the cursed
 * flag passed on each call. The engraving is drawn only by the overload that takes a packed RGB
 * colour.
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

/** A band of four walls around a limb of the given width and depth (model pixels), centred on the origin. */
public final class CuffModel {
    private static final class_2960 TEXTURE = new class_2960("ssc-extras", "textures/entity/collar.png");
    private static final float WALL = 0.6f, HEIGHT = 1.6f;

    private final class_630 band, engraving;
    private final boolean taming;

    public CuffModel(float width, float depth) {
        this(width, depth, false);
    }

    /**
     * The engraving's inner size equals the band's outer size, so its 0.1-thick walls sit flush
     * against the outside of the band, 0.4 high around its middle.
     */
    public CuffModel(float width, float depth, boolean taming) {
        this.taming = taming;
        // The band gets a buckle only when taming.
        this.band = ring(width, depth, WALL, HEIGHT, taming);
        // A thin line around the middle of the band carries the engraving colour
        this.engraving = ring(width + 2 * WALL, depth + 2 * WALL, 0.1f, 0.4f, false);
    }

    private static class_630 ring(float width, float depth, float wall, float height, boolean buckle) {
        // Walls are centred on the origin, so a 1.6-high band spans y -0.8 to 0.8.
        float x = width / 2, z = depth / 2, y = -height / 2;
        // The front and back walls are width + 2·wall wide so they cover the corners, and the side
        // walls fill the depth between them. With width 8.5 and wall 0.6, the front and back are
        // 9.7 wide.
        class_5606 cubes = class_5606.method_32108().method_32101(0, 0)
                .method_32097(-x - wall, y, -z - wall, width + 2 * wall, height, wall)
                .method_32097(-x - wall, y, z, width + 2 * wall, height, wall)
                .method_32097(-x - wall, y, -z, wall, height, depth)
                .method_32097(x, y, -z, wall, height, depth);
        // The buckle reaches 0.4 past the band above and below, and stands 0.5 deep in front of
        // the front wall.
        if (buckle) cubes.method_32097(-1, y - 0.4f, -z - wall - 0.5f, 2, height + 0.8f, 0.5f);
        return new class_5609().method_32111().method_32117("band", cubes, class_5603.field_27701).method_32112(32, 32);
    }

    public void render(class_4587 matrices, class_4597 buffers, int light, boolean cursed) {
        class_4588 vertices = buffers.getBuffer(class_1921.method_23578(TEXTURE));
        // The taming colour takes priority over the cursed one.
        if (taming) band.method_22699(matrices, vertices, light, class_4608.field_21444, 0.55f, 0.36f, 0.2f, 1f);
        else if (cursed) band.method_22699(matrices, vertices, light, class_4608.field_21444, 0.36f, 0.22f, 0.42f, 1f);
        else band.method_22699(matrices, vertices, light, class_4608.field_21444, 0.72f, 0.76f, 0.82f, 1f);
    }

    public void render(class_4587 matrices, class_4597 buffers, int light, boolean cursed, int engravingColor) {
        render(matrices, buffers, light, cursed);
        // The 0xRRGGBB value is unpacked into channels and the top byte is ignored, so 0xFF8000
        // gives 1.0, about 0.5 and 0.
        engraving.method_22699(matrices, buffers.getBuffer(class_1921.method_23578(TEXTURE)), light, class_4608.field_21444,
                (engravingColor >> 16 & 0xff) / 255f, (engravingColor >> 8 & 0xff) / 255f, (engravingColor & 0xff) / 255f, 1f);
    }
}
