/*
 * Registers one shared, stateless trinket handler for the given collars, so that equipping a
 * collar, and every tick while it stays worn, calls CollarSlots.recoverLegacy for server players.
 */
package welsario.items.collar;

import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.Trinket;
import dev.emi.trinkets.api.TrinketsApi;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * Trinket behaviour for collars: equipping or ticking one on a server player
 * lets {@link CollarSlots} recover legacy collars.
 */
final class LegacyCollarTrinket implements Trinket {

    static void register(CollarItem... collars) {
        LegacyCollarTrinket shim = new LegacyCollarTrinket();
        for (CollarItem collar : collars) {
            TrinketsApi.registerTrinket(collar, shim);
        }
    }

    @Override
    public void onEquip(class_1799 stack, SlotReference ref, class_1309 entity) {
        // Equipping takes the same path as a tick, so recovery runs at once instead of waiting for
        // the next tick.
        tick(stack, ref, entity);
    }

    @Override
    public void tick(class_1799 stack, SlotReference ref, class_1309 entity) {
        // Entities that are not server players are skipped.
        if (entity instanceof class_3222 player) {
            CollarSlots.recoverLegacy(player);
        }
    }
}
