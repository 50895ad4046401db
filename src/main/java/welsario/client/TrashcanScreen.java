/*
 * Draws the trash can container screen without a background texture: the panel, slot wells and an
 * arrow are filled rectangles, and the two column labels are translated text. The constructor's
 * sizes set the panel rectangle, and slot wells follow the handler's slot list, so a moved slot
 * gets its frame in the new place.
 */
package welsario.client;

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

import welsario.blocks.trashcan.TrashcanScreenHandler;

public final class TrashcanScreen extends class_465<TrashcanScreenHandler>
{

    public TrashcanScreen(TrashcanScreenHandler handler,
                          class_1661 inventory, class_2561 title)
    {
        super(handler, inventory, title);
        // The background fills use 176 by 187 as the panel size.
        field_2792 = 176;
        field_2779 = 187;
        field_25270 = 93;
    }

    @Override
    protected void method_2389(class_332 c, float t, int mx, int my)
    {
        // Three nested fills make a 1-pixel dark outline, a 2-pixel light bevel and a gray body
        // from 3 pixels in.
        c.method_25294(field_2776, field_2800, field_2776 + field_2792,
               field_2800 + field_2779, 0xFF373737);
        c.method_25294(field_2776 + 1, field_2800 + 1, field_2776 + field_2792 - 1,
               field_2800 + field_2779 - 1, 0xFFEEEEEE);
        c.method_25294(field_2776 + 3, field_2800 + 3, field_2776 + field_2792 - 3,
               field_2800 + field_2779 - 3, 0xFFC6C6C6);

        for (class_1735 slot : field_2797.field_7761)
        {
            int sx = field_2776 + slot.field_7873;
            int sy = field_2800 + slot.field_7872;
            // Each fill covers most of the one before: the dark square shows only along the top
            // and left, the white only along the bottom and right, around a 16-pixel gray well.
            c.method_25294(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF373737);
            c.method_25294(sx, sy, sx + 17, sy + 17, 0xFFFFFFFF);
            c.method_25294(sx, sy, sx + 16, sy + 16, 0xFF8B8B8B);
        }

        // arrow from the input slot to the output slot
        c.method_25294(field_2776 + 76, field_2800 + 49, field_2776 + 94,
               field_2800 + 54, 0xFF555B36);
        // Columns i = 0 to 4 lose a pixel at each end, heights 11, 9, 7, 5 and 3, making a
        // right-pointing head that overlaps the shaft's last pixel column.
        for (int i = 0; i < 5; i++)
            c.method_25294(field_2776 + 93 + i, field_2800 + 46 + i,
                   field_2776 + 94 + i, field_2800 + 57 - i,
                   0xFF555B36);
    }

    @Override
    protected void method_2388(class_332 c, int mx, int my)
    {
        super.method_2388(c, mx, my);
        // Both labels sit at y 18, at x 16 and 106, with no shadow.
        c.method_51439(this.field_22793,
            class_2561.method_43471("screen.ssc-extras.trashcan.input"), 16, 18,
            0x404040, false);
        c.method_51439(this.field_22793,
            class_2561.method_43471("screen.ssc-extras.trashcan.output"), 106, 18,
            0x404040, false);
    }

    @Override
    public void method_25394(class_332 c, int mx, int my, float t)
    {
        // Backdrop first, the screen next and the hover tooltip last, so each layer draws over the
        // one before.
        method_25420(c);
        super.method_25394(c, mx, my, t);
        method_2380(c, mx, my);
    }
}
