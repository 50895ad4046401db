/*
 * Implements a stateless loot condition as a singleton: the serializer writes nothing and reads
 * back INSTANCE. The test walks the context's active entries through LootContextAccessor, counting
 * only those whose comp_1472 equals class_8490.field_44498.
 */
package welsario.items.collar;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import net.minecraft.class_47;
import net.minecraft.class_5335;
import net.minecraft.class_5341;
import net.minecraft.class_5342;
import net.minecraft.class_8490;

import welsario.mixin.LootContextAccessor;

/**
 * Loot condition that passes only while at most one loot-table entry is
 * active in the context, so it fails for loot rolled from a nested table.
 */
public final class RootChestCondition implements class_5341 {

    public static final RootChestCondition INSTANCE = new RootChestCondition();

    public static final class_5342 TYPE = new class_5342(new class_5335<RootChestCondition>() {
        @Override
        public void method_516(JsonObject json, RootChestCondition value, JsonSerializationContext ctx) {
        }

        @Override
        public RootChestCondition method_517(JsonObject json, JsonDeserializationContext ctx) {
            return INSTANCE;
        }
    });

    /**
     * Private so that INSTANCE stays the only object of this class.
     */
    private RootChestCondition() {
    }

    @Override
    public class_5342 method_29325() {
        return TYPE;
    }

    @Override
    public boolean test(class_47 ctx) {
        int chests = 0;
        for (class_47.class_8487<?> entry : ((LootContextAccessor) ctx).welsaRio$activeEntries()) {
            if (entry.comp_1472() != class_8490.field_44498) {
                continue;
            }
            // Stops at the second matching entry: zero or one match returns true, while two
            // matches return false without scanning the rest of the entries.
            if (++chests > 1) {
                return false;
            }
        }
        return true;
    }
}
