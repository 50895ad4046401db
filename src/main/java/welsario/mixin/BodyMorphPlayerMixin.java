/*
 * Gives every player a body-morph state and a trainer state, and mirrors them through three
 * tracked-data entries registered at the end of data-tracker setup. The snapshot setters write
 * values into the tracker. On clients, the body-morph getter pulls the tracked snapshot lazily and
 * compares it by identity. A change to that entry also triggers a dimension refresh through
 * BodyMorphDefenseMixin's tracked-data hook. Until the ready flag is set, the tracked getters
 * return zero or skip the read. Server players get trainer, body-morph and pants maintenance each
 * tick, and both states go into the player's custom NBT.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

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

import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.Claws;
import welsario.entities.player.training.TrainerMorphs;
import welsario.entities.player.training.TrainerState;
import welsario.items.morph.Stretchers;
import welsario.items.trainer.QuadrupedalTrainer;

/**
 * Player-side body-morph and trainer state: tracked data, NBT persistence,
 * per-tick maintenance and the claw attack bonus.
 */
@Mixin(class_1657.class)
public abstract class BodyMorphPlayerMixin implements BodyMorphState.Owner, TrainerState.Owner {
	/**
	 * Final with an initializer, so it is null only while construction has not reached field
	 * initialization; the getters below check that as well as the ready flag.
	 */
	@Unique private final BodyMorphState welsaRio$morph = new BodyMorphState();
	@Unique private final TrainerState welsaRio$trainer = new TrainerState((class_1657)(Object)this);
	/** Set at the tail of initDataTracker; the tracked values are not
	 * readable before then. */
	@Unique private boolean welsaRio$morphReady;
	/** Last observed snapshot instance — object identity is the change
	 * marker for re-reading it. */
	@Unique private class_2487 welsaRio$lastMorphSnapshot;

	/**
	 * Registered against the player class; bodyMorphInit sets its default to an empty compound.
	 */
	@Unique
	private static final class_2940<class_2487> BODY_MORPH =
			class_2945.method_12791(class_1657.class, class_2943.field_13318);
	@Unique
	private static final class_2940<Integer> TRAINER_QUAD =
			class_2945.method_12791(class_1657.class, class_2943.field_13327);
	/**
	 * Has the same integer type as TRAINER_QUAD, so the two entries are told apart only by their
	 * key.
	 */
	@Unique
	private static final class_2940<Integer> TRAINER_EQUIPMENT =
			class_2945.method_12791(class_1657.class, class_2943.field_13327);

	@Override
	public BodyMorphState welsaRio$bodyMorph() {
		// Before the ready flag is set, the state is returned without any read. On a client, the
		// first call after a new snapshot arrives reads it into the state and remembers it; later
		// calls see the same instance and skip the read.
		if (welsaRio$morph != null && welsaRio$morphReady) {
			var self = (class_1657)(Object)this;
			if (self.method_37908().field_9236) {
				// Clients re-read the snapshot only when the tracked
				// instance changes.
				var live = self.method_5841().method_12789(BODY_MORPH);
				// Identity, not equality: a new but equal compound still causes a re-read, while
				// an edit made inside the same compound is not noticed.
				if (live != welsaRio$lastMorphSnapshot) {
					welsaRio$morph.readSnapshot(live);
					welsaRio$lastMorphSnapshot = live;
				}
			}
		}
		return welsaRio$morph;
	}

	@Override
	public void welsaRio$bodyMorphSnapshot(class_2487 snapshot) {
		((class_1657)(Object)this).method_5841().method_12778(BODY_MORPH, snapshot);
	}

	@Override
	public void welsaRio$refreshMorphDimensions(class_2940<?> data) {
		// Only a BODY_MORPH change recomputes dimensions; trainer entries and any call before
		// readiness are ignored.
		if (welsaRio$morph != null && welsaRio$morphReady && data == BODY_MORPH) {
			((class_1657)(Object)this).method_18382();
		}
	}

	@Override
	public TrainerState welsaRio$trainer() {
		return welsaRio$trainer;
	}

	@Override
	public int welsaRio$trainerHands() {
		// Passes true here and false in welsaRio$trainerFeet; returns 0 until the tracker is
		// ready.
		return welsaRio$morphReady
				? TrainerMorphs.tracked((class_1657)(Object)this, true) : 0;
	}

	@Override
	public int welsaRio$trainerFeet() {
		return welsaRio$morphReady
				? TrainerMorphs.tracked((class_1657)(Object)this, false) : 0;
	}

	@Override
	public int welsaRio$trainerEquipment() {
		return welsaRio$morphReady
				? ((class_1657)(Object)this).method_5841().method_12789(TRAINER_EQUIPMENT) : 0;
	}

	@Override
	public int welsaRio$trainerQuad() {
		return welsaRio$morphReady
				? ((class_1657)(Object)this).method_5841().method_12789(TRAINER_QUAD) : 0;
	}

	@Override
	public void welsaRio$trainerSnapshot(int quad, int equipment) {
		var tracker = ((class_1657)(Object)this).method_5841();
		tracker.method_12778(TRAINER_EQUIPMENT, equipment);
		tracker.method_12778(TRAINER_QUAD, quad);
	}

	/**
	 * Registers the defaults (empty compound, zeros) first and sets the ready flag last, so the
	 * tracked getters never read an unregistered entry.
	 */
	@Inject(method = "initDataTracker", at = @At("TAIL"))
	private void bodyMorphInit(CallbackInfo ci) {
		var tracker = ((class_1657)(Object)this).method_5841();
		tracker.method_12784(BODY_MORPH, new class_2487());
		tracker.method_12784(TRAINER_EQUIPMENT, 0);
		tracker.method_12784(TRAINER_QUAD, 0);
		welsaRio$morphReady = true;
	}

	/**
	 * Injected at TAIL, so this maintenance runs after the player's own tick logic.
	 */
	@Inject(method = "tick", at = @At("TAIL"))
	private void bodyMorphTick(CallbackInfo ci) {
		// All body-morph maintenance for server players shares this one hook.
		if ((Object)this instanceof class_3222 player) {
			QuadrupedalTrainer.tick(player);
			BodyMorphs.tick(player);
			Stretchers.refreshPants(player);
		}
	}

	/** Claw bonus added to the attack damage attribute read. */
	@ModifyExpressionValue(method = "attack", at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/entity/player/PlayerEntity;getAttributeValue(Lnet/minecraft/entity/attribute/EntityAttribute;)D",
			ordinal = 0))
	private double bodyMorphClawDamage(double damage) {
		// ordinal = 0 limits this to the first attack-damage attribute read in attack, and the
		// claw bonus is added as a flat amount.
		return damage + Claws.attackBonus((class_1657)(Object)this);
	}

	@Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
	private void bodyMorphSave(class_2487 nbt, CallbackInfo ci) {
		// Both states write into the same compound, so their keys must not collide.
		welsaRio$morph.write(nbt);
		welsaRio$trainer.write(nbt);
	}

	@Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
	private void bodyMorphLoad(class_2487 nbt, CallbackInfo ci) {
		welsaRio$morph.read(nbt);
		welsaRio$trainer.read(nbt);
		// Resync the trainer state after loading.
		welsaRio$trainer.sync((class_1657)(Object)this, 0);
	}
}
