/*
 * Base for wearable mold accessories whose Locations pair accessory slots with body-morph target
 * shapes. Each Location names its slot under every accessory backend and picks the name that
 * applies through AccessoryEquipment. Subclasses supply targets and rate. equip checks
 * eligibility, fit, a free slot and canEquip, then force-equips the stack and takes one item from
 * the source. binding keeps a stack bound until its location's targets are complete, and
 * canUnequip refuses removal in most cases until then.
 */
package welsario.items.morph;

import java.util.ArrayList;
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
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.items.accessory.AccessoryItem;
import net.onixary.shapeShifterCurseFabric.util.Accessory.AccessoryUtils;

import welsario.entities.player.Announce;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.MorphRate;
import welsario.entities.player.bodymorph.MorphTraining;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.CleansedEquipment;
import welsario.items.collar.CollarSlots;
import welsario.items.collar.Collars;

public abstract class AbstractMoldItem extends AccessoryItem {
    private final List<Location> locations;

    /**
     * group and trinkets apply when backend() is null; otherwise accessories or curios is used,
     * depending on usesAccessories.
     */
    public record Location(String group, String trinkets, String curios, String accessories) {
        public String activeGroup() {
            return AccessoryEquipment.backend() == null ? group : "";
        }

        public String activeSlot() {
            return AccessoryEquipment.backend() == null ? trinkets
                    : AccessoryEquipment.usesAccessories() ? accessories : curios;
        }

        /**
         * Builds the slot id: with no backend it joins group and trinkets, so group "chest" with
         * trinkets "mold" gives path chest/mold; otherwise it uses the active slot name alone, in
         * the slotNamespace namespace.
         */
        public SlotData data(int index) {
            return new SlotData(new class_2960(AccessoryEquipment.slotNamespace(),
                    AccessoryEquipment.backend() == null ? group + "/" + trinkets : activeSlot()), index);
        }

        /**
         * Compares slot ids only; the index is passed straight through, so any index of this slot
         * matches.
         */
        public boolean matches(SlotData data) {
            return data.slot().equals(data(data.index()).slot());
        }
    }

    public record Worn(Location location, int index, class_1799 stack) {
    }

    protected AbstractMoldItem(class_1792.class_1793 settings, Location... locations) {
        super(settings);
        // List.of copies the varargs array and rejects null locations.
        this.locations = List.of(locations);
    }

    public final List<Location> locations() {
        return locations;
    }

    public abstract Map<class_2960, class_2960> targets(Location location);

    public abstract MorphRate rate(class_1657 player, Location location);

    public int clockTicks(class_1657 player) {
        return MorphTraining.clockTicks(player);
    }

    public boolean usesDefaultProgression() {
        return true;
    }

    public class_2960 moldId() {
        return class_7923.field_41178.method_10221(this);
    }

    /**
     * Needs every target shape id to resolve through BodyMorphs.shape and support the player for
     * its key; an empty target map is therefore eligible.
     */
    public boolean eligible(class_1657 player, Location location) {
        return targets(location).entrySet().stream().allMatch(e ->
            BodyMorphs.shape(e.getValue()) != null
                && BodyMorphs.shape(e.getValue()).supports(player, e.getKey()));
    }

    /**
     * Unlike eligible, an empty target map never counts as complete.
     */
    public final boolean complete(class_1657 player, Location location) {
        var targets = targets(location);
        return !targets.isEmpty() && targets.entrySet().stream().allMatch(e ->
            BodyMorphState.get(player).progress(e.getKey(), e.getValue())
                == BodyMorphState.MAX_PROGRESS);
    }

