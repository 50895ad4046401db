package welsario.blocks.effigy;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_3914;

/**
 * The effigy screen: stays open while its user is alive and within reach of the effigy.
 */
public final class EffigyScreenHandler extends class_1703 {
    private final class_3914 context;

    // Client instance, without the effigy's position.
    public EffigyScreenHandler(int syncId, class_1661 inventory) {
        this(syncId, inventory, class_3914.field_17304);
    }

    public EffigyScreenHandler(int syncId, class_1661 inventory, class_3914 context) {
        super(FeralEffigy.SCREEN, syncId);
        this.context = context;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return player.method_5805() && method_17695(context, player, FeralEffigy.BLOCK);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
