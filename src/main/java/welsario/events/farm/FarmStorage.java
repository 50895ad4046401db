/*
 * Reads a villager's farm data and farm-resident flag through the Owner interface, and drives a
 * farmer that carries a crated drake body. carryRoomCrate follows the crate's id to its statue
 * occupant, then to the live guardian core that holds the crate, then to the core owner's stall.
 * It then walks the farmer to the pedestal front and places the shell there, returning true while
 * the carry goes on.
 */
package welsario.events.farm;

import java.util.UUID;

import net.minecraft.class_1304;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.events.VillagerWork;
import welsario.events.guardian.GuardianWorldState;
import welsario.items.statue.StatueCrates;
import welsario.items.statue.StatueWorldState;
import welsario.structures.farm.FarmStalls;

/** A villager's farm data, and the farmers' carrying of crated drake bodies back to their stalls. */
public final class FarmStorage {
    private FarmStorage() {
    }

    public static FarmResidentData data(class_1646 villager) {
        return ((FarmResidentData.Owner) villager).welsaRio$farmResident();
    }

    /** A farm resident; known on the client too. */
    public static boolean isFarmer(class_1646 villager) {
        return ((FarmResidentData.Owner) villager).welsaRio$farmTrader();
    }

    /** True while the farmer carries a crated drake body to its stall; places it there on arrival. */
    public static boolean carryRoomCrate(class_1646 farmer) {
        if (!(farmer.method_37908() instanceof class_3218 world)) return false;
        class_1799 crate = farmer.method_6079();
        UUID crateId = StatueCrates.id(crate);
        if (crateId == null) return false;
        StatueWorldState.Occupant body = StatueWorldState.get(world.method_8503()).get(crateId);
        // Finds the first undestroyed core whose farm crate is this one; there is none without a
        // body.
        GuardianWorldState.Core core = body == null ? null : GuardianWorldState.get(world.method_8503()).cores.values().stream()
                .filter(candidate -> !candidate.destroyed && crateId.equals(candidate.farmCrate)).findFirst().orElse(null);
        FarmStalls.Claim claim = core == null ? null : FarmConversionState.get(world.method_8503()).stalls.get(core.owner);
        if (claim == null || !claim.world().equals(world.method_27983())) {
            // While the body and core still exist, a missing stall or a stall in another world
            // only pauses the carry, and the farmer keeps the crate.
            if (body == null || core == null) {
                // The crate's job is gone; the farmer puts it down.
                farmer.method_5673(class_1304.field_6171, class_1799.field_8037);
                farmer.method_5775(crate);
                VillagerWork.releaseWorker(farmer);
            }
            return false;
        }
        class_2338 home = claim.pedestal();
        world.method_22350(home);
        if (!DrakePedestal.intact(world, home)) return false;
        class_243 front = DrakePedestal.position(home, world.method_8320(home));
        // The farmer is still on the way while walk reports no arrival and it is more than 16 from
        // the spot by that distance measure.
        if (!VillagerWork.walk(farmer, front, 0.7, true) && farmer.method_5707(front) > 16.0) return true;
        if (StatueCrates.placeShell(farmer, body.entity, home)) {
            // Clearing and saving the core's link ends the job before the hand is emptied and the
            // worker is released.
            core.farmCrate = null;
            GuardianWorldState.get(world.method_8503()).method_80();
            farmer.method_5673(class_1304.field_6171, class_1799.field_8037);
            VillagerWork.releaseWorker(farmer);
            return false;
        }
        // The placement failed, so the farmer keeps the crate and the next call tries again.
        return true;
    }
}
