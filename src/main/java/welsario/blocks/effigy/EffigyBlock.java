/*
 * Defines a horizontally facing block whose outline is a small base with an upright panel. When
 * used on the server, it opens an EffigyScreenHandler bound to its world and position. Placement
 * turns it toward the player, rotation and mirroring keep the facing property consistent, and the
 * outline switches between two prebuilt shapes by facing axis.
 */
package welsario.blocks.effigy;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_3726;
import net.minecraft.class_3914;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_747;

/**
 * A horizontally facing effigy block that opens the effigy screen when used.
 */
public final class EffigyBlock extends class_2383 {
    /**
     * Shared base in 1/16-block units: a thin plate, a narrow stem, and a wider cap from 5 to 6
     * pixels high.
     */
    private static final class_265 BASE = class_259.method_17786(
            class_2248.method_9541(2, 0, 2, 14, 2, 14),
            class_2248.method_9541(6, 2, 6, 10, 5, 10),
            class_2248.method_9541(4, 5, 4, 12, 6, 12));
    /**
     * Adds an upright panel from the cap to the top, wide across x and thin along z; EAST is the
     * same panel turned a quarter turn.
     */
    private static final class_265 NORTH = class_259.method_1084(BASE,
            class_2248.method_9541(3.5, 6, 6.5, 12.5, 16, 9.5));
    private static final class_265 EAST = class_259.method_1084(BASE,
            class_2248.method_9541(6.5, 6, 3.5, 9.5, 16, 12.5));

    public EffigyBlock(class_4970.class_2251 settings) {
        super(settings);
        method_9590(method_9595().method_11664().method_11657(field_11177, class_2350.field_11043));
    }

    @Override protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177);
    }

    @Override public class_2680 method_9605(class_1750 context) {
        // Uses the opposite of the player's horizontal facing, so the effigy faces whoever placed
        // it.
        return method_9564().method_11657(field_11177, context.method_8042().method_10153());
    }

    @Override public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(field_11177, rotation.method_10503(state.method_11654(field_11177)));
    }

    @Override public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state.method_26186(mirror.method_10345(state.method_11654(field_11177)));
    }

    @Override public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos,
            class_3726 context) {
        // Facings on the z axis use NORTH and all other facings use EAST, so opposite directions
        // share one shape.
        return state.method_11654(field_11177).method_10166() == class_2350.class_2351.field_11051
                ? NORTH : EAST;
    }

    @Override public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        if (!world.field_9236) player.method_17355(new class_747(
                (syncId, inventory, wearer) -> new EffigyScreenHandler(syncId, inventory,
                        class_3914.method_17392(world, pos)),
                class_2561.method_43471("block.ssc-extras.feral_effigy")));
        // Returns success on the client and consume on the server, so the hand swings client-side
        // while only the server branch opens the screen.
        return class_1269.method_29236(world.field_9236);
    }
}
