/*
 * Adds two hooks on dropped item entities, both doing nothing on the client. Each tick, a stack
 * with NBT has its location recorded, a guardian core with a FarmPost entry is offered to
 * FarmCoreRecovery, and an item far below the world's bottom is reported destroyed. After damage,
 * an item left removed is also reported.
 */
package welsario.mixin;

import net.minecraft.class_1282;
import net.minecraft.class_1542;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.entities.guardian.GuardianCores;
import welsario.events.farm.FarmCoreRecovery;
import welsario.items.inventory.TrackedItemLocations;

/** Tracks dropped items with NBT and reports cores lost below the world. */
@Mixin(class_1542.class)
public abstract class GuardianCoreEntityMixin {
	@Inject(method = "tick", at = @At("HEAD"))
	private void welsaRio$followDroppedCore(CallbackInfo info) {
		class_1542 item = (class_1542) (Object) this;
		// Client worlds and stacks without NBT leave at once, so plain items cost a single check
		// per tick.
		if (item.method_37908().field_9236 || !item.method_6983().method_7985()) return;
		TrackedItemLocations.observe(item.method_6983(), item);
		// field_6012 % 20 == 0 limits the offer to ticks 0, 20, 40 and so on, once per 20 ticks.
		if (item.field_6012 % 20 == 0 && item.method_6983().method_31574(GuardianCores.CORE)
				&& item.method_6983().method_7941("FarmPost") != null) {
			FarmCoreRecovery.offeredGuard(item);
		}
		// With method_31607 returning -64, the threshold is -128, so an item at -129 is reported.
		if (item.method_23318() < item.method_37908().method_31607() - 64) {
			GuardianCores.destroyed(item.method_6983(), item.method_5682());
		}
	}

	/** An item removed by damage counts as destroyed. */
	@Inject(method = "damage", at = @At("RETURN"))
	private void welsaRio$coreDestroyed(class_1282 source, float amount,
	                                     CallbackInfoReturnable<Boolean> cir) {
		class_1542 item = (class_1542) (Object) this;
		if (!item.method_37908().field_9236 && item.method_31481()) {
			GuardianCores.destroyed(item.method_6983(), item.method_5682());
		}
	}
}
