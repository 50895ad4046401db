/*
 * Defines two battery items that add energy to the golem of the player using them, worth 20 and 40
 * energy. register puts both in the item registry under their ids and adds them to an item group.
 * A right-click starts a 32-tick use only when canConsume passes. When the use finishes,
 * method_7861 checks every condition again on the server, so a change during the use cancels the
 * charge and the battery is kept. A battery is spent only after chargeEnergy reports success.
 */
package welsario.items.golem;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_174;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_5712;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.Golem;
import welsario.entities.guardian.GuardianCombat;
import welsario.entities.petrification.StatueBodies;

/** Consumable battery that charges the player's golem energy. */
public final class RuneBatteryItem extends class_1792 {
    /**
     * Shared instances: each registered battery is one of these two, and the private constructor
     * fixes its energy.
     */
    public static final RuneBatteryItem SMALL = new RuneBatteryItem(20);
    public static final RuneBatteryItem LARGE = new RuneBatteryItem(40);

    private final int energy;

    private RuneBatteryItem(int energy) {
        super(new class_1792.class_1793());
        this.energy = energy;
    }

    public int energy() {
        return this.energy;
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, DrakeGolem.id("small_rune_battery"), SMALL);
        class_2378.method_10230(class_7923.field_41178, DrakeGolem.id("large_rune_battery"), LARGE);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41061).register(entries -> {
            entries.method_45421(SMALL);
            entries.method_45421(LARGE);
        });
    }

    /**
     * Whether the player can use a battery: alive, not spectating or sleeping, not locked, and with a
     * golem whose energy is below capacity.
     */
    public boolean canConsume(class_1657 player) {
        Golem golem = Golem.of(player);
        // Golem.of may return null, so the null check comes before the energy comparison; a golem
        // whose energy already equals its capacity cannot be charged.
        return player.method_5805() && !player.method_7325() && !player.method_6113()
                && !StatueBodies.locked(player) && !GuardianCombat.locked(player) && golem != null
                && golem.energy() < golem.energyCapacity();
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8950;
    }

    @Override
    public int method_7881(class_1799 stack) {
        // Number of ticks the player must keep using the item before method_7861 runs.
        return 32;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!canConsume(player)) {
            // When the check fails, the stack comes back unused and no use starts.
            return class_1271.method_22431(stack);
        }
        player.method_6019(hand);
        return class_1271.method_22428(stack);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // The stack is compared by identity, so a battery that was swapped or moved out of the
        // active hand during the use gives no charge.
        if (!(user instanceof class_3222 player)
                || !canConsume(player) || !player.method_6115()
                || player.method_6030() != stack
                || player.method_5998(player.method_6058()) != stack) {
            return stack;
        }

        // Golem.of cannot be null here, because canConsume just checked it; a refused charge
        // leaves the stack whole.
        if (!Golem.of(player).chargeEnergy(this.energy)) {
            return stack;
        }
        class_174.field_1198.method_8821(player, stack);
        player.method_7259(class_3468.field_15372.method_14956(this));
        player.method_32876(class_5712.field_28735);
        // One battery is used up only when method_7337 is false for the player.
        if (!player.method_7337()) {
            stack.method_7934(1);
        }
        return stack;
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> lines,
            class_1836 context) {
        // Shows the item's own energy amount.
        lines.add(class_2561.method_43469("tooltip.ssc-extras.rune_battery.energy", this.energy)
                .method_27692(class_124.field_1075));
        lines.add(class_2561.method_43471("tooltip.ssc-extras.rune_battery.golems")
                .method_27692(class_124.field_1080));
    }
}
