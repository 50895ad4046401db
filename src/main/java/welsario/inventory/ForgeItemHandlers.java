/*
 * Reaches Forge's item-handler capability through reflection, so the package loads and runs
 * whether or not Forge is present. load looks up every class, field and method once, when the
 * class is first used, and stores them in the Api record. If any Forge class is missing, API stays
 * null and get returns null, which callers read as "no handler". size, stack, extract and insert
 * assume a handler that get returned, and therefore a non-null API. When a handler refuses,
 * extract and insert fall back to setStackInSlot on modifiable handlers.
 */
package welsario.inventory;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.class_1799;

/** Reflective access to Forge's item-handler capability; inactive when Forge is absent. */
final class ForgeItemHandlers {
    private record Api(Class<?> provider, Object capability, Method get, Method resolve,
                       Method size, Method stack, Method extract, Method insert,
                       Class<?> modifiable, Method set) { }
    private static final Api API = load();

    private static Api load() {
        try {
            Class<?> provider = Class.forName("net.minecraftforge.common.capabilities.ICapabilityProvider");
            Class<?> capability = Class.forName("net.minecraftforge.common.capabilities.Capability");
            Class<?> itemHandler = Class.forName("net.minecraftforge.items.IItemHandler");
            Class<?> modifiable = Class.forName("net.minecraftforge.items.IItemHandlerModifiable");
            // ITEM_HANDLER is a static field, so it is read with a null receiver.
            return new Api(provider, Class.forName("net.minecraftforge.common.capabilities.ForgeCapabilities")
                    .getField("ITEM_HANDLER").get(null), provider.getMethod("getCapability", capability),
                    Class.forName("net.minecraftforge.common.util.LazyOptional").getMethod("resolve"),
                    itemHandler.getMethod("getSlots"), itemHandler.getMethod("getStackInSlot", int.class),
                    itemHandler.getMethod("extractItem", int.class, int.class, boolean.class),
                    itemHandler.getMethod("insertItem", int.class, class_1799.class, boolean.class), modifiable,
                    modifiable.getMethod("setStackInSlot", int.class, class_1799.class));
        } catch (ClassNotFoundException absent) {
            // A missing Forge class disables the whole bridge instead of failing.
            return null;
        } catch (ReflectiveOperationException error) {
            // If the classes exist but a member is missing or has another signature, class
            // initialisation fails instead of degrading without notice.
            throw new IllegalStateException("Unsupported Forge item-handler API", error);
        }
    }

    static Object get(Object owner) {
        if (API == null || !API.provider.isInstance(owner)) return null;
        // getCapability is called with only the capability argument; resolve turns the
        // LazyOptional it returns into an Optional, and an empty one becomes null.
        return ((Optional<?>) invoke(API.resolve, invoke(API.get, owner, API.capability))).orElse(null);
    }

    static int size(Object handler) {
        return (Integer) invoke(API.size, handler);
    }

    static class_1799 stack(Object handler, int slot) {
        return (class_1799) invoke(API.stack, handler, slot);
    }

    static class_1799 extract(Object handler, int slot, int amount) {
        // The final false argument makes the extraction real rather than a simulation.
        class_1799 extracted = (class_1799) invoke(API.extract, handler, slot, amount, false);
        if (!extracted.method_7960() || !API.modifiable.isInstance(handler)) return extracted;
        // Extraction was refused; clear the slot directly if the handler allows it.
        class_1799 previous = stack(handler, slot).method_7972();
        invoke(API.set, handler, slot, class_1799.field_8037);
        // The copy is returned only if the slot actually reads empty after the set. For example, a
        // slot of 5 that refuses extraction returns that 5-stack once cleared, or an empty stack
        // if the handler ignored the set.
        return stack(handler, slot).method_7960() ? previous : class_1799.field_8037;
    }

    static class_1799 insert(Object handler, int slot, class_1799 stack) {
        class_1799 remainder = (class_1799) invoke(API.insert, handler, slot, stack, false);
        // The direct set is tried only when something was refused, the handler is modifiable, and
        // the slot is still empty, so existing contents are never overwritten.
        if (remainder.method_7960() || !API.modifiable.isInstance(handler) || !stack(handler, slot).method_7960()) return remainder;
        // Insertion was refused into an empty slot; set the slot directly instead.
        invoke(API.set, handler, slot, remainder);
        // If the slot now matches the remainder under method_7973, everything was placed and
        // nothing is returned; otherwise the full remainder comes back to the caller.
        return class_1799.method_7973(stack(handler, slot), remainder) ? class_1799.field_8037 : remainder;
    }

    private static Object invoke(Method method, Object owner, Object... arguments) {
        try {
            // Exceptions thrown inside Forge's methods arrive wrapped in
            // InvocationTargetException, a ReflectiveOperationException, so they too surface as
            // IllegalStateException.
            return method.invoke(owner, arguments);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Cannot access Forge item inventory", error);
        }
    }
}
