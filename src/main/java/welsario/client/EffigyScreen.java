/*
 * A container screen for the effigy handler. It sets the panel height to 80, draws a framed light
 * grey panel, and writes the title on it.
 */
package welsario.client;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;

import welsario.blocks.effigy.EffigyScreenHandler;

/** The feral effigy's screen: its name over a plain panel, open while the effigy is in reach. */
public final class EffigyScreen extends class_465<EffigyScreenHandler> {
    public EffigyScreen(EffigyScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        field_2779 = 80;
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        // The dark fill covers the whole panel and the light fill is inset by one pixel on each
        // side, so only a one-pixel dark border shows. The order of the two fills matters for
        // this.
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFF373737);
        context.method_25294(field_2776 + 1, field_2800 + 1, field_2776 + field_2792 - 1, field_2800 + field_2779 - 1, 0xFFC6C6C6);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        // Background coordinates add the panel corner but foreground ones do not, so the title is
        // drawn at its own offsets, without a shadow.
        context.method_51439(field_22793, field_22785, field_25267, field_25268, 0x404040, false);
    }
}
