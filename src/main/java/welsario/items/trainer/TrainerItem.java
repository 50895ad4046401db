/*
 * Defines one mold item class that acts as either the neck collar or the hand-and-foot mold of the
 * quadrupedal training set, chosen by the constructor flag. The flag decides the item's locations,
 * whether it has morph targets, which accessory slot names it accepts and which tooltip lines it
 * shows. canEquip matches the slot name, turns it into a QuadrupedalTrainer location bit, and then
 * asks QuadrupedalTrainer.fit and BodyMorphs.accepts. canUnequip refuses removal while
 * QuadrupedalTrainer reports that location as bound. Using the item, or carrying it on the server,
 * hands the work to TrainerLoot, which fits pieces automatically.
 */
package welsario.items.trainer;

import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;

import welsario.entities.player.PlayerStance;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.MorphRate;
import welsario.entities.player.training.TrainerMorphs;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.CleansedEquipment;
import welsario.items.collar.CollarSlots;
import welsario.items.morph.AbstractMoldItem;

public final class TrainerItem extends AbstractMoldItem {
    /**
     * True for the neck piece and false for the mold worn on both hands and feet. It never changes
     * after construction.
     */
    private final boolean collar;

    public TrainerItem(boolean collar) {
        // method_7889(1) limits stacks to one. The collar gets only the NECK location, and the
        // mold gets HANDS and then FEET.
        super(new class_1792.class_1793().method_7889(1), collar ? new Location[] { TrainerMorphs.NECK } : new Location[] { TrainerMorphs.HANDS, TrainerMorphs.FEET });
        this.collar = collar;
    }

    @Override
    public Map<class_2960, class_2960> targets(Location location) {
        // The collar returns an empty map, so BodyMorphs has nothing to reshape. For the mold,
        // HANDS maps to the arms and any other location, FEET included, maps to the legs, both
        // toward TrainerMorphs.SHAPE.
        return collar ? Map.of() : BodyMorphs.targets(location.equals(TrainerMorphs.HANDS) ? BodyParts.ARMS : BodyParts.LEGS, TrainerMorphs.SHAPE);
    }

    @Override
    public boolean usesDefaultProgression() {
        return false;
    }

    @Override
    public MorphRate rate(class_1657 player, Location location) {
        // The location is ignored, so slot-driven morphing always uses activity 0.
        return rate(player, 0);
    }

    /**
     * Activity 2 gives 240 units and any other value gives 48, and the units double while the
     * player is quadrupedal. The second value is 100 only for activity 0 and 20 otherwise. For
     * example, activity 1 while quadrupedal gives MorphRate(96, 20), and activity 0 while standing
     * gives MorphRate(48, 100).
     */
    public MorphRate rate(class_1657 player, int activity) {
        int units = activity == 2 ? 240 : 48;
        return new MorphRate(PlayerStance.quadrupedal(player) ? units * 2 : units, activity == 0 ? 100 : 20);
    }

    @Override
    public boolean canEquip(class_1799 stack, class_1309 entity, AccessoryItem.SlotData slot) {
        // Only players can wear it, and only in slots that CollarSlots reports as active.
        if (!(entity instanceof class_1657 player) || !CollarSlots.isActive(slot)) {
            return false;
        }
        String name = slot.slot().method_12832();
        // Nested slot layouts use names like chest/necklace, hand/glove and feet/shoes, and flat
        // layouts use necklace, hands and feet. The collar matches only the neck name, and the
        // mold matches either the hand name or the foot name.
        boolean matches = !AccessoryEquipment.isFlatSlot(slot) ? (collar ? name.equals("chest/necklace") : name.equals("hand/glove") || name.equals("feet/shoes")) : (collar ? name.equals("necklace") : name.equals("hands") || name.equals("feet"));
        if (!matches) {
            return false;
        }
        // Any mold slot not named feet or feet/shoes falls to HANDS. The name match above has
        // already narrowed mold slots to hand or foot names.
        int location = collar ? QuadrupedalTrainer.NECK : name.equals("feet") || name.equals("feet/shoes") ? QuadrupedalTrainer.FEET : QuadrupedalTrainer.HANDS;
        QuadrupedalTrainer.Fit fit = QuadrupedalTrainer.fit(player, location);
        if (fit != QuadrupedalTrainer.Fit.SUITABLE) {
            // The player is told through reject before the equip is refused, so a refused equip
            // still gives feedback.
            QuadrupedalTrainer.reject(player, fit);
            return false;
        }
        // The location bit is turned back into its TrainerMorphs location, so BodyMorphs checks
        // the same targets this item would apply. For the collar that is the empty map.
        return BodyMorphs.accepts(player, targets(location == QuadrupedalTrainer.HANDS ? TrainerMorphs.HANDS : location == QuadrupedalTrainer.FEET ? TrainerMorphs.FEET : TrainerMorphs.NECK));
    }

