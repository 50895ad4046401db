/*
 * Draws a cart's paged inventory using filled rectangles, with page and capacity buttons beside
 * the panel. Buttons send ids to the server through the interaction manager. The handler owns the
 * page and the page size. The screen rereads them on init and on every tick to move cart slots
 * into the top rows and to switch the arrows on or off. The background frames only the slots of
 * the current page.
 */
package welsario.client;

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

import welsario.entities.cart.CartScreenHandler;
import welsario.mixin.CartSlotPositionAccessor;

/** A cart's inventory one page at a time: page buttons, a choice of three or six rows a page, the player's inventory below. */
public final class CartScreen extends class_465<CartScreenHandler> {
    private class_4185 previous, next;

    public CartScreen(CartScreenHandler handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        // The panel is 227 high, and the player-inventory label sits at y 134.
        field_2779 = 227;
        field_25270 = 134;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Ids 0 and 1 step back and forward; the capacity buttons use ids from
        // CartScreenHandler.layoutButton.
        previous = method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> click(0))
                .method_46434(field_2776 + field_2792 + 4, field_2800 + 18, 20, 20).method_46431());
        next = method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> click(1))
                .method_46434(field_2776 + field_2792 + 4, field_2800 + 40, 20, 20).method_46431());
        int y = 66;
        // A capacity button appears only when the cart has at least that many slots, and buttons
        // are stacked 22 apart starting at y 66. A 40-slot cart shows only the 27 button, at y 66.
        for (int capacity : new int[] {27, 54}) {
            if (capacity <= field_2797.size()) {
                method_37063(class_4185.method_46430(class_2561.method_43470(Integer.toString(capacity)),
                                button -> click(CartScreenHandler.layoutButton(capacity)))
                        .method_46434(field_2776 + field_2792 + 4, field_2800 + y, 20, 20).method_46431());
                y += 22;
            }
        }
        // This must run after both arrows exist, because layout writes their active flags.
        layout();
    }

    private void click(int id) {
        // The id is sent under this handler's sync id, so the server routes it to the matching
        // handler.
        field_22787.field_1761.method_2900(field_2797.field_7763, id);
    }

    @Override
    protected void method_37432() {
        layout();
    }

    // The cart's slots of the shown page take the rows at the top
    private void layout() {
        int size = field_2797.pageSize();
        for (int i = 0; i < field_2797.size(); i++) {
            // Every cart slot is placed by its index within a page. With 27 slots a page, slot 30
            // gives index 3, so x is 8 + 3·18 = 62 and y is 18.
            class_1735 slot = field_2797.field_7761.get(i);
            ((CartSlotPositionAccessor) slot).welsaRio$cartX(8 + i % size % 9 * 18);
            ((CartSlotPositionAccessor) slot).welsaRio$cartY(18 + i % size / 9 * 18);
        }
        // Each arrow is active only when a page exists in its direction.
        previous.field_22763 = field_2797.page() > 0;
        next.field_22763 = field_2797.page() < field_2797.pages() - 1;
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFF373737);
        context.method_25294(field_2776 + 1, field_2800 + 1, field_2776 + field_2792 - 1, field_2800 + field_2779 - 1, 0xFFC6C6C6);
        int size = field_2797.pageSize();
        // The range is clipped to the cart's size. With 40 slots at 27 a page, page 1 frames slots
        // 27 to 39.
        for (int i = field_2797.page() * size; i < Math.min(field_2797.size(), (field_2797.page() + 1) * size); i++) {
            int x = field_2776 + 8 + i % size % 9 * 18, y = field_2800 + 18 + i % size / 9 * 18;
            context.method_25294(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
        }
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        super.method_2388(context, mouseX, mouseY);
        // The counter is 1-based and drawn 30 pixels left of the panel's right edge, at the
        // title's height.
        context.method_51439(field_22793, class_2561.method_43470((field_2797.page() + 1) + "/" + field_2797.pages()),
                field_2792 - 30, field_25268, 0x404040, false);
    }
}
