/*
 * Provides a cursed pedestal variant that owns a ticking block entity and intercepts main-hand
 * use. Only the part-0 block gets the block entity. Using any part looks up the block entity at
 * the corner and asks it to capture the server player. If that capture is refused, or a condition
 * fails, the parent's use handling runs instead.
 */
package welsario.blocks.pedestal;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2378;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_5558;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import welsario.entities.golem.DrakeGolem;

/// A drake pedestal that holds an original-body player who uses it and fits the drake training program.
public final class CursedDrakePedestal extends DrakePedestal implements class_2343 {
    public static final CursedDrakePedestal BLOCK = new CursedDrakePedestal();
    public static final class_1747 ITEM =
        new class_1747(BLOCK, new class_1792.class_1793());

    private CursedDrakePedestal() {
    }

    /**
     * Also registers the block entity type, which the ticker below compares against.
     */
    public static void register() {
        class_2378.method_10230(class_7923.field_41175,
            DrakeGolem.id("cursed_drake_pedestal"), BLOCK);
        class_2378.method_10230(class_7923.field_41178,
            DrakeGolem.id("cursed_drake_pedestal"), ITEM);
        CursedPedestalBlockEntity.register();
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
            .register(entries -> entries.method_45421(ITEM));
    }

    // The session lives at the corner part.
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Other parts return null, so only the part-0 block holds a CursedPedestalBlockEntity.
        return state.method_11654(PART) == 0 ?
            new CursedPedestalBlockEntity(pos, state) : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world,
            class_2680 state, class_2591<T> type) {
        // There is no ticker on the client or for any other type. The unchecked cast relies on the
        // type having just been compared to CursedPedestalBlockEntity.TYPE.
        return world.field_9236 || type != CursedPedestalBlockEntity.TYPE ? null :
            (class_5558<T>) (class_5558<CursedPedestalBlockEntity>)
                (w, pos, s, pedestal) -> pedestal.tick();
    }

    public class_1269 method_9534(class_2680 state, class_1937 world,
            class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        // The use falls through to the parent in any of these cases: an off-hand use, a player who
        // is not a server player, a missing or different block entity at the corner, or a refused
        // capture.
        if (hand == class_1268.field_5808 && player instanceof class_3222 server &&
            world.method_8321(corner(pos, state)) instanceof CursedPedestalBlockEntity pedestal &&
            pedestal.capture(server)) {
            return class_1269.field_21466;
        }
        return super.method_9534(state, world, pos, player, hand, hit);
    }
}
