/*
 * Keeps a quadrupedal stance request alive for a server player while it is in mount form and wears
 * a saddle. Each refresh either keeps the active request, closes it, or opens a new one, so at
 * most one request is held at a time.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import welsario.entities.drakes.DrakeRiding;
import welsario.entities.player.PlayerStance;
import welsario.items.drakes.DrakeEquipment;

/** A saddled mount form stands on all fours: the stance request is held while the saddle and the form last. */
@Mixin(class_1657.class)
public abstract class DrakeRidingPlayerMixin implements DrakeRiding.State {
    /**
     * Identifies this stance request among others the player may hold.
     */
    @Unique
    private static final class_2960 SSC_EXTRAS_MOUNT_STANCE = new class_2960("ssc-extras", "mount");

    @Unique private PlayerStance.Request welsaRio$mountStance;

    @Override
    public void welsaRio$refreshMountStance() {
        // Client-side players never take a stance request.
        if (!((Object) this instanceof class_3222 player)) return;
        boolean mount = DrakeRiding.mountForm(player) && !DrakeEquipment.saddle(player).method_7960();
        // An active request is kept while the player still qualifies and closed as soon as it does
        // not; an inactive one is simply replaced.
        if (welsaRio$mountStance != null && welsaRio$mountStance.active()) {
            if (mount) return;
            welsaRio$mountStance.close();
        }
        // Opens a fresh request when the player qualifies; otherwise nothing is held.
        welsaRio$mountStance = mount
                ? PlayerStance.request(player, SSC_EXTRAS_MOUNT_STANCE, PlayerStance.Stance.QUADRUPEDAL) : null;
    }
}
