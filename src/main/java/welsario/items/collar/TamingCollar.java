package welsario.items.collar;

import net.minecraft.class_1657;

/// The collar that marks its wearer as someone's mount.
public final class TamingCollar extends CollarItem {
    TamingCollar() {
        super(false);
    }

    public static boolean worn(class_1657 player) {
        return CollarSlots.get(player).stream().anyMatch(slot -> slot.stack().method_31574(Collars.TAMING));
    }
}
