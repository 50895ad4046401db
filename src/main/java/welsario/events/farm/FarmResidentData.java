package welsario.events.farm;

import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;

import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.structures.farm.FarmMaintenance;
import welsario.structures.farm.FarmSite;

/** What a villager keeps of its farm: the farm it lives on, its chores and its travel shop. */
public final class FarmResidentData {
    public FarmSite farm;
    public final FarmMaintenance.Work maintenance = new FarmMaintenance.Work();
    public final Patrol patrol = new Patrol();
    boolean travelShop;
    boolean pendingMap;

    /** A travel map is being drawn for the customer. */
    public boolean mapPending() {
        return pendingMap;
    }

    public void closeTravelShop() {
        travelShop = false;
        pendingMap = false;
    }

    public class_2487 write() {
        class_2487 nbt = new class_2487();
        if (farm != null) nbt.method_10544("FarmOrigin", farm.origin().method_10063());
        return nbt;
    }

    public void read(class_2487 nbt) {
        farm = nbt.method_10545("FarmOrigin") ? new FarmSite(class_2338.method_10092(nbt.method_10537("FarmOrigin"))) : null;
    }

    /** Implemented on villagers. */
    public interface Owner {
        FarmResidentData welsaRio$farmResident();

        /** A farm resident, synced to clients. */
        boolean welsaRio$farmTrader();

        void welsaRio$farmTrader(boolean value);
    }

    /** Walks a farmer that strayed from its farm back onto the farm's walkways. */
    public static final class Patrol {
        private class_243 target;

        /** True while the farmer is being walked back. */
        public boolean tick(class_1646 farmer, FarmSite farm) {
            if (farm == null || !(farmer.method_37908() instanceof class_3218 world)
                    || DrakeOutpostOwnership.get(world.method_8503()).assignments().owner(farmer.method_5667()) != null
                    || VillagerWork.isWorker(farmer)) {
                target = null;
                return false;
            }
            if (farm.area().method_1006(farmer.method_19538())) {
                if (target != null) VillagerWork.stopWalking(farmer);
                target = null;
                return false;
            }
            if (target == null || VillagerWork.stalled(farmer)) target = farm.patrol(farmer.method_6051());
            VillagerWork.wander(farmer, target, 0.6);
            return true;
        }
    }
}
