/*
 * Sends a feral player's mob to the nearest food item on the ground while the player can eat and
 * the mob's hand is empty, then moves one item from that stack into its hand. The filled hand
 * fails the hunger check and ends the goal; eatHeldFood later feeds that item to the player one
 * bite at a time.
 */
package welsario.events.drakes;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_1394;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import welsario.entities.player.PlayerConsumption;

/** A feral player's brain goes after food lying around while the player is hungry, and the player eats what
 *  the brain carries. */
final class FeralForageGoal extends class_1352 {
    private final class_1308 mob;
    private final class_3222 player;
    private class_1542 food;
    /**
     * Tick thresholds against the mob's age: food searches run at most every 40 ticks and path
     * requests at most every 10.
     */
    private int nextSearch, nextPath;

    FeralForageGoal(class_1308 mob, class_3222 player) {
        this.mob = mob;
        this.player = player;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    private boolean hungry() {
        // Also false once the mob holds anything, so a picked-up item ends the goal until it is
        // eaten.
        return player.method_7332(false) && mob.method_6047().method_7960();
    }

    @Override
    public boolean method_6264() {
        if (mob.field_6012 < nextSearch || !hungry()) return false;
        nextSearch = mob.field_6012 + 40;
        food = mob.method_37908().method_8390(class_1542.class, mob.method_5829().method_1014(16.0),
                item -> item.method_5805() && item.method_6983().method_19267()).stream()
                .min(Comparator.comparingDouble(mob::method_5858)).orElse(null);
        return food != null;
    }

    @Override
    public boolean method_6266() {
        // Squared distance, so food more than 20 blocks away (400 = 20²) is given up.
        return food != null && food.method_5805() && hungry() && mob.method_5858(food) < 400.0;
    }

    @Override
    public void method_6268() {
        // Squared 2.25 is 1.5 blocks; farther away the mob only re-paths, and just once every 10
        // ticks.
        if (mob.method_5858(food) > 2.25) {
            if (mob.field_6012 >= nextPath) {
                nextPath = mob.field_6012 + 10;
                mob.method_5942().method_6335(food, 1.0);
            }
            return;
        }
        class_1799 stack = food.method_6983();
        mob.method_5673(class_1304.field_6173, stack.method_7971(1));
        // A drained ground stack is removed; otherwise the shrunk stack is set back on the item
        // entity.
        if (stack.method_7960()) food.method_31472();
        else food.method_6979(stack);
        food = null;
    }

    @Override
    public void method_6270() {
        food = null;
        mob.method_5942().method_6340();
    }

    /** Lets the mob wander far from where it stands. */
    static void encourageRoaming(class_1308 mob) {
        if (mob instanceof class_1314 walker) {
            ((FeralMobBrain.Bridge) mob).welsaRio$feralGoals().method_6277(6, new class_1394(walker, 1.0));
        }
    }

    /** The player eats the food the mob holds, one bite at a time. */
    static void eatHeldFood(class_1308 mob, class_3222 player) {
        class_1799 held = mob.method_6047();
        if (!held.method_19267() || !player.method_7332(false)) return;
        // The bite is a one-item copy taken before the held stack shrinks, and an emptied hand is
        // set to the empty stack constant.
        class_1799 bite = held.method_46651(1);
        held.method_7934(1);
        mob.method_5673(class_1304.field_6173, held.method_7960() ? class_1799.field_8037 : held);
        PlayerConsumption.eaten(player, player, bite);
        bite.method_7910(player.method_37908(), player);
    }
}
