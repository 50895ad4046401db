/*
 * Builds a paged view over a cart's storage. The cart's slots come first, then the player's 27
 * main and 9 hotbar slots. Two synced values, page size and page, decide which cart slots are
 * visible and usable. Button ids either choose a new page size, encoded by layoutButton, or step
 * one page back or forward. Quick moves go from the cart to the player, or from the player into
 * the visible page.
 */
package welsario.entities.cart;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_3915;

/** Cart inventory shown in pages of a selectable size. */
public final class CartScreenHandler extends class_1703 {
    private final class_1263 inventory;
    /**
     * Both values are registered as synced properties in the constructor; page stores the raw
     * index and is read through page(), which clamps it.
     */
    private final class_3915 pageSize = class_3915.method_17403(), page = class_3915.method_17403();

    public CartScreenHandler(int syncId, class_1661 playerInventory, class_2540 buf) {
        this(syncId, playerInventory, new class_1277(readSize(buf)));
    }

    /** Validate the authored layout before allocating client storage from an arbitrary count. */
    private static int readSize(class_2540 buf) {
        int size = buf.method_10816();
        // Every accepted size is a multiple of 27; any other count, including zero or negatives,
        // throws before storage is allocated.
        if (size != 27 && size != 54 && size != 81 && size != 135) {
            throw new IllegalArgumentException("Invalid cart inventory size");
        }
        return size;
    }

    public CartScreenHandler(int syncId, class_1661 playerInventory, class_1263 inventory) {
        super(Carts.SCREEN, syncId);
        this.inventory = inventory;
        // At most six rows a page: the player's inventory sits below them
        pageSize.method_17404(Math.min(inventory.method_5439(), 54));
        this.method_17362(pageSize);
        this.method_17362(page);
        inventory.method_5435(playerInventory.field_7546);
        for (int i = 0; i < inventory.method_5439(); i++) {
            final int index = i;
            this.method_7621(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18) {
                @Override
                public boolean method_7682() {
                    // A slot belongs to page index / pageSize, so with 27-slot pages slot 30 is
                    // shown only on page 1; the two overrides below make hidden slots refuse
                    // insertion and pickup.
                    return index / pageSize() == page();
                }

                @Override
                public boolean method_7680(class_1799 stack) {
                    return method_7682() && field_7871.method_5437(index, stack);
                }

                @Override
                public boolean method_7674(class_1657 player) {
                    return method_7682();
                }
            });
        }
        // Cart slots were added first, so list indices below size() are cart slots; method_7601
        // relies on this split.
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            this.method_7621(new class_1735(playerInventory, 9 + row * 9 + col, 8 + col * 18, 145 + row * 18));
        for (int col = 0; col < 9; col++) this.method_7621(new class_1735(playerInventory, col, 8 + col * 18, 203));
    }

    public int size() {
        return inventory.method_5439();
    }

    public int pageSize() {
        return pageSize.method_17407();
    }

    public int page() {
        // Clamped so a stored page past the end still maps to the last page.
        return Math.min(page.method_17407(), pages() - 1);
    }

    public int pages() {
        // Ceiling division: 81 slots in 54-slot pages gives (81 + 53) / 54 = 2 pages.
        return (size() + pageSize() - 1) / pageSize();
    }

    /** Button id that selects a page size of {@code capacity} slots, encoded in one byte. */
    public static int layoutButton(int capacity) {
        // Offset by 2 to keep ids 0 and 1 free for page steps; 135 becomes 137, stored as the byte
        // -119.
        return (byte) (capacity + 2);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return inventory.method_5443(player);
    }

    @Override
    public boolean method_7604(class_1657 player, int id) {
        if (!method_7597(player)) return false;
        // Undoes layoutButton: -119 & 0xff is 137, minus 2 gives 135; only sizes from 9 up to the
        // cart size are accepted.
        int capacity = (id & 0xff) - 2;
        if (capacity >= 9 && capacity <= size()) {
            method_7605();
            // The page resets to 0 so the new layout opens at the first cart slot.
            page.method_17404(0);
            pageSize.method_17404(capacity);
            method_7623();
            return true;
        }
        // Id 0 steps one page back and id 1 one page forward; stepping past either end is refused.
        if (id != 0 && id != 1) return false;
        int next = page() + (id == 0 ? -1 : 1);
        if (next < 0 || next >= pages()) return false;
        method_7605();
        page.method_17404(next);
        method_7623();
        return true;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // Pairs with the method_5435 call made on the inventory in the constructor.
        inventory.method_5432(player);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        if (index < 0 || index >= field_7761.size()) return class_1799.field_8037;
        class_1735 slot = (class_1735) field_7761.get(index);
        // Slots on other pages, or slots that refuse pickup, move nothing and return the empty
        // stack.
        if (!slot.method_7682() || !slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        class_1799 before = stack.method_7972();
        // The target range is the visible page only: with 81 slots, 27 per page and page 2, that
        // is slots 54 to 80.
        int first = page() * pageSize(), last = Math.min(first + pageSize(), inventory.method_5439());
        // Cart stacks go to the player slots, filled from the end; player stacks go only into the
        // current page, and if nothing moves the empty stack is returned.
        if (index < inventory.method_5439() ?
                !this.method_7616(stack, inventory.method_5439(), field_7761.size(), true) :
                !this.method_7616(stack, first, last, false)) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_48931(class_1799.field_8037);
        else slot.method_7668();
        slot.method_7667(player, stack);
        return before;
    }
}
