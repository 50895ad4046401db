/*
 * Fits quadrupedal trainer pieces, and the pieces of other training sets, onto a server player.
 * The pieces come from the inventory, from an opened container, from a held stack, or from a list
 * handed over by a mob. Each path checks whether the player may be fitted, picks locations,
 * confirms each one with QuadrupedalTrainer.fit or fits, and then calls equipPiece. equipPiece
 * equips a bound copy and takes one item from its source. QuadrupedalTrainer.refresh runs after
 * equipping so trainer state follows the worn pieces. TrainerState.autoRejectedForm is shared
 * between calls so the same rejection is not announced twice for one form.
 */
package welsario.items.trainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_55;
import net.minecraft.class_83;
import net.onixary.shapeShifterCurseFabric.additional_power.IsMorphScaleItemCondition;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.entities.player.PlayerStance;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.entities.player.training.TrainerMorphs;
import welsario.entities.player.training.TrainerState;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.CleansedEquipment;
import welsario.items.collar.Collars;
import welsario.items.collar.RootChestCondition;
import welsario.items.loot.ConfiguredLootChance;
import welsario.items.morph.AbstractMoldItem;
import welsario.items.morph.Stretchers;

public final class TrainerLoot {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private TrainerLoot() {
    }

    public static void addPool(class_52.class_53 table) {
        // Adds a pool with one roll from the cursed_trainer_set table, gated by RootChestCondition
        // and by the configured cursedTrainerLootChance.
        table.method_336(class_55.method_347().method_352(class_44.method_32448(1.0F)).method_356(() -> RootChestCondition.INSTANCE).method_356(() -> new ConfiguredLootChance("cursedTrainerLootChance")).method_351(class_83.method_428(QuadrupedalTrainer.id("cursed_trainer_set"))));
    }

