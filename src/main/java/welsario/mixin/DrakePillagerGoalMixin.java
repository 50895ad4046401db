/*
 * Turns the pillager into a drake-faction member. It refuses to target or shoot players for whom
 * DrakeFaction.missingPiece is not null and drops friendly or flagged players from its target each
 * tick. It moves with DrakeStableNavigation, whose home is written to and read from NBT. An
 * offered item is shown in its main hand through a tracked stack. At the end of initGoals it adds
 * the drake goals and keeps references to the defend, capture, equip and battle goals, which the
 * interface methods hand out or forward to.
 */
package welsario.mixin;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1408;
import net.minecraft.class_1543;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.entities.drakes.DrakeFaction;
import welsario.entities.drakes.DrakeRiding;
import welsario.entities.drakes.DrakeStableNavigation;
import welsario.entities.drakes.DrakeStableRepairGoal;
import welsario.events.drakes.DrakeBattleGoal;
import welsario.events.drakes.DrakeCaptureGoal;
import welsario.events.drakes.DrakeConfiscationGoal;
import welsario.events.drakes.DrakeFeedGoal;
import welsario.events.drakes.DrakeGuardGoal;
import welsario.events.drakes.DrakePetGoal;
import welsario.events.drakes.DrakeRitualGoal;
import welsario.events.drakes.DrakeSoulbinding;

