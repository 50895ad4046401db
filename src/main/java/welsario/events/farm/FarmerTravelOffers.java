package welsario.events.farm;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1806;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3852;

import welsario.structures.farm.DrakeFarms;
import welsario.structures.farm.FarmSite;

/** Farmers outside the drake farms sell their customers a map to the nearest farm, once. */
public final class FarmerTravelOffers {
    private static final String MAP = "WelsaRioFarmMap";
    private static final int RANGE = 3000;

    private FarmerTravelOffers() {
    }

    /** Opens a farmer's travel shop for the customer, drawing a map when none is on offer yet. */
    public static void prepare(class_1646 villager, class_1657 customer) {
        if (!(villager.method_37908() instanceof class_3218 world) || !(customer instanceof class_3222)) return;
        FarmResidentData data = FarmStorage.data(villager);
        if (data.farm != null || villager.method_7231().method_16924() != class_3852.field_17056) return;
        data.travelShop = true;
        if (nearest(world, villager.method_24515()) != null && villager.method_8264().stream().noneMatch(FarmerTravelOffers::map)) {
            data.pendingMap = true;
        }
    }

    /** Finishes the pending map and puts it last on the farmer's offers; true when one was added. */
    public static boolean advance(class_1646 farmer, FarmResidentData data) {
        data.pendingMap = false;
        if (!(farmer.method_37908() instanceof class_3218 world) || farmer.method_8257() == null) return false;
        FarmSite farm = nearest(world, farmer.method_24515());
        if (farm == null) return false;
        class_2338 center = farm.at(new class_2338(28, 1, 16));
        class_1799 map = class_1806.method_8005(world, center.method_10263(), center.method_10260(), (byte) 1, true, true);
        map.method_7948().method_10556(MAP, true);
        farmer.method_8264().add(new class_1914(new class_1799(class_1802.field_8687, 8), map, 1, 5, 0.2F));
        return true;
    }

    /** The offers the customer sees: the travel map only while its shop is open. */
    public static class_1916 visible(class_1646 villager, class_1916 stock) {
        if (FarmStorage.data(villager).travelShop || stock.stream().noneMatch(FarmerTravelOffers::map)) return stock;
        class_1916 shown = new class_1916();
        for (class_1914 offer : stock) if (!map(offer)) shown.add(offer);
        return shown;
    }

    private static boolean map(class_1914 offer) {
        class_1799 sold = offer.method_8250();
        return sold.method_7985() && sold.method_7969().method_10577(MAP);
    }

    private static FarmSite nearest(class_3218 world, class_2338 from) {
        FarmSite best = null;
        double distance = (double) RANGE * RANGE;
        for (FarmSite farm : DrakeFarms.placed(world)) {
            double next = farm.origin().method_10262(from);
            if (next < distance) {
                distance = next;
                best = farm;
            }
        }
        return best;
    }
}
