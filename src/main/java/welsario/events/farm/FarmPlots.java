package welsario.events.farm;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4208;

import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/** The farm's plots: a farm opens with four, its drakes buy the rest one by one, up to twenty-four. */
public final class FarmPlots {
    private static final int STARTING = 4;
    private static final int PLOTS = 24;

    private FarmPlots() {
    }

    /** How many of a farm's plots are open. */
    public static final class Progress {
        public int unlocked;
    }

    public static Progress initialize(class_3218 world, FarmSite farm) {
        if (farm == null) return new Progress();
        FarmConversionState state = FarmConversionState.get(world.method_8503());
        return state.plots.computeIfAbsent(class_4208.method_19443(world.method_27983(), farm.origin()), key -> {
            Progress progress = new Progress();
            progress.unlocked = STARTING;
            state.method_80();
            return progress;
        });
    }

    /** Land is sold to the farm's own drakes. */
    public static boolean registeredBuyer(class_3222 player, FarmSite farm) {
        FarmStalls.Claim claim = FarmStalls.claim(player);
        return farm != null && claim != null && claim.farm().equals(farm);
    }

    /** Each plot costs two emeralds more than the one before. */
    public static int price(Progress progress) {
        return 4 + 2 * progress.unlocked;
    }

    static void unlock(class_3218 world, FarmSite farm) {
        Progress progress = initialize(world, farm);
        if (progress.unlocked >= PLOTS) return;
        progress.unlocked++;
        FarmConversionState.get(world.method_8503()).method_80();
    }

    /** Marks a resident with the layout version it was placed for. */
    public static void tagResident(class_1297 resident, int version) {
        resident.method_5780("ssc_extras_farm_layout_" + version);
    }

    /** The layout grows a version with every four plots bought, from 1 to 6. */
    public static int layoutVersion(class_3218 world, FarmSite farm) {
        return Math.max(1, Math.min(6, 1 + (initialize(world, farm).unlocked - STARTING) / 4));
    }
}
