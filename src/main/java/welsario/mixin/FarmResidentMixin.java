/*
 * Gives each villager farm data that is saved to NBT, plus a synced flag marking it as a farm
 * trader. The flag is reset from the loaded data whenever NBT is read. The travel-offer logic in
 * FarmerTravelOffers hooks into offer preparation, into the offer list sent to the customer, and
 * into the end of the trade session. On ticks where a pending map advances, the newest offer alone
 * is sent to the current customer. The full offer list is restored afterwards.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1916;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.events.farm.FarmResidentData;
import welsario.events.farm.FarmerTravelOffers;

@Mixin(class_1646.class)
public abstract class FarmResidentMixin implements FarmResidentData.Owner {
    /**
     * There is one instance per villager, created with the entity and filled in by loadFarm.
     */
    @Unique private final FarmResidentData welsaRio$farm = new FarmResidentData();

    @Override
    public FarmResidentData welsaRio$farmResident() {
        return welsaRio$farm;
    }

    @Unique
    private static final class_2940<Boolean> SSC_FARM_TRADER =
            class_2945.method_12791(class_1646.class, class_2943.field_13323);

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void initFarm(CallbackInfo ci) {
        ((class_1646) (Object) this).method_5841().method_12784(SSC_FARM_TRADER, false);
    }

    @Override
    public boolean welsaRio$farmTrader() {
        return ((class_1646) (Object) this).method_5841().method_12789(SSC_FARM_TRADER);
    }

    @Override
    public void welsaRio$farmTrader(boolean value) {
        ((class_1646) (Object) this).method_5841().method_12778(SSC_FARM_TRADER, value);
    }

    @Inject(method = "prepareOffersFor", at = @At("HEAD"))
    private void welsaRio$prepareTravelOffers(class_1657 customer, CallbackInfo ci) {
        FarmerTravelOffers.prepare((class_1646) (Object) this, customer);
    }

    @Shadow private void method_19192(class_1657 customer) {
        throw new AssertionError();
    }

    @Shadow private void method_49695() {
        throw new AssertionError();
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void welsaRio$advanceMap(CallbackInfo ci) {
        if (welsaRio$farm.mapPending()) {
            class_1646 farmer = (class_1646) (Object) this;
            // The advance step reaches the customer only when it returns true, and stays pending
            // otherwise.
            if (FarmerTravelOffers.advance(farmer, welsaRio$farm)) {
                class_1916 stock = farmer.method_8264();
                class_1916 newOffer = new class_1916();
                // This relies on the stock holding at least one offer, and only the last one is
                // sent.
                newOffer.add(stock.get(stock.size() - 1));
                // The offer list is swapped for a one-offer list only for the duration of the
                // send.
                farmer.method_16917(newOffer);
                try {
                    this.method_19192(farmer.method_8257());
                } finally {
                    // Restoring in finally puts the full stock back even if the send throws.
                    farmer.method_16917(stock);
                }
                this.method_49695();
            }
        }
    }

    @ModifyExpressionValue(method = "sendOffersToCustomer", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/entity/passive/VillagerEntity;getOffers()Lnet/minecraft/village/TradeOfferList;"))
    private class_1916 welsaRio$refreshTravelStock(class_1916 stock) {
        // The list sent to the customer is whatever FarmerTravelOffers.visible returns in place of
        // the villager's own offers.
        return FarmerTravelOffers.visible((class_1646) (Object) this, stock);
    }

    @Inject(method = "resetCustomer", at = @At("HEAD"))
    private void welsaRio$endTravelShop(CallbackInfo ci) {
        // Runs before vanilla clears the customer, so the travel shop closes whenever a session
        // ends.
        welsaRio$farm.closeTravelShop();
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void saveFarm(class_2487 tag, CallbackInfo ci) {
        // The farm data is stored under the key "WelsaRioFarm", which loadFarm reads back.
        tag.method_10566("WelsaRioFarm", welsaRio$farm.write());
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void loadFarm(class_2487 tag, CallbackInfo ci) {
        welsaRio$farm.read(tag.method_10562("WelsaRioFarm"));
        // The synced trader flag is true exactly when the loaded data has a farm.
        welsaRio$farmTrader(welsaRio$farm.farm != null);
    }
}
