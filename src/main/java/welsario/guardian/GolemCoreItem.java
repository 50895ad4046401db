/*
 * Golem core accessory with a stack size of one that fits only an active collar slot whose path is
 * core or chest/core. A player may equip the core they are currently loading, or, at stage 3 while
 * not combat-locked, any core the server accepts as valid. Its name and tooltip show the abandoned
 * state first, then a stored guardian name. Only non-abandoned cores with an id glow.
 */
package welsario.guardian;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

import welsario.collar.CollarSlots;

public final class GolemCoreItem extends AccessoryItem {
    public GolemCoreItem() {
        super(new class_1792.class_1793().method_7889(1));
    }

    @Override
    public boolean canEquip(class_1799 stack, class_1309 entity, SlotData slot) {
        UUID id = GuardianCores.id(stack);
        // On the client the validity check counts as passed, so only the server rejects an invalid
        // core at stage 3.
        return entity instanceof class_1657 player && id != null && CollarSlots.isActive(slot)
                && (slot.slot().method_12832().equals("core") || slot.slot().method_12832().equals("chest/core"))
                && (id.equals(RuneboundGuardian.state(player).loadingCoreId)
                || RuneboundGuardian.stage(player) == 3 && !GuardianCombat.locked(player)
                && (player.method_37908().field_9236 || GuardianCores.valid(player.method_5682(), stack)));
    }

    @Override
    public boolean canUnequip(class_1799 stack, class_1309 entity, SlotData slot) {
        return true;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // An Abandoned tag wins over GuardianName, so an abandoned named core shows the abandoned
        // name.
        if (stack.method_7985() && stack.method_7969().method_10577("Abandoned")) {
            return class_2561.method_43471("item.ssc-extras.abandoned_golem_core");
        }
        if (stack.method_7985() && stack.method_7969().method_10545("GuardianName")) {
            return class_2561.method_43469("item.ssc-extras.named_golem_core",
                    stack.method_7969().method_10558("GuardianName"));
        }
        return super.method_7864(stack);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip, class_1836 context) {
        tooltip.add(class_2561.method_43471(stack.method_7985() && stack.method_7969().method_10577("Abandoned")
                ? "tooltip.ssc-extras.abandoned_golem_core"
                : "tooltip.ssc-extras.golem_core"));
    }

    @Override
    public boolean method_7886(class_1799 stack) {
        return GuardianCores.id(stack) != null && !stack.method_7969().method_10577("Abandoned");
    }
}
