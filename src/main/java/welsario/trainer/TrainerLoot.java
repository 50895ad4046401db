/*
 * Adds a gated loot pool and fits trainer molds and collars from stacks the player carries, sees
 * in an open container, holds, or takes from a mob. Locations are bit values: 1 and 2 take the
 * mold item and 4 takes the collar. equipCarried and openedContainer gather candidate stacks for
 * tryEquip, which picks one stack per free location, checks fit, and then calls equipPiece for
 * each choice. equipPiece fits a bound one-item copy and shrinks the source in place. tryEquip
 * stores the rejected form in TrainerState.autoRejectedForm, so repeated attempts in that form
 * stay silent until a fit succeeds.
 */
package welsario.trainer;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_55;
import net.minecraft.class_83;
import net.onixary.shapeShifterCurseFabric.additional_power.IsMorphScaleItemCondition;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;

import welsario.ConfiguredLootChance;
import welsario.collar.AccessoryEquipment;
import welsario.collar.Collars;
import welsario.collar.RootChestCondition;
import welsario.player.PlayerStance;

public final class TrainerLoot {
    private TrainerLoot() {}

    /**
     * One pool with a single roll, allowed only when RootChestCondition and the configured
     * "cursedTrainerLootChance" both pass, whose entry is the cursed_trainer_set table.
     */
    public static void addPool(class_52.class_53 table) {
        table.method_336(class_55.method_347().method_352(class_44.method_32448(1.0F))
                        .method_356(() -> RootChestCondition.INSTANCE)
                        .method_356(() -> new ConfiguredLootChance("cursedTrainerLootChance"))
                        .method_351(class_83.method_428(QuadrupedalTrainer.id("cursed_trainer_set"))));
    }

    /**
     * Only server players passing Collars.canAutoEquip are handled, and the inventory is marked
     * changed only when tryEquip fitted something.
     */
    public static boolean equipCarried(class_1657 player) {
        if (!(player instanceof class_3222 serverPlayer) || !Collars.canAutoEquip(player)) return false;
        var sources = new ArrayList<class_1799>();
        // Empty stacks can be added freely because they never match the mold or collar in
        // tryEquip.
        for (int i = 0; i < player.method_31548().method_5439(); i++) sources.add(player.method_31548().method_5438(i));
        var changed = tryEquip(serverPlayer, sources);
        if (changed) player.method_31548().method_5431();
        return changed;
    }

    public static boolean openedContainer(class_3222 player) {
        // Candidates are open-screen slots that are not backed by the player's own inventory and
        // that pass the slot's player check.
        var slots = player.field_7512.field_7761.stream()
                .filter(s -> s.field_7871 != player.method_31548() && s.method_7674(player)).toList();
        if (!tryEquip(player, slots.stream().map(class_1735::method_7677).toList())) return false;
        // tryEquip shrank the source stacks in place, so each slot and then the handler are told
        // to push the change.
        slots.forEach(class_1735::method_7668);
        player.field_7512.method_7623();
        return true;
    }

