/*
 * Binds guardian cuffs and collars to a farm through a "FarmBinding" tag that holds a world id, a
 * packed farm origin and a command flag. binding() reads that tag back, and confine() uses
 * outside() to pull a wearer who has strayed back to its stall pedestal or to the farm's waiting
 * approach. bind() fits a freshly tagged set, release() strips bound pieces, and command() flips
 * the flag on a worn collar. Only cuffs and collar items can carry a binding.
 */
package welsario.items.farm;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.farm.FarmText;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.drakes.DrakeEquipment;
import welsario.items.drakes.SoulboundEquipment;
import welsario.items.guardian.GuardianEquipment;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/** Farm cuffs and collar: guardian pieces bound to a farm, keeping an enrolled drake within it. */
public final class FarmEquipment {
    /** How far beyond the farm's walls bound cuffs let their wearer go. */
    private static final int RANGE = 16;

    private FarmEquipment() {
    }

    /** The farm and world a piece is bound to; a commanding collar runs its wearer's work. */
    public record Binding(class_5321<class_1937> world, FarmSite farm, boolean command) {
    }

    public static Binding binding(class_1799 stack) {
        // Any other item has no binding, even if it carries the tag.
        if (!stack.method_31574(GuardianEquipment.CUFFS) && !stack.method_31574(GuardianEquipment.COLLAR)) return null;
        class_2487 tag = stack.method_7941("FarmBinding");
        // An unparsable world id gives null here, so that tag counts as unbound.
        class_2960 world = tag == null ? null : class_2960.method_12829(tag.method_10558("World"));
        if (world == null || !tag.method_10545("Farm")) return null;
        // The farm is stored as a packed position long; a missing "Command" reads false.
        return new Binding(class_5321.method_29179(class_7924.field_41223, world),
                new FarmSite(class_2338.method_10092(tag.method_10537("Farm"))), tag.method_10577("Command"));
    }

    /** The binding of the worn cuffs, or null when none are bound to a farm. */
    public static Binding cuffs(class_3222 player) {
        Binding wrist = binding(GuardianEquipment.equipped(player, "wrist"));
        // Wrist cuffs win; ankle cuffs are checked only when the wrist holds no bound piece.
        return wrist != null ? wrist : binding(GuardianEquipment.equipped(player, "ankle"));
    }

    public static Binding collar(class_1657 player) {
        return binding(GuardianEquipment.equipped(player, "necklace"));
    }

    public static boolean outside(class_3222 player, Binding binding, class_5321<class_1937> world, class_243 pos) {
        // A different world always counts as outside. Otherwise the farm area grows by RANGE on
        // every side: an area spanning x 0 to 32 lets the wearer go from -16 to 48.
        return !binding.world().equals(world) || !binding.farm().area().method_1014(RANGE).method_1006(pos);
    }

    /** Tells the wearer it is held at the farm's bounds, at most every five seconds. */
    public static void boundaryHint(class_3222 player) {
        GuardianState state = RuneboundGuardian.state(player);
        long now = player.method_37908().method_8510();
        // 100 ticks is five seconds. With the last hint at tick 1000, tick 1050 is skipped and
        // tick 1100 shows it. A clock that went below the stored tick also shows it.
        if (now - state.lastFarmBoundaryHint < 100L && now >= state.lastFarmBoundaryHint) return;
        state.lastFarmBoundaryHint = now;
        // Sent as an overlay message rather than to chat.
        player.method_7353(FarmText.text(player, "cuffs_boundary"), true);
    }

