/*
 * Reaches Forge's item-handler capability through reflection, so the code runs with or without
 * Forge present. load resolves the needed classes and methods once into the Api record. When the
 * Forge classes are missing, API is null and get returns null for every owner, which callers treat
 * as having no handler. size, stack, extract and insert dereference API unchecked, so they rely on
 * a handler already obtained from get. extract and insert fall back to setStackInSlot when the
 * handler is modifiable.
 */
package welsario.items.inventory;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.class_1799;

final class ForgeItemHandlers {

    /**
     * Resolved during class initialization, so an incompatible Forge API throws here and fails
     * class initialization instead of failing at a later call.
     */
    private static final Api API = load();

    /**
     * capability holds the ITEM_HANDLER value passed to getCapability; modifiable and set support
     * the direct-write fallbacks.
     */
    private record Api(Class<?> provider, Object capability, Method get, Method resolve,
            Method size, Method stack, Method extract, Method insert, Class<?> modifiable,
            Method set) {}

    // Returns null when Forge is not present.
    private static Api load() {
        try {
            Class<?> provider = Class.forName(
                "net.minecraftforge.common.capabilities.ICapabilityProvider"
            );
            Class<?> capabilities =
                Class.forName("net.minecraftforge.common.capabilities.ForgeCapabilities");
            Class<?> capability =
                Class.forName("net.minecraftforge.common.capabilities.Capability");
            Class<?> handler = Class.forName("net.minecraftforge.items.IItemHandler");
            Class<?> modifiable = Class.forName("net.minecraftforge.items.IItemHandlerModifiable");
            return new Api(
                provider, capabilities.getField("ITEM_HANDLER").get(null),
                provider.getMethod("getCapability", capability),
                Class.forName("net.minecraftforge.common.util.LazyOptional")
                    .getMethod("resolve"),
                handler.getMethod("getSlots"),
                handler.getMethod("getStackInSlot", int.class),
                handler.getMethod("extractItem", int.class, int.class, boolean.class),
                handler.getMethod("insertItem", int.class, class_1799.class, boolean.class),
                modifiable,
                modifiable.getMethod("setStackInSlot", int.class, class_1799.class)
            );
        } catch (ClassNotFoundException absent) {
            // Only a missing class counts as Forge being absent; a missing field or method is
            // thrown as an incompatible API.
            return null;
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Unsupported Forge item-handler API", error);
        }
    }

    static Object get(Object owner) {
        // Owners that aren't capability providers get null without any reflective call.
        if (API == null || !API.provider.isInstance(owner))
            return null;
        // getCapability returns a LazyOptional; resolve turns it into a java Optional, which is
        // empty when the owner exposes no handler.
        Object lazy = invoke(API.get, owner, API.capability);
        @SuppressWarnings("unchecked")
        Optional<Object> optional = (Optional<Object>) invoke(API.resolve, lazy);
        return optional.orElse(null);
    }

    static int size(Object handler) {
        return (Integer) invoke(API.size, handler);
    }

    static class_1799 stack(Object handler, int slot) {
        return (class_1799) invoke(API.stack, handler, slot);
    }

    static class_1799 extract(Object handler, int slot, int amount) {
        // The final false makes this a real extraction rather than a simulation.
        class_1799 result = (class_1799) invoke(API.extract, handler, slot, amount, false);
        // Fall back to clearing the slot directly when the handler refuses extraction.
        if (result.method_7960() && API.modifiable.isInstance(handler)) {
            // The slot is copied before clearing so its content can be returned. If the slot is
            // still not empty afterwards, field_8037 is returned so the caller doesn't claim items
            // that never left.
            class_1799 existing = stack(handler, slot).method_7972();
            invoke(API.set, handler, slot, class_1799.field_8037);
            return stack(handler, slot).method_7960() ? existing : class_1799.field_8037;
        }
        return result;
    }

    static class_1799 insert(Object handler, int slot, class_1799 item) {
        // remaining is the part insertItem didn't accept; it is empty when everything went in.
        class_1799 remaining = (class_1799) invoke(API.insert, handler, slot, item, false);
        // Fall back to setting the empty slot directly when the handler refuses insertion.
        if (!remaining.method_7960() && API.modifiable.isInstance(handler)
                && stack(handler, slot).method_7960()) {
            // Only an already-empty slot is overwritten, so nothing in it is lost. remaining
            // becomes empty only if the slot then holds what was written, as judged by
            // method_7973.
            invoke(API.set, handler, slot, remaining);
            if (class_1799.method_7973(stack(handler, slot), remaining))
                remaining = class_1799.field_8037;
        }
        return remaining;
    }

    /**
     * Errors thrown by Forge itself arrive as InvocationTargetException, a
     * ReflectiveOperationException, and are wrapped the same way as access errors.
     */
    private static Object invoke(Method method, Object target, Object... arguments) {
        try {
            return method.invoke(target, arguments);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("Cannot access Forge item inventory", error);
        }
    }
}
