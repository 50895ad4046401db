/*
 * Mold accessory that reshapes the neck by mapping BodyParts.NECK to Stretchers.NECK_SHAPE, and
 * takes its rate and clock timing from Stretchers. It is eligible only when QuadrupedalTrainer
 * rates the player SUITABLE for the neck. When it is worn in an active collar slot, it refreshes
 * the trainer and tells the player if the neck prerequisite is still unmet.
 */
package welsario.items.morph;

import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.MorphRate;
import welsario.entities.player.training.TrainerMorphs;
import welsario.items.collar.CollarSlots;
import welsario.items.trainer.QuadrupedalTrainer;

public final class NeckStretcherItem extends AbstractMoldItem {
    public NeckStretcherItem() {
        super(new class_1792.class_1793().method_7889(1), TrainerMorphs.NECK);
    }

    @Override
    public Map<class_2960, class_2960> targets(Location location) {
        return Map.of(BodyParts.NECK, Stretchers.NECK_SHAPE);
    }

    @Override
    public MorphRate rate(class_1657 player, Location location) {
        return Stretchers.trainingRate(player);
    }

    @Override
    public int clockTicks(class_1657 player) {
        return Stretchers.clockTicks(player);
    }

    @Override
    public boolean eligible(class_1657 player, Location location) {
        return QuadrupedalTrainer.fit(player, QuadrupedalTrainer.NECK) == QuadrupedalTrainer.Fit.SUITABLE;
    }

    @Override
    public void onEquip(class_1799 stack, class_1309 entity, AccessoryItem.SlotData slot) {
        // The base equip handling runs first. The trainer work below happens only for server
        // players in an active collar slot, and a missing prerequisite produces a chat message but
        // does not undo the equip.
        super.onEquip(stack, entity, slot);
        if (entity instanceof class_3222 player && CollarSlots.isActive(slot)) {
            QuadrupedalTrainer.refresh(player);
            if (!Stretchers.neckPrerequisite(player)) {
                player.method_7353(class_2561.method_43471("message.ssc-extras.body_morph.neck.waiting"), false);
            }
        }
    }
}
