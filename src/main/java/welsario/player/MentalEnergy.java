/*
 * Registers, only when Forge capability classes are present, a requirement adapter that demands
 * REGULAR for a stack or block entity exposing the Forge ENERGY capability. All lookups go through
 * reflection, so the code loads without Forge; a missing class quietly skips registration, while
 * other reflective failures throw.
 */
package welsario.player;

import java.lang.reflect.Method;

import net.minecraft.class_1799;
import net.minecraft.class_2350;
import net.minecraft.class_2960;

public final class MentalEnergy {
    private MentalEnergy() {}

    public static void register() {
        try {
            var provider = Class.forName("net.minecraftforge.common.capabilities.ICapabilityProvider");
            var capability = Class.forName("net.minecraftforge.common.capabilities.Capability");
            var energy = Class.forName("net.minecraftforge.common.capabilities.ForgeCapabilities")
                    .getField("ENERGY").get(null);
            var get = provider.getMethod("getCapability", capability, class_2350.class);
            var present = Class.forName("net.minecraftforge.common.util.LazyOptional")
                    .getMethod("isPresent");
            // The adapter returns null rather than a level when neither the stack nor the block
            // entity has energy.
            MentalRequirements.registerAdapter(new class_2960("ssc-extras", "forge_energy"), context ->
                    has(provider, get, present, energy, context.stack())
                            || has(provider, get, present, energy, context.blockEntity())
                            ? IntLevel.REGULAR : null);
        } catch (ClassNotFoundException ignored) {}
        catch (ReflectiveOperationException e) { throw new IllegalStateException("Unsupported Forge Energy API", e); }
    }

    private static boolean has(Class<?> provider, Method get, Method present,
            Object energy, Object owner) {
        if (owner == null || (owner instanceof class_1799 stack && stack.method_7960()) || !provider.isInstance(owner)) return false;
        try {
            // Queries the unsided capability first; stacks stop there, while other owners are then
            // tried for every class_2350 value.
            if ((boolean) present.invoke(get.invoke(owner, energy, null))) return true;
            if (owner instanceof class_1799) return false;
            for (var side : class_2350.values())
                if ((boolean) present.invoke(get.invoke(owner, energy, side))) return true;
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot inspect Forge Energy capability", e);
        }
    }
}
