package welsario.items.drakes;

import net.minecraft.class_1657;

/// Drake shoes, worn on the hands or on the feet.
public final class DrakeShoes {
    private DrakeShoes() {}

    public static boolean hands(class_1657 player) {
        return !DrakeEquipment.find(player, DrakeEquipment.SHOES, DrakeEquipment.Location.HANDS, false).method_7960();
    }

    public static boolean feet(class_1657 player) {
        return !DrakeEquipment.find(player, DrakeEquipment.SHOES, DrakeEquipment.Location.FEET, false).method_7960();
    }

    /// Whether shown shoes are worn on the feet ({@code feet}) or on the hands.
    public static boolean visible(class_1657 player, boolean feet) {
        return !DrakeEquipment.find(player, DrakeEquipment.SHOES,
                feet ? DrakeEquipment.Location.FEET : DrakeEquipment.Location.HANDS, true).method_7960();
    }
}
