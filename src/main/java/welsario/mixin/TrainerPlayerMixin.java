/*
 * Adds trainer state to the player class: each player holds a TrainerState object and four
 * integers (hands, feet, quad, equipment) kept in its data tracker. The tracker entries are
 * registered at the end of initDataTracker, and the getters return 0 until that has happened. Each
 * tick calls QuadrupedalTrainer.tick for instances of class_3222. Saving and loading go through
 * TrainerState, and a load is followed by sync.
 */
package welsario.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import welsario.trainer.QuadrupedalTrainer;
import welsario.trainer.TrainerState;

@Mixin(class_1657.class)
public abstract class TrainerPlayerMixin implements TrainerState.Owner {
    @Unique private final TrainerState welsaRio$trainer = new TrainerState();
    /**
     * Set only after the four entries are registered, so earlier reads, such as during
     * construction, return 0 instead of querying missing keys.
     */
    @Unique private boolean welsaRio$trainerReady;
    /**
     * Each registration yields its own key, so the four values are stored separately even though
     * they share a type.
     */
    @Unique private static final class_2940<Integer> TRAINER_HANDS = class_2945.method_12791(class_1657.class, class_2943.field_13327);
    @Unique private static final class_2940<Integer> TRAINER_FEET = class_2945.method_12791(class_1657.class, class_2943.field_13327);
    @Unique private static final class_2940<Integer> TRAINER_QUAD = class_2945.method_12791(class_1657.class, class_2943.field_13327);
    @Unique private static final class_2940<Integer> TRAINER_EQUIPMENT = class_2945.method_12791(class_1657.class, class_2943.field_13327);

    @Override
    public TrainerState welsaRio$trainer() { return this.welsaRio$trainer; }

    @Override
    public int welsaRio$trainerHands() {
        return this.welsaRio$trainerReady ? ((class_1657) (Object) this).method_5841().method_12789(TRAINER_HANDS) : 0;
    }

    @Override
    public int welsaRio$trainerFeet() {
        return this.welsaRio$trainerReady ? ((class_1657) (Object) this).method_5841().method_12789(TRAINER_FEET) : 0;
    }

    @Override
    public int welsaRio$trainerEquipment() {
        return this.welsaRio$trainerReady ? ((class_1657) (Object) this).method_5841().method_12789(TRAINER_EQUIPMENT) : 0;
    }

    @Override
    public int welsaRio$trainerQuad() {
        return this.welsaRio$trainerReady ? ((class_1657) (Object) this).method_5841().method_12789(TRAINER_QUAD) : 0;
    }

    @Override
    public void welsaRio$trainerSnapshot(int hands, int feet, int quad, int equipment) {
        class_2945 tracker = ((class_1657) (Object) this).method_5841();
        tracker.method_12778(TRAINER_HANDS, hands);
        tracker.method_12778(TRAINER_FEET, feet);
        tracker.method_12778(TRAINER_EQUIPMENT, equipment);
        tracker.method_12778(TRAINER_QUAD, quad);
    }

    @Inject(method = "initDataTracker", at = @At("TAIL"))
    private void trainerInit(CallbackInfo ci) {
        class_2945 tracker = ((class_1657) (Object) this).method_5841();
        // Every entry starts at 0, matching what the getters return before they are ready.
        tracker.method_12784(TRAINER_HANDS, 0);
        tracker.method_12784(TRAINER_FEET, 0);
        tracker.method_12784(TRAINER_EQUIPMENT, 0);
        tracker.method_12784(TRAINER_QUAD, 0);
        this.welsaRio$trainerReady = true;
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void trainerTick(CallbackInfo ci) {
        if ((Object) this instanceof class_3222 player) QuadrupedalTrainer.tick(player);
    }

    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void trainerSave(class_2487 nbt, CallbackInfo ci) {
        this.welsaRio$trainer.write(nbt);
    }

    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void trainerLoad(class_2487 nbt, CallbackInfo ci) {
        this.welsaRio$trainer.read(nbt);
        // sync runs right after read, with the player and 0, so it works from the loaded state.
        this.welsaRio$trainer.sync((class_1657) (Object) this, 0);
    }
}
