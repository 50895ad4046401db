/*
 * Keeps a shared, ordered list of entity outline color providers. A color query asks them in
 * registration order and returns the first non-negative packed color, or -1 when every provider
 * declines or none is registered. Registering the same provider twice keeps both entries.
 */
package welsario.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.class_1297;

public final class EntityOutlines {
    private static final List<ToIntFunction<class_1297>> PROVIDERS = new ArrayList<>();

    private EntityOutlines() {
    }

    /** First non-negative packed color wins. */
    public static void register(ToIntFunction<class_1297> provider) {
        PROVIDERS.add(provider);
    }

    /** Negative means no indicator. */
    public static int color(class_1297 entity) {
        for (var provider : PROVIDERS) {
            int color = provider.applyAsInt(entity);
            if (color >= 0) {
                return color;
            }
        }
        return -1;
    }
}
