/*
 * Head-slot gear whose "Closed" NBT flag flips on each server-side use, with an action-bar message
 * naming the new state.
 */
package welsario.items.drakes;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;

/// Reins with blinkers that can be closed over the wearer's eyes; using it in hand opens or closes them.
public final class BlindingRein extends DrakeEquipment.Gear {
    BlindingRein() {
        super(DrakeEquipment.Location.HEAD);
    }

    public static boolean closed(class_1799 stack) {
        class_2487 nbt = stack.method_7969();
        // Empty stacks and stacks without NBT count as open, and an absent key reads false.
        return !stack.method_7960() && nbt != null && nbt.method_10577("Closed");
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        if (!world.field_9236) {
            boolean closed = !closed(stack);
            // getOrCreateNbt creates the tag on first use.
            stack.method_7948().method_10556("Closed", closed);
            // The true flag shows the message in the action bar.
            user.method_7353(class_2561.method_43471("message.ssc-extras.blinding_rein." + (closed ? "closed" : "opened")), true);
        }
        return class_1271.method_29237(stack, world.field_9236);
    }
}