@Mixin(class_1604.class)
public abstract class DrakePillagerGoalMixin extends class_1543
        implements DrakeFaction.EquipmentDisplay, DrakeCaptureGoal.Captor, DrakeBattleGoal.Rider {

    /**
     * Exists only so this class compiles as a subclass of class_1543.
     */
    protected DrakePillagerGoalMixin(class_1299<? extends class_1543> type, class_1937 world) {
        super(type, world);
    }

    @Unique
    private static final class_2940<class_1799> SSC_EXTRAS_OFFERED_GEAR =
        class_2945.method_12791(class_1604.class, class_2943.field_13322);

    @Override
    public boolean method_18395(class_1309 target) {
        // A player is targetable only when missingPiece returns null; every other target is left
        // to the vanilla check.
        return (!(target instanceof class_1657 player) || DrakeFaction.missingPiece(player) == null)
            && super.method_18395(target);
    }

    /**
     * Runs while the mob is being constructed, so navigation starts as a DrakeStableNavigation;
     * the NBT hooks still check its type before touching the home.
     */
    protected class_1408 method_5965(class_1937 world) {
        return new DrakeStableNavigation(this, world);
    }

    @Override
    protected void method_5958() {
        // The target is cleared before super.method_5958 so vanilla logic in this tick does not
        // act on a friendly or flagged player; the attack hook repeats the same three calls.
        if (method_5968() instanceof class_1657 player
                && (DrakeFaction.friendly(player) || DrakeFaction.missingPiece(player) != null)) {
            method_5980(null);
            method_6021();
            ((class_1604)(Object)this).method_7110(false);
        }
        super.method_5958();
        // Riding logic runs after the vanilla tick, so it sees this tick's AI result.
        DrakeRiding.tickPillager((class_1604)(Object)this);
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void welsaRio$saveGuardHome(class_2487 nbt, CallbackInfo ci) {
        if (field_6189 instanceof DrakeStableNavigation navigation) navigation.writeHome(nbt);
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void welsaRio$loadGuardHome(class_2487 nbt, CallbackInfo ci) {
        if (field_6189 instanceof DrakeStableNavigation navigation) navigation.readHome(nbt);
    }

    /**
     * These are assigned only in initGoals and stay null wherever that has not run;
     * welsaRio$recruiting and the shoot hook check for null.
     */
    @Unique private DrakeFaction.DefendGoal welsaRio$defendGoal;
    @Unique private DrakeCaptureGoal welsaRio$captureGoal;
    @Unique private DrakeFaction.EquipGoal welsaRio$equipGoal;
    @Unique private DrakeBattleGoal welsaRio$battleGoal;

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void welsaRio$gearDisplay(CallbackInfo ci) {
        // The tracked entry starts empty, which makes method_6047 fall back to the real main-hand
        // item.
        field_6011.method_12784(SSC_EXTRAS_OFFERED_GEAR, class_1799.field_8037);
    }

    @Override
    public class_1799 method_6047() {
        // Chanting always reports an empty main hand, ahead of any offered item; every caller of
        // method_6047 on this pillager sees this, not only rendering.
        if (DrakeSoulbinding.role((class_1604)(Object)this) == DrakeSoulbinding.CHANT) return class_1799.field_8037;
        class_1799 offered = field_6011.method_12789(SSC_EXTRAS_OFFERED_GEAR);
        // A non-empty offered stack hides the real main-hand item; an empty one falls back to it.
        return offered.method_7960() ? super.method_6047() : offered;
    }

    @Override
    public void welsaRio$showEquipment(class_1799 stack) {
        // Compares stack contents with class_1799.method_7973, so an unchanged stack is not
        // written to the tracker again.
        if (!class_1799.method_7973(field_6011.method_12789(SSC_EXTRAS_OFFERED_GEAR), stack)) {
            field_6011.method_12778(SSC_EXTRAS_OFFERED_GEAR, stack);
        }
    }

    @Override
    public void welsaRio$defend(class_1657 player, class_1309 attacker) {
        // Forwards to the defend goal registered on the target selector, which then decides what
        // to do with the pair.
        welsaRio$defendGoal.offer(player, attacker);
    }

    @Override
    public DrakeCaptureGoal welsaRio$captureGoal() {
        return welsaRio$captureGoal;
    }

    @Override
    public DrakeBattleGoal welsaRio$battleGoal() {
        return welsaRio$battleGoal;
    }

    @Override
    public class_1657 welsaRio$recruiting() {
        return welsaRio$equipGoal == null ? null : welsaRio$equipGoal.wearer();
    }

    @Inject(method = "shoot", at = @At("RETURN"))
    private void welsaRio$battleShot(class_1309 target, class_1799 stack,
                                      class_1676 projectile, float multishotSpray, CallbackInfo ci) {
        // Injected at RETURN, so the battle goal hears of the shot only after vanilla has fired
        // it.
        if (welsaRio$battleGoal != null) welsaRio$battleGoal.shot(target);
    }

    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void welsaRio$recruitInsteadOfShooting(class_1309 target, float pullProgress,
                                                    CallbackInfo ci) {
        // Cancelling at HEAD skips the whole vanilla attack, so no projectile is made for a
        // flagged player.
        if (target instanceof class_1657 player && DrakeFaction.missingPiece(player) != null) {
            method_5980(null);
            method_6021();
            ((class_1604)(Object)this).method_7110(false);
            ci.cancel();
        }
    }

    @Inject(method = "initGoals", at = @At("TAIL"))
    private void welsaRio$completeDrakeHarness(CallbackInfo ci) {
        // Lower numbers run first. The ritual goal at -1 outranks all others, then battle at 0,
        // then equip, capture, confiscation and feed at 1, guard with the flag at 2, stable repair
        // at 3, petting at 4, and the plain guard goal at 5. Vanilla goals added earlier keep
        // their own priorities.
        field_6201.method_6277(-1, new DrakeRitualGoal((class_1604)(Object)this));
        welsaRio$battleGoal = new DrakeBattleGoal((class_1604)(Object)this);
        field_6201.method_6277(0, welsaRio$battleGoal);
        welsaRio$equipGoal = new DrakeFaction.EquipGoal((class_1604)(Object)this);
        field_6201.method_6277(1, welsaRio$equipGoal);
        welsaRio$captureGoal = new DrakeCaptureGoal((class_1604)(Object)this);
        field_6201.method_6277(1, welsaRio$captureGoal);
        field_6201.method_6277(1, new DrakeConfiscationGoal((class_1604)(Object)this));
        field_6201.method_6277(1, new DrakeFeedGoal((class_1604)(Object)this));
        field_6201.method_6277(2, new DrakeGuardGoal((class_1604)(Object)this, true));
        field_6201.method_6277(3, new DrakeStableRepairGoal((class_1604)(Object)this));
        field_6201.method_6277(4, new DrakePetGoal((class_1604)(Object)this));
        field_6201.method_6277(5, new DrakeGuardGoal((class_1604)(Object)this));
        welsaRio$defendGoal = new DrakeFaction.DefendGoal((class_1604)(Object)this);
        // The defend goal goes on the target selector, not the goal selector, at the top priority
        // 0.
        field_6185.method_6277(0, welsaRio$defendGoal);
    }
}
