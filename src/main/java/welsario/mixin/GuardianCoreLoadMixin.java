/*
 * Wraps every entity's readNbt. For server players the saved Core UUID sits in loadingCoreId only
 * while the original read runs; other entities read as usual.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;

import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;

@Mixin(class_1297.class)
public abstract class GuardianCoreLoadMixin {
	/** Exposes the saved core id to the guardian state while the player's NBT is read. */
	@WrapMethod(method = "readNbt")
	private void welsaRio$restoreCore(class_2487 nbt, Operation<Void> original) {
		if ((Object) this instanceof class_3222 player) {
			GuardianState state = RuneboundGuardian.state(player);
			// Restoring the previous value in finally leaves loadingCoreId as it was, even if the
			// read throws or readNbt is entered again inside itself.
			UUID previous = state.loadingCoreId;
			class_2487 data = nbt.method_10562("cardinal_components")
					.method_10562("ssc-extras:guardian");
			// A save without a Core entry sets null, so no id from an earlier load leaks into this
			// read.
			state.loadingCoreId = data.method_25928("Core") ? data.method_25926("Core") : null;
			try {
				original.call(nbt);
			} finally {
				state.loadingCoreId = previous;
			}
			return;
		}
		original.call(nbt);
	}
}
