/*
 * Hooks the start and the return of the target's respawnPlayer method, clearing state on the old
 * player first and then copying or rebuilding it on the returned player. The alive flag steers
 * both hooks.
 */
package welsario.mixin;

import net.minecraft.class_1928;
import net.minecraft.class_3222;
import net.minecraft.class_3324;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.config.WelsaRioGameRules;
import welsario.entities.player.PlayerControl;
import welsario.entities.player.PlayerMind;
import welsario.entities.player.PlayerStance;
import welsario.events.drakes.DrakeFeralization;
import welsario.events.drakes.DrakeSoulbinding;

@Mixin(class_3324.class)
public abstract class DrakeSoulboundRespawnMixin {
  /**
   * Runs before the method body, while only the old player exists.
   */
  @Inject(method = "respawnPlayer", at = @At("HEAD"))
  private void welsaRio$prepareRespawn(
      class_3222 oldPlayer,
      boolean alive,
      CallbackInfoReturnable<class_3222> cir
  ) {
    PlayerControl.clear(oldPlayer);
    PlayerStance.clear(oldPlayer);
    DrakeSoulbinding.beforeRespawn(oldPlayer, alive);
  }

  @Inject(method = "respawnPlayer", at = @At("RETURN"))
  private void welsaRio$restoreSoul(
      class_3222 oldPlayer,
      boolean alive,
      CallbackInfoReturnable<class_3222> cir
  ) {
    // The mind is copied before the soulbinding and feralization respawn hooks act on the returned
    // player.
    DrakeFeralization.copyMind(oldPlayer, cir.getReturnValue());
    DrakeSoulbinding.afterRespawn(cir.getReturnValue(), alive);
    DrakeFeralization.afterRespawn(cir.getReturnValue(), alive);
    // Mind state is carried over on leaving the End; after an actual death the rule says whether it is kept
    class_3222 player = cir.getReturnValue();
    class_1928 rules = player.method_37908().method_8450();
    // When alive is true the rule is never read; only a false rule after death leads to the reset.
    if (alive || rules.method_8355(WelsaRioGameRules.RESPAWN_RESET_INT)) {
      PlayerMind.copy(oldPlayer, player);
      // Refresh runs only after a copy, on the new player.
      PlayerMind.refresh(player);
    } else {
      PlayerMind.reset(player);
    }
  }
}
