/*
 * Gives each player two extra pieces of state for the outpost and player-name code. One is a last
 * display name held only in this object. The other is a mount name kept in the entity's data
 * tracker, so it is synced with the rest of the tracked data. The tracked entry is registered once
 * for the player class and started with an empty string when each player's tracker is set up.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.player.PlayerNames;
import welsario.events.drakes.DrakeOutpostOwnership;

@Mixin(class_1657.class)
public abstract class DrakeMountNameMixin implements DrakeOutpostOwnership.Display, PlayerNames.State {
    /**
     * Plain field: it is never written to the tracker or to NBT, so it exists only on the side
     * that sets it and starts as null on every new player object.
     */
    @Unique
    private class_2561 welsaRio$lastDisplayName;

    @Override
    public class_2561 welsaRio$lastDisplayName() {
        return welsaRio$lastDisplayName;
    }

    @Override
    public void welsaRio$lastDisplayName(class_2561 value) {
        welsaRio$lastDisplayName = value;
    }

    /**
     * Registered once for the player class; every player instance reads and writes its own value
     * through this shared key.
     */
    @Unique
    private static final class_2940<String> SSC_EXTRAS_MOUNT_NAME =
        class_2945.method_12791(class_1657.class, class_2943.field_13326);

    @Override
    public String welsaRio$mountName() {
        return ((class_1657)(Object)this).method_5841().method_12789(SSC_EXTRAS_MOUNT_NAME);
    }

    @Override
    public void welsaRio$mountName(String name) {
        ((class_1657)(Object)this).method_5841().method_12778(SSC_EXTRAS_MOUNT_NAME, name);
    }

    /**
     * The entry must be started here, at the end of initDataTracker, before welsaRio$mountName can
     * read or write it on that player.
     */
    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initName(CallbackInfo ci) {
        ((class_1657)(Object)this).method_5841().method_12784(SSC_EXTRAS_MOUNT_NAME, "");
    }
}
