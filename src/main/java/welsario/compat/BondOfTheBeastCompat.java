package welsario.compat;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;

/** Optional Bond of the Beast support: players that mod binds to an owner. */
public final class BondOfTheBeastCompat {
    private static final boolean LOADED = FabricLoader.getInstance().isModLoaded("bondofthebeast");

    private BondOfTheBeastCompat() {
    }

    /** Whether Bond of the Beast gives the player an owner; never while the mod is absent. */
    public static boolean hasOwner(class_1657 player) {
        if (!LOADED) return false;
        // The mod's own owner lookup belongs here; its API is not part of this build.
        return false;
    }
}
