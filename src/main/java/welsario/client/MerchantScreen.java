/*
 * An abstract shop screen on a 220 by 260 panel. On init it makes one buy button per visible row.
 * updateListing runs on init, on every tick and on every scroll: it rebuilds the list of present
 * rows sorted by descending priority, clamps the scroll, and relabels, enables or hides each
 * button. Background and foreground draw the rows, greeting, column heading and balance from that
 * same list and scroll. When browsing is false only the frame and heading are drawn, leaving the
 * page to the subclass's dialogue and wide buttons.
 */
package welsario.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5481;

/// A merchant's shop: a greeting, the present listings (highest priority first) with their price and a buy button,
/// and the buyer's balance. Subclasses supply the listings and what a purchase does, and use the dialogue
/// area and wide buttons for their other pages.
public abstract class MerchantScreen<T extends class_1703> extends class_465<T> {
    private static final int LIST_TOP = 40;
    private static final int BUY_WIDTH = 44;

    /**
     * Buttons are laid out from rowHeight in init, so a subclass must set it before init runs,
     * such as in its constructor.
     */
    protected int rowHeight = 36;
    private final List<class_4185> buyButtons = new ArrayList<>();
    /**
     * listed holds the row indices to show, in display order. scroll is the index in it of the
     * first visible row.
     */
    private List<Integer> listed = List.of();
    private int scroll;

    protected MerchantScreen(T handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        field_2792 = 220;
        field_2779 = 260;
    }

    protected abstract int listingCount();
    protected abstract boolean present(int row);
    protected abstract boolean canBuy(int row);
    protected abstract class_2561 greeting();
    protected abstract class_2561 rowName(int row);
    protected abstract int rowPrice(int row);
    protected abstract int balance();
    protected abstract class_2561 buyLabel(int row);
    protected abstract String pricePrefix(int row);
    protected abstract int priority(int row);
    protected abstract class_2561 buyLabel();
    protected abstract class_2561 emptyLabel();
    protected abstract void buy(int row);
    protected abstract boolean browsing();
    protected abstract class_2561 heading();
    protected abstract void drawPreview(class_332 context, int row, int top);

