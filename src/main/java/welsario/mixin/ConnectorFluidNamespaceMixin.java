package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Optional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;

/**
 * Connector looks up the owning mod of a fluid namespace; the "ssc-extras"
 * namespace is mapped to the mod id "ssc_extras" for that lookup.
 */
@Pseudo
@Mixin(targets = "org.sinytra.connector.mod.compat.FluidHandlerCompat", remap = false)
public abstract class ConnectorFluidNamespaceMixin {
	@WrapOperation(method = "initFabricFluidTypes", at = @At(value = "INVOKE", target = "Lnet/minecraftforge/fml/ModList;getModContainerById(Ljava/lang/String;)Ljava/util/Optional;"))
	private static Optional<?> welsaRio$fluidOwner(@Coerce Object mods, String mod, Operation<Optional<?>> original) {
		return original.call(mods, mod.equals("ssc-extras") ? "ssc_extras" : mod);
	}
}
