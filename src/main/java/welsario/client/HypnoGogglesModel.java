package welsario.client;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5609;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Vector3f;

import welsario.client.bodymorph.SnoutDeformation;
import welsario.items.goggles.HypnoGoggles;

/// Hypno goggles in the space of a vanilla head (pixels, y down, the neck at the origin): a strap around the
/// skull at eye height and two lenses in front of the eyes, moved forward to clear a grown snout.
public final class HypnoGogglesModel {
    private static final class_2960 TEXTURE = new class_2960("ssc-extras", "textures/entity/collar.png");
    private static final CuffModel STRAP = new CuffModel(8.0F, 8.0F);
    private static final class_630 LENSES = new class_5609().method_32111().method_32117("lenses", class_5606.method_32108()
            .method_32101(0, 0).method_32097(-3.6F, -5.6F, -5.0F, 2.8F, 2.4F, 1.0F)
            .method_32097(0.8F, -5.6F, -5.0F, 2.8F, 2.4F, 1.0F), class_5603.field_27701).method_32112(32, 32);
    private static final class_630 GLASS = new class_5609().method_32111().method_32117("glass", class_5606.method_32108()
            .method_32101(0, 0).method_32097(-3.2F, -5.2F, -5.1F, 2.0F, 1.6F, 0.1F)
            .method_32097(1.2F, -5.2F, -5.1F, 2.0F, 1.6F, 0.1F), class_5603.field_27701).method_32112(32, 32);

    private HypnoGogglesModel() {
    }

    /** Maps the vanilla head box onto a skull given by its bounds in blocks (y down). */
    public static void fitSkull(class_4587 matrices, Vector3f min, Vector3f max) {
        matrices.method_46416((min.x + max.x) / 2, max.y, (min.z + max.z) / 2);
        matrices.method_22905((max.x - min.x) / 0.5F, (max.y - min.y) / 0.5F, (max.z - min.z) / 0.5F);
    }

    /** Moves onto the model's head and returns how far (pixels) the face reaches past the vanilla front. */
    public static float fitPlayerHead(class_4587 matrices, class_591<?> model, class_1657 player) {
        model.field_3398.method_22703(matrices);
        return SnoutDeformation.renderAmount(player) > 0 ? Math.max(0, -SnoutDeformation.front(player) - 4) : 0;
    }

    public static void render(class_4587 matrices, class_4597 buffers, int light, class_1799 eyes, float forward) {
        boolean cursed = eyes.method_31574(HypnoGoggles.CURSED);
        matrices.method_22903();
        matrices.method_46416(0, -4.4F / 16, 0);
        STRAP.render(matrices, buffers, light, cursed);
        matrices.method_22909();
        matrices.method_22903();
        matrices.method_46416(0, 0, -forward / 16);
        class_4588 frame = buffers.getBuffer(class_1921.method_23578(TEXTURE));
        LENSES.method_22699(matrices, frame, light, class_4608.field_21444, 0.3F, 0.3F, 0.34F, 1);
        // Powered lenses glow in the dark
        boolean powered = HypnoGoggles.powered(eyes);
        GLASS.method_22699(matrices, buffers.getBuffer(powered ? class_1921.method_23026(TEXTURE) : class_1921.method_23578(TEXTURE)),
                powered ? 15728880 : light, class_4608.field_21444, cursed ? 0.75F : 0.62F, 0.2F, cursed ? 0.3F : 0.85F, 1);
        matrices.method_22909();
    }
}
