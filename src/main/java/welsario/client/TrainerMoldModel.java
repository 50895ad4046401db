/*
 * Builds the box geometry for a foot mold, its pads and a rod once, at construction, and draws
 * them with one texture and fixed tints. The rod is a short box along +y that rod() moves, turns
 * and stretches to join any two points given in model pixels. band and fittedBand reuse a
 * CuffModel built 4.35 across for the ankle strap. Every draw works on the caller's matrices; rod
 * restores them itself, but fittedBand leaves its scale in place.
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
import net.minecraft.class_5610;
import net.minecraft.class_630;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The procedural foot mold, its rods and ankle band.
 * The renderer owns the pose.
 */
public final class TrainerMoldModel
{
    /** Where the inner sole stands above the rig origin. */
    static final float BED_SURFACE = 24.8f / 16f;

    private static final class_2960 TEXTURE = new class_2960("ssc-extras",
        "textures/entity/collar.png");

    private final class_630 foot, pads, rod;
    /**
     * fittedBand divides by this same 4.35, so the two figures must change together.
     */
    private final CuffModel band = new CuffModel(4.35f, 4.35f);

    public TrainerMoldModel()
    {
        // The box runs 1.12 along y from -0.06, so once rod() scales y by the segment length it
        // reaches slightly past both end points and neighbouring segments overlap at their joins.
        class_5610 rod = new class_5609().method_32111().method_32117("rod",
            class_5606.method_32108()
                .method_32101(0, 0).method_32097(-0.22f, -0.06f, -0.22f,
                                 0.44f, 1.12f, 0.44f),
            class_5603.field_27701);
        // All three parts use a 32 by 32 texture layout with UV origin 0,0.
        this.rod = rod.method_32112(32, 32);
        class_5609 model = new class_5609();
        // A floor slab, three walls that leave the negative-z end open, and two thin ridges at
        // that open end.
        class_5610 foot = model.method_32111().method_32117("mold",
            class_5606.method_32108()
                .method_32101(0, 0).method_32097(-2.65f, 1.55f, -4.1f,
                                 5.3f, 0.55f, 6.7f)
                .method_32097(-2.65f, -0.45f, -2.8f, 0.45f, 2.0f, 5.4f)
                .method_32097(2.2f, -0.45f, -2.8f, 0.45f, 2.0f, 5.4f)
                .method_32097(-2.65f, -0.45f, 2.15f, 5.3f, 2.0f, 0.45f)
                .method_32097(-0.75f, 0.15f, -4.1f, 0.18f, 1.4f, 2.1f)
                .method_32097(0.57f, 0.15f, -4.1f, 0.18f, 1.4f, 2.1f),
            class_5603.field_27701);
        this.foot = foot.method_32112(32, 32);

        // The pads are a separate part so foot() can tint them apart from the basin.
        class_5610 pads = new class_5609().method_32111().method_32117("pads",
            class_5606.method_32108()
                .method_32101(0, 0).method_32097(-1.4f, 2.1f, -1.5f,
                                 2.8f, 0.4f, 2.9f)
                .method_32097(-1.94f, 2.1f, -3.7f, 0.9f, 0.4f, 1.4f)
                .method_32097(-0.45f, 2.1f, -3.9f, 0.9f, 0.4f, 1.4f)
                .method_32097(1.04f, 2.1f, -3.7f, 0.9f, 0.4f, 1.4f),
            class_5603.field_27701);
        this.pads = pads.method_32112(32, 32);
    }

    /** The mold basin with its four cushions. */
    public void foot(class_4587 matrices, class_4597 buffers,
                     int light)
    {
        // Both parts share one buffer lookup; the pads get a darker, purple tint.
        class_4588 vertices = buffers.getBuffer(class_1921.method_23578(TEXTURE));
        foot.method_22699(matrices, vertices, light, class_4608.field_21444,
                    0.72f, 0.76f, 0.82f, 1f);
        pads.method_22699(matrices, vertices, light, class_4608.field_21444,
                0.23f, 0.14f, 0.26f, 1f);
    }

    /** Rod between two points given in model pixels. */
    public void rod(class_4587 matrices, class_4597 buffers,
                    int light, Vector3f from, Vector3f to)
    {
        rod(matrices, buffers, light, from, to, 1f, 1f);
    }

    /**
     * Rod between two points given in model pixels, with its width and
     * shade scaled.
     */
    public void rod(class_4587 matrices, class_4597 buffers,
                    int light, Vector3f from, Vector3f to, float thickness,
                    float brightness)
    {
        Vector3f delta = new Vector3f(to).sub(from);
        float length = delta.length();
        // Segments under 0.001 pixels are skipped, which also keeps the division below from
        // dividing by zero.
        if (length < 0.001f) return;
        matrices.method_22903();
        // Points arrive in pixels while the translation takes rig units, hence the division by 16.
        matrices.method_46416(from.x / 16f, from.y / 16f, from.z / 16f);
        // delta.div turns delta itself into the unit direction, and the rotation brings the rod's
        // +y axis onto it.
        matrices.method_22907(new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
                                                       delta.div(length)));
        // Only y takes the length, so a 10-pixel segment with thickness 1 keeps the 0.44-pixel
        // cross-section.
        matrices.method_22905(thickness, length, thickness);
        rod.method_22699(matrices, buffers.getBuffer(class_1921.method_23578(TEXTURE)),
            light, class_4608.field_21444,
            0.72f * brightness, 0.76f * brightness, 0.82f * brightness, 1f);
        matrices.method_22909();
    }

    /** Ankle strap drawn with the cuff model. */
    public void band(class_4587 matrices, class_4597 buffers,
                     int light)
    {
        band.render(matrices, buffers, light, false, 12090600);
    }

    public void fittedBand(class_4587 matrices, class_4597 buffers,
                           int light, float diameter, float thickness,
                           float anteroposteriorStretch)
    {
        // Dividing by 4.35 maps the cuff's built size onto the requested one; diameter 4.3 and
        // thickness 4.3 give about 0.99 on x and z, and stretch 1 gives 0.8 on y. Callers must
        // save and restore around this call.
        matrices.method_22905(diameter / 4.35f, 0.8f / anteroposteriorStretch,
                       thickness / 4.35f);
        band(matrices, buffers, light);
    }
}
