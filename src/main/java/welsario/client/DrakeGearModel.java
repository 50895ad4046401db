/*
 * Builds every gear piece once for a given stage and helmet setting, then draws only the pieces a
 * caller asks for on the bone being rendered. The shorter render overloads fill in false for the
 * later flags and end in the one that dispatches by bone name. That overload gives head bones
 * reins and blinkers or shutters, body bones the saddle and chest, and paw bones claws.
 * renderBodySaddle is a separate path for four-legged backs that scales the seat and the flaps
 * independently. All parts share one texture and differ only in tint.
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

/// Drake riding gear in the authored space of a body (pixels, y up from the ground, front at +z): reins and
/// blinkers on the head, saddle and rider's chest on the body, claw tips on a golem's paws (stage 3).
/// The helmet variant sits one pixel wider to clear a worn helmet.
public final class DrakeGearModel {
    private static final class_2960 TEXTURE = new class_2960("ssc-extras", "textures/entity/collar.png");

    private final int stage;
    private final class_630 reins, blinkers, shutters, saddle, chest, claws, seat, flaps;

    public DrakeGearModel(int stage) {
        this(stage, false);
    }

    public DrakeGearModel(int stage, boolean helmet) {
        this.stage = stage;
        // This is the half-width of the head straps; the helmet setting adds 0.7 so the straps
        // clear a worn helmet.
        float half = helmet ? 5.0F : 4.3F;
        // The reins are a strap across the front at z half - 0.5, one strap down each side, a ring
        // block on each side at z 2.5, and a long line on each side. For half 4.3 the lines start
        // at z -8.3 and run 10.8, ending at 2.5 where the rings begin.
        reins = part(class_5606.method_32108().method_32101(0, 0)
                .method_32097(-half, 25.0F, half - 0.5F, 2 * half, 1.0F, 0.5F)
                .method_32097(-half - 0.5F, 25.0F, -half, 0.5F, 1.0F, 2 * half)
                .method_32097(half, 25.0F, -half, 0.5F, 1.0F, 2 * half)
                .method_32097(-half - 0.8F, 24.8F, 2.5F, 0.3F, 1.4F, 1.4F)
                .method_32097(half + 0.5F, 24.8F, 2.5F, 0.3F, 1.4F, 1.4F)
                .method_32097(-half - 0.8F, 25.3F, -half - 4.0F, 0.3F, 0.3F, half + 6.5F)
                .method_32097(half + 0.5F, 25.3F, -half - 4.0F, 0.3F, 0.3F, half + 6.5F));
        // Blinkers are two side panels above the reins; the shutters are one panel across the
        // front at z half, drawn instead of the blinkers when closed.
        blinkers = part(class_5606.method_32108().method_32101(0, 0)
                .method_32097(-half - 0.4F, 27.0F, 0.5F, 0.4F, 3.0F, 3.0F)
                .method_32097(half, 27.0F, 0.5F, 0.4F, 3.0F, 3.0F));
        shutters = part(class_5606.method_32108().method_32101(0, 0)
                .method_32097(-half, 27.0F, half, 2 * half, 3.0F, 0.4F));
        // The saddle pad spans z -2.8 to -2.0, behind the body's centre, with a roll on top and a
        // strap down each side.
        saddle = part(class_5606.method_32108().method_32101(0, 0)
                .method_32097(-3.5F, 14.0F, -2.8F, 7.0F, 8.0F, 0.8F)
                .method_32097(-3.5F, 21.0F, -3.8F, 7.0F, 1.0F, 1.0F)
                .method_32097(-4.3F, 12.0F, -2.4F, 0.3F, 8.0F, 1.0F)
                .method_32097(4.0F, 12.0F, -2.4F, 0.3F, 8.0F, 1.0F));
        // The chest box runs from z -6.0 to -2.8, ending where the saddle pad begins.
        chest = part(class_5606.method_32108().method_32101(0, 0)
                .method_32097(-3.0F, 15.0F, -6.0F, 6.0F, 6.0F, 3.2F));
        // The claw tips sit at ground level, with the middle one 0.3 further forward than the
        // outer two.
        claws = part(class_5606.method_32108().method_32101(0, 0)
                .method_32097(-0.4F, 0.0F, 1.5F, 0.8F, 0.8F, 1.2F)
                .method_32097(-1.9F, 0.0F, 1.2F, 0.8F, 0.8F, 1.2F)
                .method_32097(1.1F, 0.0F, 1.2F, 0.8F, 0.8F, 1.2F));
        // The seat and flaps are drawn only by renderBodySaddle.
        seat = part(class_5606.method_32108().method_32101(0, 0)
                .method_32097(-4.0F, -0.6F, 0.0F, 8.0F, 0.6F, 7.0F)
                .method_32097(-4.0F, -1.4F, 0.0F, 8.0F, 0.8F, 1.0F));
        flaps = part(class_5606.method_32108().method_32101(0, 0)
                .method_32097(-4.4F, 0.0F, 1.5F, 0.4F, 2.0F, 4.0F)
                .method_32097(4.0F, 0.0F, 1.5F, 0.4F, 2.0F, 4.0F));
    }

    private static class_630 part(class_5606 cubes) {
        return new class_5609().method_32111().method_32117("gear", cubes, class_5603.field_27701).method_32112(64, 64);
    }

    public void render(String bone, class_4587 matrices, class_4597 buffers, int light, boolean reins, boolean saddle,
            boolean chest, boolean claws) {
        render(bone, matrices, buffers, light, reins, saddle, chest, claws, false);
    }

    public void render(String bone, class_4587 matrices, class_4597 buffers, int light, boolean reins, boolean saddle,
            boolean chest, boolean claws, boolean vanillaSaddle) {
        render(bone, matrices, buffers, light, reins, saddle, chest, claws, vanillaSaddle, false, false);
    }

    public void render(String bone, class_4587 matrices, class_4597 buffers, int light, boolean reins, boolean saddle,
            boolean chest, boolean claws, boolean vanillaSaddle, boolean blinkers, boolean closed) {
        class_4588 vertices = buffers.getBuffer(class_1921.method_23578(TEXTURE));
        // Head and body names must match exactly; any other bone can receive only claws.
        if (bone.equals("bipedHead")) {
            if (reins) leather(this.reins, matrices, vertices, light, false);
            // closed picks the shutters in place of the blinkers, so the two are never drawn
            // together.
            if (blinkers) leather(closed ? this.shutters : this.blinkers, matrices, vertices, light, false);
        } else if (bone.equals("bipedBody")) {
            if (saddle) leather(this.saddle, matrices, vertices, light, vanillaSaddle);
            if (chest) this.chest.method_22699(matrices, vertices, light, class_4608.field_21444, 0.62F, 0.45F, 0.26F, 1);
        } else if (claws && stage >= 2 && bone.endsWith("_paw")) {
            this.claws.method_22699(matrices, vertices, light, class_4608.field_21444, 0.82F, 0.84F, 0.88F, 1);
        }
    }

    /// A saddle on a four-legged back, in a frame spanning the back 8 wide, 4 deep and 7 long; the flaps reach
    /// down by {@code adapt} more to meet the body's flanks, and the seat's thickness is scaled by {@code yScale}.
    public void renderBodySaddle(class_4587 matrices, class_4597 buffers, int light, boolean vanilla, float adapt,
            float yScale) {
        class_4588 vertices = buffers.getBuffer(class_1921.method_23578(TEXTURE));
        // Each scale sits inside its own push and pop, so the seat's scale never reaches the flaps
        // or the caller's matrix.
        matrices.method_22903();
        matrices.method_22905(1.0F, yScale, 1.0F);
        leather(seat, matrices, vertices, light, vanilla);
        matrices.method_22909();
        matrices.method_22903();
        // The flaps are 2 high, so scaling by 1 + adapt/2 makes them 2 + adapt high; an adapt of 2
        // gives 4.
        matrices.method_22905(1.0F, 1.0F + adapt / 2, 1.0F);
        leather(flaps, matrices, vertices, light, vanilla);
        matrices.method_22909();
    }

    private static void leather(class_630 part, class_4587 matrices, class_4588 vertices, int light, boolean vanilla) {
        // A vanilla saddle gets a lighter tan; otherwise the leather is a darker brown.
        if (vanilla) part.method_22699(matrices, vertices, light, class_4608.field_21444, 0.55F, 0.35F, 0.2F, 1);
        else part.method_22699(matrices, vertices, light, class_4608.field_21444, 0.45F, 0.2F, 0.15F, 1);
    }
}
