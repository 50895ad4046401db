/*
 * Shows a talk with a kobold. The panel is 120 pixels tall and framed, with the title, the
 * greeting of the handler's role wrapped into centred lines, and a done button along the bottom
 * that closes the screen.
 */
package welsario.client;

import net.minecraft.class_1661;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5481;

import welsario.entities.kobold.KoboldConversation;

/** A talk with a warren kobold: its name, its role's greeting, and a button to leave. */
public final class KoboldConversationScreen extends class_465<KoboldConversation> {
    public KoboldConversationScreen(KoboldConversation handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        field_2779 = 120;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // The button uses the panel position, so it is added after the parent's init. It sits 28
        // pixels above the panel bottom, with an 18-pixel margin on each side.
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(field_2776 + 18, field_2800 + field_2779 - 28, field_2792 - 36, 20).method_46431());
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFF373737);
        context.method_25294(field_2776 + 1, field_2800 + 1, field_2776 + field_2792 - 1, field_2800 + field_2779 - 1, 0xFFC6C6C6);
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, field_25267, field_25268, 0x404040, false);
        int y = 22;
        // The greeting wraps to the panel width less 8 pixels per side. Each line is centred at
        // half the panel width, 9 pixels apart, starting at y 22 below the title.
        for (class_5481 line : field_22793.method_1728(field_2797.role.line("greeting"), field_2792 - 16)) {
            context.method_35719(field_22793, line, field_2792 / 2, y, 0x404040);
            y += 9;
        }
    }
}
