/*
 * Takes a snapshot of which mount gear a player shows, as ten booleans, and stores it in an NBT
 * compound with one key per field. of reads live equipment through DrakeEquipment and DrakeShoes.
 * write and read use the same key names, so a written compound reads back to an equal record.
 */
package welsario.items.drakes;

import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_2487;

/// The shown mount gear of a body, as a snapshot that can be saved with a shell.
public record DrakeGearVisuals(boolean reins, boolean blinkers, boolean closed, boolean chest, boolean saddle,
        boolean vanillaSaddle, boolean handShoes, boolean handClaws, boolean footShoes, boolean footClaws) {
    public static DrakeGearVisuals of(class_1657 player) {
        // Shoes take precedence, so claws count as shown only on hands or feet where shoes are not
        // shown.
        boolean handShoes = DrakeShoes.visible(player, false), footShoes = DrakeShoes.visible(player, true);
        return new DrakeGearVisuals(
                DrakeEquipment.visible(player, DrakeEquipment.REINS),
                DrakeEquipment.visible(player, DrakeEquipment.BLINDING_REIN),
                BlindingRein.closed(DrakeEquipment.equipped(player, DrakeEquipment.BLINDING_REIN)),
                DrakeEquipment.visible(player, DrakeEquipment.RIDERS_CHEST),
                DrakeEquipment.visible(player, DrakeEquipment.SADDLE),
                DrakeEquipment.saddle(player).method_31574(class_1802.field_8175),
                handShoes,
                !handShoes && DrakeEquipment.visible(player, DrakeEquipment.CLAW_TIPS),
                footShoes,
                !footShoes && DrakeEquipment.footClawsVisible(player));
    }

    public static DrakeGearVisuals read(class_2487 nbt) {
        // Missing keys read as false, so an empty compound gives a record with no gear shown.
        return new DrakeGearVisuals(nbt.method_10577("Reins"), nbt.method_10577("Blinkers"), nbt.method_10577("Closed"),
                nbt.method_10577("Chest"), nbt.method_10577("Saddle"), nbt.method_10577("VanillaSaddle"),
                nbt.method_10577("HandShoes"), nbt.method_10577("HandClaws"), nbt.method_10577("FootShoes"),
                nbt.method_10577("FootClaws"));
    }

    public class_2487 write() {
        class_2487 nbt = new class_2487();
        nbt.method_10556("Reins", reins);
        nbt.method_10556("Blinkers", blinkers);
        nbt.method_10556("Closed", closed);
        nbt.method_10556("Chest", chest);
        nbt.method_10556("Saddle", saddle);
        nbt.method_10556("VanillaSaddle", vanillaSaddle);
        nbt.method_10556("HandShoes", handShoes);
        nbt.method_10556("HandClaws", handClaws);
        nbt.method_10556("FootShoes", footShoes);
        nbt.method_10556("FootClaws", footClaws);
        return nbt;
    }
}