    /** Brings a wearer that got beyond the bounds back to its stall, or to the farm's pen gates. */
    public static void confine(class_3222 player, Binding binding) {
        // Checks against the player's current world and position, so a wearer inside the bounds is
        // left alone.
        if (!outside(player, binding, player.method_37908().method_27983(), player.method_19538())) return;
        class_3218 world = player.method_5682().method_3847(binding.world());
        // Stops quietly if the bound world is not loaded on this server.
        if (world == null) return;
        FarmStalls.Claim claim = FarmStalls.claim(player);
        class_243 destination = binding.farm().waitingApproach();
        // The stall is used only when the claim belongs to this same farm; otherwise the waiting
        // approach stands.
        if (claim != null && claim.farm().equals(binding.farm())) {
            // Loads the pedestal's chunk first so the intact check can read its block.
            world.method_22350(claim.pedestal());
            if (DrakePedestal.intact(world, claim.pedestal())) {
                destination = DrakePedestal.position(claim.pedestal(), world.method_8320(claim.pedestal()));
            }
        }
        // Loads the destination chunk before the teleport.
        world.method_22350(class_2338.method_49638(destination));
        // Dismounts, zeroes velocity and clears fall distance, so the wearer arrives at rest and
        // takes no fall damage built up beforehand.
        player.method_5848();
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0.0F;
        // Keeps the player's yaw and pitch across the move, which may cross worlds.
        player.method_14251(world, destination.field_1352, destination.field_1351, destination.field_1350,
                player.method_36454(), player.method_36455());
        boundaryHint(player);
    }

    /** Fits a farm-bound set on an enrolled drake; false when a piece could not be worn. */
    public static boolean bind(class_3222 player, FarmStalls.Claim claim) {
        if (!GuardianEquipment.hasSlots(player)) return false;
        for (String location : GuardianEquipment.LOCATIONS) {
            // The necklace gets the collar; every other location gets cuffs.
            boolean collar = location.equals("necklace");
            class_1799 stack = (collar ? GuardianEquipment.COLLAR : GuardianEquipment.CUFFS).method_7854();
            class_2487 tag = stack.method_7911("FarmBinding");
            tag.method_10582("World", claim.world().method_29177().toString());
            // No "Command" is written, so a freshly bound collar does not command.
            tag.method_10544("Farm", claim.farm().origin().method_10063());
            SoulboundEquipment.enchant(stack);
            // Displaced stacks are dropped from the player. The loop stops at the first piece that
            // cannot be fitted, leaving earlier pieces worn.
            if (AccessoryEquipment.forceEquip(player, GuardianEquipment.group(location), GuardianEquipment.slot(location), stack,
                    worn -> worn.method_31574(stack.method_7909()) && binding(worn) != null,
                    displaced -> player.method_7329(displaced, true, false)) == null) return false;
        }
        return true;
    }

    /** Takes every farm-bound piece off the player. */
    public static void release(class_3222 player) {
        var io = DrakeEquipment.slots();
        // Without the slot system nothing can be worn, so there is nothing to take off.
        if (io == null) return;
        for (String location : GuardianEquipment.LOCATIONS) {
            String group = GuardianEquipment.group(location), slot = GuardianEquipment.slot(location);
            var stacks = io.getEntitySlot(player, group, slot);
            if (stacks == null) continue;
            for (int index = 0; index < stacks.size(); index++) {
                // Clears only stacks that have a binding; the removed stack is discarded by the
                // empty callback.
                if (binding(stacks.get(index)) != null) AccessoryEquipment.clear(player, io, group, slot, index, removed -> { });
            }
        }
    }

    /** Sets whether the worn farm collar commands its wearer's work. */
    public static boolean command(class_3222 player, boolean command) {
        var io = DrakeEquipment.slots();
        if (io == null) return false;
        String group = GuardianEquipment.group("necklace"), slot = GuardianEquipment.slot("necklace");
        var stacks = io.getEntitySlot(player, group, slot);
        if (stacks == null) return false;
        for (int index = 0; index < stacks.size(); index++) {
            // Works on a copy, so the worn stack changes only through the setEntitySlot write
            // below.
            class_1799 collar = stacks.get(index).method_7972();
            if (binding(collar) == null) continue;
            collar.method_7911("FarmBinding").method_10556("Command", command);
            io.setEntitySlot(player, group, slot, index, collar);
            // Pushes the changed slot to the client's open screen.
            player.field_7512.method_7623();
            // Only the first bound collar is changed; false means no slot system, no necklace slot
            // or no bound collar.
            return true;
        }
        return false;
    }
}