    @Override
    public boolean canUnequip(class_1799 stack, class_1309 entity, AccessoryItem.SlotData slot) {
        // The location is worked out the same way as in canEquip. Only a player can remove the
        // piece, and only when method_7337 holds, the stack is cleansed, or QuadrupedalTrainer
        // does not report the location as bound.
        int location = collar ? QuadrupedalTrainer.NECK : slot.slot().method_12832().equals("feet") || slot.slot().method_12832().equals("feet/shoes") ? QuadrupedalTrainer.FEET : QuadrupedalTrainer.HANDS;
        return entity instanceof class_1657 player && (player.method_7337() || CleansedEquipment.isCleansed(stack) || !QuadrupedalTrainer.bound(player, location));
    }

    @Override
    public class_1799 method_7854() {
        class_1799 stack = super.method_7854();
        // Every stack built by method_7854 starts out marked as binding, including the ones
        // TrainingSetKind.createStacks builds.
        QuadrupedalTrainer.binding(stack, true);
        return stack;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // On the client the use passes without any change. The server alone decides, through
        // equipHeld, whether to return method_22428 or method_22431.
        if (world.field_9236) {
            return class_1271.method_22427(stack);
        }
        return player instanceof class_3222 serverPlayer && TrainerLoot.equipHeld(serverPlayer, stack) ? class_1271.method_22428(stack) : class_1271.method_22431(stack);
    }

    @Override
    public void onEquip(class_1799 stack, class_1309 entity, AccessoryItem.SlotData slot) {
        if (entity instanceof class_3222 player && CollarSlots.isActive(slot)) {
            QuadrupedalTrainer.refresh(player);
        }
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        // Only the server, and only for a player, does this work. The slot index must lie inside
        // the inventory and hold this very stack object, so a mismatched index is ignored.
        if (world.field_9236 || !(entity instanceof class_3222 player) || slot < 0 || slot >= player.method_31548().method_5439() || player.method_31548().method_5438(slot) != stack) {
            return;
        }
        // Only the first trainer piece in the inventory triggers auto-equipping
        for (int i = 0; i < slot; i++) {
            class_1799 earlier = player.method_31548().method_5438(i);
            // Molds and collars both count, so when several trainer pieces are carried, only the
            // one in the lowest slot calls equipCarried.
            if (earlier.method_31574(QuadrupedalTrainer.MOLD) || earlier.method_31574(QuadrupedalTrainer.COLLAR)) {
                return;
            }
        }
        TrainerLoot.equipCarried(player);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> lines, class_1836 context) {
        // The collar and the mold each get their own description line. Only the mold adds the set
        // line and the cure line.
        lines.add(class_2561.method_43471(collar ? "tooltip.ssc-extras.trainer.neck" : "tooltip.ssc-extras.trainer.mold")
                .method_27692(class_124.field_1080));
        if (!collar) {
            lines.add(class_2561.method_43471("tooltip.ssc-extras.trainer.set").method_27692(class_124.field_1064));
            lines.add(class_2561.method_43471("tooltip.ssc-extras.trainer.cure").method_27692(class_124.field_1080));
        }
        // Cleansed stacks of either kind get one more line.
        if (CleansedEquipment.isCleansed(stack)) {
            lines.add(class_2561.method_43471("tooltip.ssc-extras.cleansed").method_27692(class_124.field_1075));
        }
    }
}
