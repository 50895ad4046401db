/*
 * Adds two client HUD changes. After the HUD renders, a full-window fill covers it while
 * recoveryBlackout is positive. In the status-bar pass, every texture draw goes through a filter
 * that drops one row of icons while GuardianClient reports energy use.
 */
package welsario.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.client.GuardianClient;
import welsario.entities.guardian.RuneboundGuardian;

/** Blacks out the screen while recovering and hides hunger icons while energy is used. */
@Mixin(class_329.class)
public abstract class GuardianHudMixin {
    @Inject(method = "render", at = @At("TAIL"))
    private void guardianRecoveryBlackout(class_332 context, float delta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // With no player there is no Guardian state to read, so nothing is drawn.
        if (client.field_1724 == null) return;
        int ticks = RuneboundGuardian.state(client.field_1724).recoveryBlackout;
        // Because this is injected at TAIL, the fill lands on top of everything the HUD drew this
        // frame.
        if (ticks > 0) context.method_25294(0, 0, client.method_22683().method_4486(),
                client.method_22683().method_4502(), 0xFF000000);
    }

    /** Hunger icons sit at v = 27; they are skipped while the energy meter replaces them. */
    @Redirect(method = "renderStatusBars",
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/client/gui/DrawContext;drawTexture(Lnet/minecraft/util/Identifier;IIIIII)V"))
    private void guardianHunger(class_332 context, class_2960 texture, int x, int y, int u, int v,
                                int width, int height) {
        // Every other draw is forwarded unchanged. For example, v = 27 with energy on is dropped,
        // while v = 0, or any v with energy off, is drawn as the original call would draw it.
        if (v != 27 || !GuardianClient.energy()) {
            context.method_25302(texture, x, y, u, v, width, height);
        }
    }
}
