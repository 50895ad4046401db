/*
 * Gives each villager its own GuardianVillagerProtection, exposed through the Access interface.
 * The protection adjusts trade offers after they are prepared for a player, and is saved and
 * loaded with the villager's NBT so it survives reloads.
 */
package welsario.mixin;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.guardian.GuardianVillagerProtection;

@Mixin(class_1646.class)
public abstract class GuardianVillagerTradeMixin implements GuardianVillagerProtection.Access {

    @Unique
    private final GuardianVillagerProtection welsaRio$protection = new GuardianVillagerProtection();

    @Override
    public GuardianVillagerProtection welsaRio$guardianProtection() {
        return welsaRio$protection;
    }

    @Inject(method="prepareOffersFor", at= @At("TAIL"))
    private void welsaRio$protectionDiscount(class_1657 player, CallbackInfo ci) {
        // At TAIL, so it works on offers that prepareOffersFor has already finished.
        welsaRio$protection.prepareOffers((class_1646) (Object) this, player);
    }

    @Inject(method="readCustomDataFromNbt", at= @At("TAIL"))
    private void welsaRio$readProtection(class_2487 nbt, CallbackInfo ci) {
        // Reads from the same compound that write fills, after vanilla has read its own data.
        welsaRio$protection.read(nbt);
    }

    @Inject(method="writeCustomDataToNbt", at= @At("TAIL"))
    private void welsaRio$writeProtection(class_2487 nbt, CallbackInfo ci) {
        welsaRio$protection.write(nbt);
    }
}