    /**
     * When nothing is worn and no hand or foot timer runs, a fresh fit is all-or-nothing: an
     * occupied location, a location with no slots, or a missing source aborts it. While refitting,
     * those locations and unsuitable fits are skipped instead. Returns true only after pieces were
     * equipped.
     */
    public static boolean tryEquip(class_3222 player, List<class_1799> sources) {
        if (!canAutoFit(player)) return false;
        var locations = new ArrayList<Integer>();
        var selected = new ArrayList<class_1799>();
        // Counts items already earmarked per source stack, by identity. With a single mold of
        // count 1, location 1 takes it (used 1), and location 2 then sees 1 > 1 fail, so it finds
        // no match.
        var used = new IdentityHashMap<class_1799, Integer>();
        var state = TrainerState.get(player);
        boolean refitting = QuadrupedalTrainer.equipment(player) != 0 || state.handsTicks > 0 || state.feetTicks > 0;
        for (int location : new int[] {1, 2, 4}) {
            if (!QuadrupedalTrainer.equipped(player, location, false).method_7960()) continue;
            var slots = QuadrupedalTrainer.stacks(player, location);
            if (slots.isEmpty() || slots.stream().anyMatch(stack -> !stack.method_7960())) {
                if (refitting) continue;
                return false;
            }
            class_1799 found = null;
            for (var source : sources) {
                if (source.method_31574(location == 4 ? QuadrupedalTrainer.COLLAR : QuadrupedalTrainer.MOLD) && source.method_7947() > used.getOrDefault(source, 0)) {
                    found = source;
                    break;
                }
            }
            if (found == null) {
                if (refitting) continue;
                return false;
            }
            // In a fresh fit an unsuitable location is still selected, so the check below can
            // reject the whole set with that fit.
            if (QuadrupedalTrainer.fit(player, location) != QuadrupedalTrainer.Fit.SUITABLE && refitting) continue;
            locations.add(location);
            selected.add(found);
            used.merge(found, 1, Integer::sum);
        }
        // The first non-SUITABLE fit among the selected locations, in order 1, 2, 4, or SUITABLE
        // if there is none.
        var body = locations.stream().map(piece -> QuadrupedalTrainer.fit(player, piece))
                .filter(value -> value != QuadrupedalTrainer.Fit.SUITABLE).findFirst().orElse(QuadrupedalTrainer.Fit.SUITABLE);
        if (locations.isEmpty()) return false;
        // A complete trainer is also refused; reject then receives FERAL, because every fit was
        // SUITABLE.
        if (body != QuadrupedalTrainer.Fit.SUITABLE || QuadrupedalTrainer.complete(player)) {
            var form = FormAbilityManager.getForm(player).FormID;
            if (!form.equals(state.autoRejectedForm)) {
                QuadrupedalTrainer.reject(player, body == QuadrupedalTrainer.Fit.SUITABLE ? QuadrupedalTrainer.Fit.FERAL : body);
                state.autoRejectedForm = form;
            }
            return false;
        }
        state.autoRejectedForm = null;
        // Pieces are fitted in selection order; on the first failure, earlier pieces stay fitted
        // and the state is refreshed before returning.
        for (int i = 0; i < locations.size(); i++) if (!equipPiece(player, locations.get(i), selected.get(i))) { QuadrupedalTrainer.refresh(player); return false; }
        QuadrupedalTrainer.refresh(player);
        // The message key is chosen after refresh, so it reflects the set including the new
        // pieces.
        player.method_7353(class_2561.method_43471(QuadrupedalTrainer.fullSet(player) ? "message.ssc-extras.trainer.auto_equipped" : "message.ssc-extras.trainer.refitted"), false);
        player.method_37908().method_8396(null, player.method_24515(), class_3417.field_15131, player.method_5634(), 1.0F, 0.65F);
        return true;
    }

    /**
     * A collar tries only location 4, and a mold tries 1 then 2; the first free, suitable location
     * gets the piece. Unlike tryEquip, it skips canAutoFit. An unsuitable fit is remembered, the
     * last one winning, and is reported only if no location took the stack.
     */
    public static boolean equipHeld(class_3222 player, class_1799 stack) {
        if (!stack.method_31574(QuadrupedalTrainer.MOLD) && !stack.method_31574(QuadrupedalTrainer.COLLAR)) return false;
        QuadrupedalTrainer.Fit rejected = null;
        for (int location : stack.method_31574(QuadrupedalTrainer.COLLAR) ? new int[] {4} : new int[] {1, 2}) {
            var slots = QuadrupedalTrainer.stacks(player, location);
            if (slots.isEmpty() || slots.stream().anyMatch(s -> !s.method_7960())) continue;
            var body = QuadrupedalTrainer.fit(player, location);
            if (body != QuadrupedalTrainer.Fit.SUITABLE) { rejected = body; continue; }
            if (!equipPiece(player, location, stack)) return false;
            QuadrupedalTrainer.refresh(player);
            player.method_37908().method_8396(null, player.method_24515(), class_3417.field_15131, player.method_5634(), 1.0F, 0.65F);
            return true;
        }
        if (rejected != null) QuadrupedalTrainer.reject(player, rejected);
        return false;
    }

