/*
 * Registers a MentalRequirements adapter only when Forge's capability classes can be loaded. The
 * adapter marks a context as requiring REGULAR when its stack or its block entity exposes the
 * energy capability. The Method handles and the energy key are resolved once in register and
 * passed into has for every check.
 */
package welsario.entities.player;

import java.lang.reflect.Method;

import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_2960;

public final class MentalEnergy {
	private MentalEnergy() {
	}

	// The Forge Energy API is resolved reflectively; without Forge nothing is registered.
	public static void register() {
		try {
			Class<?> provider = Class.forName("net.minecraftforge.common.capabilities.ICapabilityProvider");
			Class<?> capability = Class.forName("net.minecraftforge.common.capabilities.Capability");
			Object energy = Class.forName("net.minecraftforge.common.capabilities.ForgeCapabilities")
					.getField("ENERGY").get(null);
			Method get = provider.getMethod("getCapability", capability, class_2350.class);
			Method present = Class.forName("net.minecraftforge.common.util.LazyOptional").getMethod("isPresent");
			MentalRequirements.registerAdapter(new class_2960("ssc-extras", "forge_energy"), context -> {
				if (has(provider, get, present, energy, context.stack())
						|| has(provider, get, present, energy, context.blockEntity()))
					return IntLevel.REGULAR;
				return null;
			});
		} catch (ClassNotFoundException ignored) {
		} catch (ReflectiveOperationException error) {
			throw new IllegalStateException("Unsupported Forge Energy API", error);
		}
	}

	private static boolean has(Class<?> provider, Method get, Method present, Object energy, Object owner) {
		if (owner == null || owner instanceof class_1799 stack && stack.method_7960() || !provider.isInstance(owner))
			return false;
		try {
			// The query without a side is tried first. Stacks stop there, while other owners are
			// also asked for each direction value until one reports the capability.
			if ((Boolean) present.invoke(get.invoke(owner, energy, null))) return true;
			if (owner instanceof class_1799) return false;
			for (class_2350 direction : class_2350.values())
				if ((Boolean) present.invoke(get.invoke(owner, energy, direction))) return true;
			return false;
		} catch (ReflectiveOperationException error) {
			throw new IllegalStateException("Cannot inspect Forge Energy capability", error);
		}
	}
}