    public static boolean equipCarried(class_1657 player) {
        // Players that are not server players, or that Collars.canAutoEquip refuses, are left
        // unchanged.
        if (!(player instanceof class_3222 serverPlayer) || !Collars.canAutoEquip(player)) {
            return false;
        }
        // Every inventory slot is listed in order. tryEquip then takes items straight from these
        // inventory stacks.
        ArrayList<class_1799> sources = new ArrayList<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            sources.add(player.method_31548().method_5438(i));
        }
        boolean fitted = tryEquip(serverPlayer, sources);
        if (fitted) {
            // method_5431 runs only when something was fitted.
            player.method_31548().method_5431();
        }
        return fitted;
    }

    public static boolean openedContainer(class_3222 player) {
        // Only slots outside the player's own inventory, and only those where method_7674 allows
        // this player, are offered.
        List<class_1735> slots = player.field_7512.field_7761.stream().filter(slot -> slot.field_7871 != player.method_31548() && slot.method_7674(player)).toList();
        if (!tryEquip(player, slots.stream().map(class_1735::method_7677).toList())) {
            return false;
        }
        // Each offered slot gets method_7668 and the container gets method_7623. equipPiece
        // changed the source stacks directly rather than through the slots.
        slots.forEach(class_1735::method_7668);
        player.field_7512.method_7623();
        return true;
    }

    /**
     * Either equips every chosen location or stops early. Refitting mode applies when
     * QuadrupedalTrainer.equipment is nonzero or the hand or foot tick counter is above zero.
     * Individual mode applies when the sources lack a complete set. In either mode, a location
     * with no free slots, no usable piece, or an unsuitable fit is skipped. A fresh player with a
     * complete set instead has a missing slot or missing piece abort the attempt, and keeps
     * unsuitable locations so that the rejection below can report them.
     */
    public static boolean tryEquip(class_3222 player, List<class_1799> sources) {
        if (!canAutoFit(player)) {
            return false;
        }
        ArrayList<Integer> locations = new ArrayList<>();
        ArrayList<class_1799> selected = new ArrayList<>();
        IdentityHashMap<class_1799, Integer> counts = new IdentityHashMap<>();
        TrainerState state = TrainerState.get(player);
        boolean refitting = QuadrupedalTrainer.equipment(player) != 0 || state.handsTicks() > 0 || state.feetTicks() > 0;
        boolean individual = !hasCompleteSet(sources);
        for (int location : automaticOrder(player)) {
            // In individual mode, a player who is not refitting never gets the collar. A location
            // where QuadrupedalTrainer.equipped already shows a piece is skipped in every mode.
            if ((individual && !refitting && location == QuadrupedalTrainer.NECK) || !QuadrupedalTrainer.equipped(player, location, false).method_7960()) {
                continue;
            }
            List<class_1799> slots = QuadrupedalTrainer.stacks(player, location);
            if (slots.isEmpty() || slots.stream().anyMatch(stack -> !stack.method_7960())) {
                if (refitting || individual) continue;
                return false;
            }
            class_1799 found = null;
            for (class_1799 source : sources) {
                // NECK takes a collar and the other locations take a mold, and cleansed stacks are
                // never used. counts records how many items each source stack, keyed by identity,
                // has already been promised. So a mold stack of count 2 can serve both HANDS and
                // FEET, while a stack of count 1 serves only the first of them.
                if (source.method_31574(location == QuadrupedalTrainer.NECK ? QuadrupedalTrainer.COLLAR : QuadrupedalTrainer.MOLD) && !CleansedEquipment.isCleansed(source) && source.method_7947() > counts.getOrDefault(source, 0)) {
                    found = source;
                    break;
                }
            }
            if (found == null) {
                if (refitting || individual) continue;
                return false;
            }
            var fit = QuadrupedalTrainer.fit(player, location);
            if (fit != QuadrupedalTrainer.Fit.SUITABLE && (refitting || individual)) continue;
            locations.add(location);
            selected.add(found);
            counts.merge(found, 1, Integer::sum);
        }
        // Holds the first unsuitable fit among the chosen locations, or SUITABLE when every one
        // passes.
        QuadrupedalTrainer.Fit body = locations.stream().map(location -> QuadrupedalTrainer.fit(player, location)).filter(value -> value != QuadrupedalTrainer.Fit.SUITABLE).findFirst().orElse(QuadrupedalTrainer.Fit.SUITABLE);
        if (locations.isEmpty()) {
            return false;
        }
        // When any chosen fit is unsuitable or the player is already complete, nothing is
        // equipped. The rejection is sent once per form and reports FERAL when the fits pass but
        // complete holds.
        if (body != QuadrupedalTrainer.Fit.SUITABLE || QuadrupedalTrainer.complete(player)) {
            class_2960 form = FormUtils.getPlayerForm(player).getFormID();
            if (!form.equals(state.autoRejectedForm)) {
                QuadrupedalTrainer.reject(player, body == QuadrupedalTrainer.Fit.SUITABLE ? QuadrupedalTrainer.Fit.FERAL : body);
                state.autoRejectedForm = form;
            }
            return false;
        }
        // A successful pass clears the remembered form, so a later rejection in the same form is
        // announced again.
        state.autoRejectedForm = null;
        for (int i = 0; i < locations.size(); i++) {
            // Pieces are equipped in the chosen order. On the first failure, pieces already
            // equipped stay on, refresh still runs, and false is returned.
            if (!equipPiece(player, locations.get(i), selected.get(i))) {
                QuadrupedalTrainer.refresh(player);
                return false;
            }
        }
        QuadrupedalTrainer.refresh(player);
        // The message is auto_equipped when the result is a full set and refitted otherwise.
        player.method_7353(class_2561.method_43471(QuadrupedalTrainer.fullSet(player) ? "message.ssc-extras.trainer.auto_equipped" : "message.ssc-extras.trainer.refitted"), false);
        player.method_37908().method_8396(null, player.method_24515(), class_3417.field_15131, player.method_5634(), 1, 0.65F);
        return true;
    }

    /**
     * A complete set needs at least two mold items, counted as the sum of stack counts, plus any
     * collar, with cleansed stacks ignored. The identity set stops a stack that is listed twice
     * from being counted twice. For example, one mold stack of 2 listed twice, plus a collar,
     * counts as 2 molds and passes.
     */
    private static boolean hasCompleteSet(List<class_1799> sources) {
        int molds = 0;
        boolean support = false;
        Set<class_1799> counted = Collections.newSetFromMap(new IdentityHashMap<>());
        for (class_1799 source : sources) {
            if (!counted.add(source) || CleansedEquipment.isCleansed(source)) {
                continue;
            }
            if (source.method_31574(QuadrupedalTrainer.MOLD)) {
                molds += source.method_7947();
            } else if (source.method_31574(QuadrupedalTrainer.COLLAR)) {
                support = true;
            }
        }
        return molds >= 2 && support;
    }

    private static int[] automaticOrder(class_3222 player) {
        boolean chest = !player.method_6118(class_1304.field_6174).method_7960();
        boolean legs = !player.method_6118(class_1304.field_6172).method_7960() || !player.method_6118(class_1304.field_6166).method_7960();
        // Feet lead when chest is set or legs is not, so hands lead only when legs holds and chest
        // does not. The neck always comes last.
        boolean feetFirst = chest || !legs;
        return feetFirst ? new int[] { QuadrupedalTrainer.FEET, QuadrupedalTrainer.HANDS, QuadrupedalTrainer.NECK } : new int[] { QuadrupedalTrainer.HANDS, QuadrupedalTrainer.FEET, QuadrupedalTrainer.NECK };
    }

    /**
     * Fits the held stack into the first of its locations whose slots are all free and whose fit
     * is suitable. A collar tries only NECK, and a mold tries HANDS and then FEET. Unlike
     * tryEquip, it does not consult canAutoFit or cleansing. If nothing was equipped, the last
     * unsuitable fit is reported through reject. Locations skipped only because their slots were
     * taken send no message.
     */
    public static boolean equipHeld(class_3222 player, class_1799 stack) {
        if (!stack.method_31574(QuadrupedalTrainer.MOLD) && !stack.method_31574(QuadrupedalTrainer.COLLAR)) {
            return false;
        }
        var rejected = QuadrupedalTrainer.Fit.SUITABLE;
        for (int location : stack.method_31574(QuadrupedalTrainer.COLLAR) ? new int[] { QuadrupedalTrainer.NECK } : new int[] { QuadrupedalTrainer.HANDS, QuadrupedalTrainer.FEET }) {
            List<class_1799> available = QuadrupedalTrainer.stacks(player, location);
            if (available.isEmpty() || available.stream().anyMatch(s -> !s.method_7960())) {
                continue;
            }
            var body = QuadrupedalTrainer.fit(player, location);
            if (body != QuadrupedalTrainer.Fit.SUITABLE) {
                rejected = body;
                continue;
            }
            // A failed equipPiece returns false at once, without trying the next location or
            // sending a message.
            if (!equipPiece(player, location, stack)) {
                return false;
            }
            QuadrupedalTrainer.refresh(player);
            player.method_37908().method_8396(null, player.method_24515(), class_3417.field_15131, player.method_5634(), 1, 0.65F);
            return true;
        }
        if (rejected != QuadrupedalTrainer.Fit.SUITABLE) {
            QuadrupedalTrainer.reject(player, rejected);
        }
        return false;
    }

    private static boolean canAutoFit(class_3222 player) {
        // Automatic fitting needs Collars.canAutoEquip, no fullSet, no complete state and a stance
        // that is not quadrupedal.
        return Collars.canAutoEquip(player) && !QuadrupedalTrainer.fullSet(player) && !QuadrupedalTrainer.complete(player) && !PlayerStance.quadrupedal(player);
    }

    public static boolean canEquipFromMob(class_3222 player, List<class_1799> pieces) {
        return canEquipFromMob(player, TrainingSetKind.QUAD, pieces);
    }

    /**
     * pieces runs parallel to kind.pieces(), with one entry per piece, and empty entries are
     * allowed. A size mismatch, or method_7337 on the player, refuses. DRAKE also needs
     * canAutoEquip, the original body according to Stretchers, a player who is not
     * MoldedDrake.complete, and at least one piece not yet worn at its location. Every non-empty
     * entry must be the right item, not cleansed, a fit, and have slots free of protected armor.
     * At least one entry must be non-empty.
     */
    public static boolean canEquipFromMob(class_3222 player, TrainingSetKind kind, List<class_1799> pieces) {
        if (player.method_7337() || pieces.size() != kind.pieces().size()) return false;
        if (kind == TrainingSetKind.QUAD) {
            if (!canAutoFit(player)) return false;
        } else if (!(Collars.canAutoEquip(player) && Stretchers.originalBody(player) && !MoldedDrake.complete(player))) {
            return false;
        } else if (kind.pieces().stream().allMatch(piece -> piece.item().equipped(player).stream().anyMatch(worn -> worn.location().equals(piece.location())))) {
            return false;
        }
        boolean remaining = false;
        for (int i = 0; i < pieces.size(); i++) {
            class_1799 source = pieces.get(i);
            if (source.method_7960()) continue;
            remaining = true;
            TrainingSetKind.Piece piece = kind.pieces().get(i);
            if (!source.method_31574(piece.item()) || CleansedEquipment.isCleansed(source) || !fits(player, piece)) return false;
            List<class_1799> slots = piece.item().stacks(player, piece.location());
            if (slots.isEmpty() || slots.stream().anyMatch(TrainerLoot::protectedArmor)) return false;
        }
        return remaining;
    }

    /**
     * Trainer pieces are checked with QuadrupedalTrainer.fit on the location bit that matches
     * their TrainerMorphs location. Other molds use their own eligible check. Both kinds then need
     * BodyMorphs.canFit for the piece's targets.
     */
    private static boolean fits(class_3222 player, TrainingSetKind.Piece piece) {
        if (piece.item() instanceof TrainerItem) {
            int location = piece.location().equals(TrainerMorphs.HANDS) ? QuadrupedalTrainer.HANDS : piece.location().equals(TrainerMorphs.FEET) ? QuadrupedalTrainer.FEET : QuadrupedalTrainer.NECK;
            if (QuadrupedalTrainer.fit(player, location) != QuadrupedalTrainer.Fit.SUITABLE) return false;
        } else if (!piece.item().eligible(player, piece.location())) {
            return false;
        }
        return BodyMorphs.canFit(player, piece.item().targets(piece.location()));
    }

    private static boolean protectedArmor(class_1799 stack) {
        // A stack is protected when IsMorphScaleItemCondition.MSI_condition accepts it, and
        // equipFromMob never clears such a stack.
        return !stack.method_7960() && IsMorphScaleItemCondition.MSI_condition(null, stack);
    }

    public static boolean equipFromMob(class_3222 player, List<class_1799> pieces) {
        return equipFromMob(player, TrainingSetKind.QUAD, pieces);
    }

    public static boolean equipFromMob(class_3222 player, TrainingSetKind kind, List<class_1799> pieces) {
        // Displaced stacks go to method_7329 on the player by default.
        return equipFromMob(player, kind, pieces, stack -> player.method_7329(stack, true, false));
    }

    /**
     * For each non-empty entry, clears that piece's slots and then equips it, passing displaced
     * items to drop. The loop stops at the first piece that no longer fits or fails to equip. A
     * protected or uncleared slot returns at once, keeping the pieces equipped so far. The result
     * tells whether any piece went on, and refresh runs on every exit after the first check.
     */
    public static boolean equipFromMob(class_3222 player, TrainingSetKind kind, List<class_1799> pieces, Consumer<class_1799> drop) {
        if (!canEquipFromMob(player, kind, pieces)) return false;
        boolean changed = false;
        AccessoryUtils.AccessoryIO io = AccessoryEquipment.slots();
        for (int i = 0; i < pieces.size(); i++) {
            class_1799 source = pieces.get(i);
            if (source.method_7960()) continue;
            TrainingSetKind.Piece piece = kind.pieces().get(i);
            // fits is checked again here, after the earlier pieces of this call have been
            // equipped.
            if (!fits(player, piece)) break;
            AbstractMoldItem.Location location = piece.location();
            List<class_1799> slots = piece.item().stacks(player, location);
            for (int index = 0; index < slots.size();) {
                // index advances inside the clear call, so each slot is cleared once and in order.
                if (protectedArmor(slots.get(index)) || !AccessoryEquipment.clear(player, io, location.activeGroup(), location.activeSlot(), index++, drop)) {
                    QuadrupedalTrainer.refresh(player);
                    return changed;
                }
            }
            if (!equipPiece(player, piece, source, drop)) break;
            changed = true;
        }
        QuadrupedalTrainer.refresh(player);
        return changed;
    }

    private static boolean equipPiece(class_3222 player, int location, class_1799 source) {
        // Items pushed out by the equip go into the player's inventory through method_7398.
        return equipPiece(player, location, source, player.method_31548()::method_7398);
    }

    // Location bits 1, 2 and 4 map to the hands, feet and neck pieces of the quadrupedal set
    private static boolean equipPiece(class_3222 player, int location, class_1799 source, Consumer<class_1799> displaced) {
        // numberOfTrailingZeros turns bit 1, 2 or 4 into index 0, 1 or 2 of QUAD.pieces(). For
        // example, the feet bit 2 gives index 1, the feet mold.
        return equipPiece(player, TrainingSetKind.QUAD.pieces().get(Integer.numberOfTrailingZeros(location)), source, displaced);
    }

    private static boolean equipPiece(class_3222 player, TrainingSetKind.Piece piece, class_1799 source, Consumer<class_1799> displaced) {
        // The template comes from method_46651(1) and is marked as binding, so every automatically
        // fitted piece is bound.
        class_1799 template = source.method_46651(1);
        QuadrupedalTrainer.binding(template, true);
        AbstractMoldItem.Location location = piece.location();
        // The predicate matches stacks of the template's item, and anything the equip pushes out
        // goes to displaced.
        var fitted = AccessoryEquipment.forceEquip(player, location.activeGroup(), location.activeSlot(), template, stack -> stack.method_31574(template.method_7909()), displaced);
        // A null result, or one whose changed flag is false, leaves source untouched and skips
        // onEquip.
        if (fitted == null || !fitted.changed()) {
            return false;
        }
        // Only after a real change is one item taken from source and the piece's onEquip run with
        // the slot data for the index that was used.
        source.method_7934(1);
        piece.item().onEquip(fitted.stack(), player, location.data(fitted.index()));
        return true;
    }
}