    @Override
    protected void method_25426() {
        super.method_25426();
        buyButtons.clear();
        // The button count is fixed at init. Each button keeps its slot, not a row, and finds its
        // row through the current scroll when clicked, so scrolling reuses the same buttons. The
        // bounds check ignores a click on a slot that has since emptied.
        for (int slot = 0; slot < visibleRows(); slot++) {
            int index = slot;
            buyButtons.add(method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
                if (scroll + index < listed.size()) {
                    buy(listed.get(scroll + index));
                }
            }).method_46434(field_2776 + field_2792 - 18 - BUY_WIDTH,
                    field_2800 + LIST_TOP + slot * rowHeight + (rowHeight - 20) / 2, BUY_WIDTH, 20).method_46431()));
        }
        updateListing();
    }

    @Override
    protected void method_37432() {
        super.method_37432();
        updateListing();
    }

    private int visibleRows() {
        // The bottom 110 pixels are kept for the balance and below, and the top LIST_TOP for the
        // greeting. For example, (260 - 110 - 40) / 36 gives 3 rows. At least one row is kept on a
        // panel that is too short.
        return Math.max(1, (field_2779 - 110 - LIST_TOP) / rowHeight);
    }

    private void updateListing() {
        // When not browsing the list is empty, so every button hides. The sort is stable, so rows
        // of equal priority keep their index order.
        listed = browsing() ? IntStream.range(0, listingCount()).filter(this::present).boxed()
                .sorted(Comparator.comparingInt(this::priority).reversed()).toList() : List.of();
        // Clamping keeps the last page full: with 5 rows and 3 buttons, scroll is at most 2. With
        // fewer rows than buttons the bound is negative, and the outer max lifts it to 0.
        scroll = Math.max(0, Math.min(scroll, listed.size() - buyButtons.size()));
        for (int slot = 0; slot < buyButtons.size(); slot++) {
            class_4185 button = buyButtons.get(slot);
            // Buttons past the end of the list are hidden. Visible ones get their row's label and
            // are disabled when canBuy refuses; this is rechecked every tick, so the buttons
            // follow changes in the subclass's state.
            button.field_22764 = scroll + slot < listed.size();
            if (button.field_22764) {
                int row = listed.get(scroll + slot);
                button.method_25355(buyLabel(row));
                button.field_22763 = canBuy(row);
            }
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // The wheel is only taken when there are more rows than buttons; otherwise the event goes
        // to the parent. Each event moves one row, up for a positive amount, clamped as in
        // updateListing.
        if (!browsing() || listed.size() <= buyButtons.size()) {
            return super.method_25401(mouseX, mouseY, amount);
        }
        scroll = Math.max(0, Math.min(listed.size() - buyButtons.size(), scroll - (int) Math.signum(amount)));
        updateListing();
        return true;
    }

    protected class_4185 wideButton(class_2561 text, int buttonId, int y) {
        // Wide buttons span the panel less 18 pixels per side, at a subclass-given y from the
        // panel top, and send their id instead of acting locally.
        return method_37063(class_4185.method_46430(text, button -> click(buttonId))
                .method_46434(field_2776 + 18, field_2800 + y, field_2792 - 36, 20).method_46431());
    }

    /** Sends the button press to the server's screen handler. */
    protected void click(int id) {
        field_22787.field_1761.method_2900(field_2797.field_7763, id);
    }

    protected void dialogue(class_332 context, class_2561 text) {
        dialogue(context, text, null);
    }

    protected void dialogue(class_332 context, class_2561 text, class_2561 second) {
        // Paragraphs wrap to the panel width less 18 pixels per side and are centred, 9 pixels per
        // line. There are 4 extra pixels between paragraphs, starting at y 20 in panel
        // coordinates.
        int y = 20;
        for (class_2561 paragraph : second == null ? List.of(text) : List.of(text, second)) {
            for (class_5481 line : field_22793.method_1728(paragraph, field_2792 - 36)) {
                context.method_35719(field_22793, line, field_2792 / 2, y, 0x404040);
                y += 9;
            }
            y += 4;
        }
    }

    protected void money(class_332 context, String amount, int x, int y) {
        // The amount text sits 18 pixels right of the 16-pixel item icon and 4 pixels down, to
        // line up with it.
        context.method_51427(new class_1799(class_1802.field_8687), x, y);
        context.method_51439(field_22793, class_2561.method_43470(amount), x + 18, y + 4, 0x404040, false);
    }

    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        context.method_25294(field_2776, field_2800, field_2776 + field_2792, field_2800 + field_2779, 0xFF373737);
        context.method_25294(field_2776 + 1, field_2800 + 1, field_2776 + field_2792 - 1, field_2800 + field_2779 - 1,
                0xFFC6C6C6);
        // Non-browsing pages get only the frame; their content is up to the subclass.
        if (!browsing()) {
            return;
        }
        // Rows use the same scroll-to-slot mapping as the buttons, so each strip lines up with its
        // button. Each strip is inset one pixel top and bottom to leave a gap between rows.
        for (int slot = 0; slot < buyButtons.size() && scroll + slot < listed.size(); slot++) {
            int row = listed.get(scroll + slot);
            int top = field_2800 + LIST_TOP + slot * rowHeight;
            context.method_25294(field_2776 + 16, top + 1, field_2776 + field_2792 - 16, top + rowHeight - 1, 0xFF8B8B8B);
            drawPreview(context, row, top);
            // Name and price start 72 pixels in, leaving the left of the strip for drawPreview.
            // The price sits 20 pixels above the strip's bottom.
            context.method_51439(field_22793, rowName(row), field_2776 + 72, top + 6, 0xFFFFFF, false);
            money(context, pricePrefix(row) + rowPrice(row), field_2776 + 72, top + rowHeight - 20);
        }
    }

    @Override
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, heading(), 8, 6, 0x404040, false);
        if (!browsing()) {
            return;
        }
        dialogue(context, greeting());
        // The buy column heading sits 10 pixels above the list, at the buttons' left edge.
        context.method_51439(field_22793, buyLabel(), field_2792 - 18 - BUY_WIDTH, LIST_TOP - 10, 0x404040, false);
        if (listed.isEmpty()) {
            // The empty label is centred where the first row would be.
            context.method_27534(field_22793, emptyLabel(), field_2792 / 2, LIST_TOP + rowHeight / 2, 0x404040);
        }
        // The balance sits 4 pixels into the 110-pixel band that visibleRows keeps below the list.
        money(context, Integer.toString(balance()), 18, field_2779 - 110 + 4);
    }
}
