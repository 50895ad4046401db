/*
 * A block item for the packaged training set. Using it on a block face places the block through
 * the inherited block-item path. Using it in the air throws a ThrownDrakeTrainingSet built on the
 * server that carries the held stack.
 */
package welsario.items.trainer;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import welsario.blocks.trainer.PackagedDrakeTrainingSet;
import welsario.entities.trainer.ThrownDrakeTrainingSet;

/**
 * The packaged set places its block on a block face and is thrown when used in the air.
 */
public final class PackagedDrakeTrainingSetItem extends class_1747 {
    public PackagedDrakeTrainingSetItem() {
        super(PackagedDrakeTrainingSet.BLOCK, new class_1792.class_1793());
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Only the server spawns the projectile; the client just shows the swing.
        if (!world.field_9236) {
            ThrownDrakeTrainingSet thrown = new ThrownDrakeTrainingSet(world, player);
            thrown.method_16940(stack);
            // Aims from the player's pitch and yaw with no roll offset, speed 0.9 and divergence
            // 1.0.
            thrown.method_24919(player, player.method_36455(), player.method_36454(), 0.0f, 0.9f, 1.0f);
            world.method_8649(thrown);
        }
        // Creative players keep the stack; everyone else loses one per throw.
        if (!player.method_31549().field_7477) stack.method_7934(1);
        return class_1271.method_29237(stack, world.field_9236);
    }
}