    public final boolean morph(class_1657 player, Location location, int units, boolean create) {
        var targets = targets(location);
        // With create false, targets whose progress is still zero are left out of the
        // BodyMorphs.set call.
        if (!create) {
            targets = targets.entrySet().stream().filter(e ->
                BodyMorphState.get(player).progress(e.getKey(), e.getValue()) > 0)
                .collect(java.util.stream.Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        }
        return BodyMorphs.set(player, targets, units);
    }

    /**
     * Returns an empty list when no slot IO exists or the lookup yields null, so callers need no
     * null check.
     */
    public final List<class_1799> stacks(class_1657 player, Location location) {
        AccessoryUtils.AccessoryIO io = AccessoryEquipment.slots();
        List<class_1799> stacks = io == null ? null
                : io.getEntitySlot(player, location.activeGroup(), location.activeSlot());
        return stacks == null ? List.of() : stacks;
    }

    public final List<Worn> equipped(class_1657 player) {
        return equipped(player, null);
    }

    /**
     * When slots is given, it holds each location's stack list across calls, filled on first use
     * through computeIfAbsent.
     */
    public final List<Worn> equipped(class_1657 player, Map<Location, List<class_1799>> slots) {
        List<Worn> result = new ArrayList<>();
        for (Location location : locations) {
            var stacks = slots == null ? stacks(player, location)
                    : slots.computeIfAbsent(location, key -> stacks(player, key));
            for (int i = 0; i < stacks.size(); i++) {
                if (stacks.get(i).method_31574(this)) {
                    result.add(new Worn(location, i, stacks.get(i)));
                }
            }
        }
        return result;
    }

    public final boolean visible(class_1657 player, Worn worn) {
        // With no backend, every worn mold counts as visible.
        return AccessoryEquipment.backend() == null
                || AccessoryEquipment.backend().visible(player, worn.location.activeSlot(), worn.index);
    }

    @Override
    public boolean canEquip(class_1799 stack, class_1309 entity, SlotData data) {
        // Accepts only players, only in slots that CollarSlots reports active, and only in a slot
        // of one of this mold's locations whose targets are eligible and fit.
        if (!(entity instanceof class_1657 player) || !CollarSlots.isActive(data)) return false;
        return locations.stream().anyMatch(location -> location.matches(data)
                && eligible(player, location)
                && BodyMorphs.canFit(player, targets(location)));
    }

    @Override
    public boolean canUnequip(class_1799 stack, class_1309 entity, SlotData data) {
        if (!(entity instanceof class_1657 player)) return false;
        // Removal is allowed when method_7337 holds for the player, when the stack is cleansed, or
        // when a matching location is ineligible or complete; a slot matching no location is
        // refused otherwise.
        return player.method_7337() || CleansedEquipment.isCleansed(stack)
                || locations.stream().filter(location -> location.matches(data)).anyMatch(location ->
                    !eligible(player, location) || complete(player, location));
    }

    @Override
    public class_1799 method_7854() {
        class_1799 stack = super.method_7854();
        // Stacks built by method_7854 start out bound.
        binding(stack, true);
        return stack;
    }

    @Override
    public void onEquip(class_1799 stack, class_1309 entity, SlotData data) {
        if (!(entity instanceof net.minecraft.class_3222 player) || !CollarSlots.isActive(data)) return;
        // Uses only the first matching location; the stack stays bound while that location is
        // incomplete.
        locations.stream().filter(location -> location.matches(data)).findFirst()
                .ifPresent(location -> binding(stack, !complete(player, location)));
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // When field_9236 is set, the hand stack is returned through method_22427 with no equip
        // attempt.
        if (world.field_9236) return class_1271.method_22427(stack);
        return player instanceof net.minecraft.class_3222 wearer && equipHeld(wearer, stack)
                ? class_1271.method_22428(stack)
                : class_1271.method_22431(stack);
    }

    public boolean equipHeld(net.minecraft.class_3222 player, class_1799 source) {
        return equip(player, source, false);
    }

    public final boolean equipAutomatically(net.minecraft.class_3222 player, class_1799 source) {
        // Automatic equip needs default progression, an uncleansed source and
        // Collars.canAutoEquip, and unlike a held equip it never sends the cannot_fit message.
        return usesDefaultProgression() && !CleansedEquipment.isCleansed(source)
                && Collars.canAutoEquip(player) && equip(player, source, true);
    }

    @Override
    public void method_7888(class_1799 stack, class_1937 world, class_1297 entity, int slot, boolean selected) {
        if (world.field_9236 || !(entity instanceof net.minecraft.class_3222 player)) return;
        // Confirms the stack object really sits in that inventory slot before auto-equipping, so a
        // stale slot index does nothing.
        if (slot >= 0 && slot < player.method_31548().method_5439()
                && player.method_31548().method_5438(slot) == stack) {
            equipAutomatically(player, stack);
        }
    }

    private boolean equip(net.minecraft.class_3222 player, class_1799 source, boolean automatic) {
        if (!source.method_31574(this) || !player.method_5805() || player.method_7325()) return false;
        for (Location location : locations) {
            // Automatic equips skip completed locations; held equips may still fit a mold there.
            if (automatic && complete(player, location)) continue;
            if (!eligible(player, location) || !BodyMorphs.canFit(player, targets(location))) continue;
            var stacks = stacks(player, location);
            // Skips a location that has no slots, no empty slot, or already holds this mold, so
            // one location never receives two copies.
            if (stacks.isEmpty() || stacks.stream().noneMatch(class_1799::method_7960)
                    || stacks.stream().anyMatch(stack -> stack.method_31574(this))) continue;
            // The first empty index becomes the SlotData that canEquip checks; orElseThrow cannot
            // fire here because the previous check proved an empty slot exists.
            SlotData data = location.data(java.util.stream.IntStream.range(0, stacks.size())
                    .filter(index -> stacks.get(index).method_7960())
                    .findFirst().orElseThrow());
            if (!canEquip(source, player, data)) continue;
            AccessoryEquipment.Fit fitted = AccessoryEquipment.forceEquip(
                    player, location.activeGroup(), location.activeSlot(), source);
            // A null or unchanged fit ends the whole attempt, without trying later locations or
            // sending cannot_fit.
            if (fitted == null || !fitted.changed()) return false;
            // One item is taken from the source only after the slot changed; onEquip then binds
            // the fitted stack at the index the backend actually used.
            source.method_7934(1);
            onEquip(fitted.stack(), player, location.data(fitted.index()));
            player.method_31548().method_5431();
            player.field_7512.method_7623();
            player.method_37908().method_8396(null, player.method_24515(),
                    net.minecraft.class_3417.field_15131, player.method_5634(), 0.7F, 0.7F);
            Announce.formChange(player, net.minecraft.class_2561.method_43469(
                    "message.ssc-extras.body_morph.fitted", method_7848()));
            return true;
        }
        // The cannot_fit message goes out only for held equips, after no location accepted the
        // stack.
        if (!automatic) player.method_7353(net.minecraft.class_2561.method_43471(
                "message.ssc-extras.body_morph.cannot_fit"), false);
        return false;
    }

    public final boolean release(net.minecraft.class_3222 player, Worn worn) {
        // By default, released stacks go into the player's inventory through method_7398.
        return release(player, worn, player.method_31548()::method_7398);
    }

    public final boolean release(net.minecraft.class_3222 player, Worn worn,
            java.util.function.Consumer<class_1799> destination) {
        List<class_1799> current = stacks(player, worn.location);
        // Fails without any change when the recorded index is out of range or the slot no longer
        // holds this mold, for example after the slot list shrank.
        if (worn.index >= current.size() || !current.get(worn.index).method_31574(this)) return false;
        return AccessoryEquipment.clear(player, AccessoryEquipment.slots(),
                worn.location.activeGroup(), worn.location.activeSlot(), worn.index, stack -> {
                    // Unbinding before handing the stack over means a released mold is no longer
                    // bound wherever it ends up.
                    binding(stack, false);
                    destination.accept(stack);
                });
    }

    public static void binding(class_1799 stack, boolean bound) {
        CleansedEquipment.binding(stack, bound);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<net.minecraft.class_2561> lines, class_1836 context) {
        // The tooltip key comes from the registry path of moldId, so a path of clay_mold gives
        // tooltip.ssc-extras.clay_mold.
        lines.add(net.minecraft.class_2561.method_43471(
                "tooltip.ssc-extras." + moldId().method_12832())
                .method_27692(class_124.field_1080));
        if (CleansedEquipment.isCleansed(stack)) {
            lines.add(net.minecraft.class_2561.method_43471("tooltip.ssc-extras.cleansed")
                    .method_27692(class_124.field_1075));
        }
    }
}