    /**
     * The shared gate for automatic fitting: auto-equip allowed, no full or complete set, and not
     * in the quadrupedal stance.
     */
    private static boolean canAutoFit(class_3222 player) {
        return Collars.canAutoEquip(player) && !QuadrupedalTrainer.fullSet(player)
                && !QuadrupedalTrainer.complete(player) && !PlayerStance.quadrupedal(player);
    }

    /**
     * Entry i maps to location 1 << i: 0 to 1, 1 to 2, 2 to 4 (the collar). Empty entries are
     * skipped, but at least one must be non-empty. Any wrong item, unsuitable fit, slotless
     * location or protected armour refuses the whole set. Other occupying items are allowed
     * because equipFromMob clears them.
     */
    public static boolean canEquipFromMob(class_3222 player, List<class_1799> pieces) {
        if (player.method_7337() || !canAutoFit(player) || pieces.size() != 3) return false;
        boolean remaining = false;
        for (int i = 0; i < 3; i++) {
            var source = pieces.get(i);
            if (source.method_7960()) continue;
            remaining = true;
            int location = 1 << i;
            if (!source.method_31574(location == 4 ? QuadrupedalTrainer.COLLAR : QuadrupedalTrainer.MOLD)
                    || QuadrupedalTrainer.fit(player, location) != QuadrupedalTrainer.Fit.SUITABLE) return false;
            var slots = QuadrupedalTrainer.stacks(player, location);
            if (slots.isEmpty() || slots.stream().anyMatch(TrainerLoot::protectedArmor)) return false;
        }
        return remaining;
    }

    /** Non-empty stacks that match the morph scale item condition. */
    private static boolean protectedArmor(class_1799 stack) {
        return !stack.method_7960() && IsMorphScaleItemCondition.MSI_condition(null, stack);
    }

    /**
     * Each non-empty piece first has every slot at its location cleared, and is then fitted. A
     * failed clear or fit stops early, keeping earlier pieces, and the method returns whether
     * anything was fitted.
     */
    public static boolean equipFromMob(class_3222 player, List<class_1799> pieces) {
        if (!canEquipFromMob(player, pieces)) return false;
        boolean changed = false;
        var io = AccessoryEquipment.slots();
        // Cleared and displaced stacks are dropped by the player rather than inserted into the
        // inventory, as the three-argument equipPiece does.
        Consumer<class_1799> drop = stack -> player.method_7329(stack, true, false);
        for (int i = 0; i < 3; i++) {
            var source = pieces.get(i);
            if (source.method_7960()) continue;
            int location = 1 << i;
            // Fit is checked again for each piece; an unsuitable one ends the loop but keeps the
            // pieces already fitted.
            if (QuadrupedalTrainer.fit(player, location) != QuadrupedalTrainer.Fit.SUITABLE) break;
            var slots = QuadrupedalTrainer.stacks(player, location);
            for (int index = 0; index < slots.size(); index++) if (protectedArmor(slots.get(index)) || !AccessoryEquipment.clear(player, io,
                    QuadrupedalTrainer.group(location), QuadrupedalTrainer.slot(location), index, drop)) {
                QuadrupedalTrainer.refresh(player);
                return changed;
            }
            if (!equipPiece(player, location, source, drop)) break;
            changed = true;
        }
        QuadrupedalTrainer.refresh(player);
        return changed;
    }

    /** Equips a bound one-item copy of the source and takes one item from the source on success. */
    private static boolean equipPiece(class_3222 player, int location, class_1799 source) {
        return equipPiece(player, location, source, player.method_31548()::method_7398);
    }

    /**
     * The predicate lets forceEquip treat stacks of the same item as the target. A null or
     * unchanged result leaves the source untouched, so the one item is removed only when the slot
     * really changed.
     */
    private static boolean equipPiece(class_3222 player, int location, class_1799 source, Consumer<class_1799> displaced) {
        var template = source.method_46651(1);
        QuadrupedalTrainer.binding(template, true);
        var fitted = AccessoryEquipment.forceEquip(player, QuadrupedalTrainer.group(location), QuadrupedalTrainer.slot(location),
                template, stack -> stack.method_31574(template.method_7909()), displaced);
        if (fitted == null || !fitted.changed()) return false;
        source.method_7934(1);
        return true;
    }
}
