/*
 * Places a cart entity of one fixed kind against the clicked block face, and describes that kind
 * in the tooltip. Both sides run the placement checks, but only the server names the cart, spawns
 * it and uses up the item.
 */
package welsario.items.cart;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;

import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.Carts;

public final class CartItem extends class_1792 {
    private final CartKind kind;

    public CartItem(CartKind kind) {
        // Max stack size 1, so each placement by a non-creative player uses up the whole stack.
        super(new class_1792.class_1793().method_7889(1));
        this.kind = kind;
    }

    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        if (player == null || !player.method_7294()) {
            return class_1269.field_5814;
        }
        class_1937 world = context.method_8045();
        // This is the block next to the clicked face. For example, clicking the top of a block at
        // y 64 gives y 65; the cart stands at that block's bottom centre and faces away from the
        // player's yaw.
        class_2338 pos = context.method_8037().method_10093(context.method_8038());
        CartEntity cart = new CartEntity(Carts.TYPES.get(this.kind), world, this.kind);
        class_243 at = class_243.method_24955(pos);
        cart.method_5808(at.field_1352, at.field_1351, at.field_1350, player.method_36454() + 180.0f, 0.0f);
        // A blocked spot or a position outside the world border fails before anything is spawned.
        if (!world.method_17892(cart) || !world.method_8621().method_11966(cart.method_5829())) {
            return class_1269.field_5814;
        }
        if (!world.field_9236) {
            if (context.method_8041().method_7938()) {
                cart.method_5665(context.method_8041().method_7964());
            }
            // If the world refuses the spawn, the use fails without consuming the item.
            if (!world.method_8649(cart)) {
                return class_1269.field_5814;
            }
            if (!player.method_7337()) {
                context.method_8041().method_7934(1);
            }
        }
        // Gives a success result on the client and a consume result on the server.
        return class_1269.method_29236(world.field_9236);
    }

    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> lines, class_1836 context) {
        // Translation keys are built from the kind's id, so each CartKind needs a matching tooltip
        // key.
        lines.add(class_2561.method_43471("tooltip.ssc-extras.cart." + this.kind.id).method_27692(class_124.field_1080));
        lines.add(class_2561.method_43471("tooltip.ssc-extras.cart.hitch").method_27692(class_124.field_1063));
        if (this.kind == CartKind.PASSENGER) {
            lines.add(class_2561.method_43471("tooltip.ssc-extras.cart.passengers").method_27692(class_124.field_1063));
        }
    }
}
