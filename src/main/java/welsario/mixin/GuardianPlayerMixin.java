/*
 * Extends the player class with guardian and golem behaviour. A synced boolean records whether the
 * player is being carried. welsaRio$guardianCarried writes it together with field_5960, and the
 * tick hook reads it so a carried player passes the first isSpectator check in tick like a
 * spectator. Golem players skip exhaustion and pay energy for attacks and jumps. Guardian stages
 * decide which attacks go through, tool speed, harvesting, the flag read in fall damage and how
 * much food counts. Most decisions are passed to GuardianCombat, RuneboundGuardian and Golem.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1656;
import net.minecraft.class_1657;
import net.minecraft.class_1702;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_4174;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.golem.Golem;
import welsario.entities.guardian.GuardianCombat;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.diet.DietMeal;
import welsario.entities.player.diet.DietNutrition;
import welsario.events.farm.FarmDiscipline;
import welsario.events.guardian.GuardianCaptureEvent;

@Mixin(class_1657.class)
public abstract class GuardianPlayerMixin implements GuardianCaptureEvent.Passenger {

    /**
     * Every player starts this entry at false in initDataTracker below, so the reads in tick
     * always find a value.
     */
    @Unique
    private static final class_2940<Boolean> SSC_EXTRAS_CARRIED = class_2945.method_12791(class_1657.class, class_2943.field_13323);

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$initCarry(CallbackInfo ci) {
        ((class_1657) (Object) this).method_5841().method_12784(SSC_EXTRAS_CARRIED, false);
    }

    @Override
    public void welsaRio$guardianCarried(boolean carried) {
        class_1657 player = (class_1657) (Object) this;
        player.method_5841().method_12778(SSC_EXTRAS_CARRIED, carried);
        // While carried, field_5960 is forced true. Otherwise it takes the method_7325 result, so
        // releasing a player puts back what that call reports instead of leaving it true.
        player.field_5960 = carried || player.method_7325();
    }

    @ModifyExpressionValue(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/PlayerEntity;isSpectator()Z", ordinal = 0))
    private boolean welsaRio$carryCollision(boolean spectator) {
        // Only the first isSpectator call in tick is widened, so only code gated on that call
        // treats a carried player as a spectator.
        return spectator || ((class_1657) (Object) this).method_5841().method_12789(SSC_EXTRAS_CARRIED);
    }

    @Inject(method = "addExhaustion", at = @At("HEAD"), cancellable = true)
    private void welsaRio$noFoodExhaustion(float exhaustion, CallbackInfo ci) {
        // Cancelling at HEAD drops the whole exhaustion amount, so energy-based players never lose
        // hunger through this path.
        if (Golem.usesEnergy((class_1657) (Object) this)) ci.cancel();
    }

    @WrapOperation(method = "attack", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/Entity;damage(Lnet/minecraft/entity/damage/DamageSource;F)Z"))
    private boolean welsaRio$clawArea(
            class_1297 target, class_1282 source, float mainDamage, Operation<Boolean> original
    ) {
        // The sweep runs only when the main target really took damage, and it reuses the same
        // mainDamage value.
        boolean hit = original.call(target, source, mainDamage);
        if (hit) GuardianCombat.clawSweep((class_1657) (Object) this, target, mainDamage);
        return hit;
    }

    @Redirect(method = "handleFallDamage", at = @At(value = "FIELD", target = "Lnet/minecraft/entity/player/PlayerAbilities;allowFlying:Z"))
    private boolean welsaRio$heavyLanding(class_1656 abilities) {
        class_1657 player = (class_1657) (Object) this;
        // Replaces each allowFlying read in handleFallDamage. A stage 2+ guardian for whom neither
        // method_7337 nor method_7325 is true gets field_7479. Every other player gets field_7478.
        return RuneboundGuardian.stage(player) >= 2
                && !player.method_7337() && !player.method_7325()
                ? abilities.field_7479 : abilities.field_7478;
    }

    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void welsaRio$guardianAttack(class_1297 target, CallbackInfo ci) {
        class_1657 player = (class_1657) (Object) this;
        // This check comes first, so a forbidden attack is cancelled before any overdrive or
        // energy cost applies, and FarmDiscipline is told about it.
        if (!GuardianCombat.canAttack(player, target)) {
            FarmDiscipline.protectedAttack(player, target);
            ci.cancel();
            return;
        }
        // Overdrive replaces the normal attack on both sides, but the claw swipe itself runs only
        // for the server-side player.
        if (GuardianCombat.overdriveClaws(player)) {
            if (player instanceof class_3222 server) GuardianCombat.clawSwipe(server);
            ci.cancel();
            return;
        }
        Golem golem = Golem.of(player);
        if (golem == null) return;
        // Golems pay 0.05 energy for each attack that reaches this point, whether it later hits or
        // not. Non-golems returned above at no cost.
        golem.spendEnergy(0.05);
    }

    @Inject(method = "getBlockBreakingSpeed", at = @At("RETURN"), cancellable = true)
    private void welsaRio$guardianTools(class_2680 block, CallbackInfoReturnable<Float> cir) {
        class_1657 player = (class_1657) (Object) this;
        // The held stack is read straight from the inventory list at the selected slot index.
        class_1799 stack = player.method_31548().field_7547.get(player.method_31548().field_7545);
        // A blocked tool forces speed 0. Otherwise the vanilla speed is scaled: for example 8.0
        // with efficiency 0.5 gives 4.0.
        cir.setReturnValue(GuardianCombat.blockedTool(player, stack) ? 0F
                : (float) (cir.getReturnValue() * GuardianCombat.toolEfficiency(player, stack)));
    }

    @Inject(method = "canHarvest", at = @At("HEAD"), cancellable = true)
    private void welsaRio$guardianHarvest(class_2680 block, CallbackInfoReturnable<Boolean> cir) {
        class_1657 player = (class_1657) (Object) this;
        // This only ever forces false. For an unblocked tool the vanilla check runs unchanged.
        if (GuardianCombat.blockedTool(player, player.method_31548().field_7547.get(player.method_31548().field_7545)))
            cir.setReturnValue(false);
    }

    @Inject(method = "jump", at = @At("TAIL"))
    private void welsaRio$guardianJump(CallbackInfo ci) {
        Golem golem = Golem.of((class_1657) (Object) this);
        // Each jump costs a golem 0.025 energy, half the cost of an attack.
        if (golem != null) golem.spendEnergy(0.025);
    }

    @WrapOperation(method = "eatFood", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/HungerManager;eat(Lnet/minecraft/item/Item;Lnet/minecraft/item/ItemStack;)V"))
    private void welsaRio$guardianFood(class_1702 hunger, class_1792 item, class_1799 stack, Operation<Void> original) {
        class_1657 player = (class_1657) (Object) this;
        // Energy-based players gain nothing from eating, because the vanilla eat call is skipped.
        if (Golem.usesEnergy(player)) return;
        int stage = RuneboundGuardian.stage(player);
        // Stage 0 or below keeps vanilla eating. Stage 2 and above, or an item with no food
        // component, gains nothing.
        if (stage < 1) {
            original.call(hunger, item, stack);
            return;
        }
        if (stage >= 2 || item.method_19264() == null) return;
        GuardianState state = RuneboundGuardian.state(player);
        class_4174 food = item.method_19264();
        // Half the food value is gained; the fractional part carries over to the next meal
        state.foodRemainder += food.method_19230() * 0.5D;
        // Example: a food value of 3 adds 1.5, so 1 point is applied and 0.5 is kept. The next
        // such meal brings the remainder to 2.0, so 2 points are applied and 0 is left.
        int amount = (int) state.foodRemainder;
        state.foodRemainder -= amount;
        // Saturation uses the full food value times method_19231, not the halved amount.
        float saturation = food.method_19230() * food.method_19231();
        float existing = hunger.method_7589();
        DietMeal meal = DietMeal.current(hunger);
        // An active diet meal rewrites both values, and the hunger result is passed through
        // meal.nutrition again.
        if (meal != null) {
            DietNutrition.Values adjusted = meal.adjustValues(amount, saturation);
            amount = meal.nutrition(adjusted.hunger());
            saturation = (float) adjusted.saturation();
        }
        // Saturation is passed as 0 here and set separately below. That way it is added to the
        // value read before eating and capped at method_7586; for example, existing 4 plus 3 with
        // a cap of 5 gives 5.
        hunger.method_7585(amount, 0F);
        hunger.method_7581(Math.min(hunger.method_7586(), existing + saturation));
    }
}
