package welsario.events.farm;

import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1646;
import net.minecraft.class_1799;

import welsario.entities.guardian.GuardianCores;
import welsario.events.VillagerWork;

/** A villager that carries a core in its hand. */
public final class FarmCoreBearer {
    private FarmCoreBearer() {
    }

    /** Picks the dropped core up into the villager's free hand; false when the hand or the item is not there. */
    public static boolean takeDrop(class_1646 villager, class_1542 item) {
        class_1799 stack = item.method_6983();
        if (!item.method_5805() || stack.method_7960() || !VillagerWork.canCarryProp(villager)) return false;
        VillagerWork.clearProp(villager);
        if (!villager.method_6047().method_7960()) return false;
        villager.method_5673(class_1304.field_6173, stack.method_7972());
        villager.method_5946(class_1304.field_6173, 2.0F);
        item.method_6979(class_1799.field_8037);
        item.method_31472();
        GuardianCores.observe(villager.method_6047(), villager, "entity");
        return true;
    }
}
