/*
 * Defines a three-slot recipe whose only state is its id. It matches when slot 0 is empty, slot 1
 * holds equipment that CleansedEquipment reports as cleansable or bound, and slot 2 holds an
 * undamaged cleansing key. Its result is the slot 1 stack after it has been cleansed or unbound.
 * The matching test and the result builder share the per-slot predicates, so changing one
 * predicate changes both.
 */
package welsario.items.collar;

import com.google.gson.JsonObject;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1865;
import net.minecraft.class_1937;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_5455;
import net.minecraft.class_8059;

/**
 * Smithing recipe with an empty template slot: an undamaged cleansing key
 * applied to a piece of equipment cleanses it when it is eligible and not yet
 * cleansed, or otherwise removes its binding.
 */
public final class EquipmentCleansingRecipe implements class_8059 {

    /**
     * Both readers ignore the JSON and buffer contents and the writer sends nothing, because the
     * id passed in is all a recipe holds.
     */
    public static final class_1865<EquipmentCleansingRecipe> SERIALIZER = new class_1865<>() {

        @Override
        public EquipmentCleansingRecipe method_8121(class_2960 id, JsonObject json) {
            return new EquipmentCleansingRecipe(id);
        }

        @Override
        public EquipmentCleansingRecipe method_8122(class_2960 id, class_2540 buffer) {
            return new EquipmentCleansingRecipe(id);
        }

        @Override
        public void method_8124(class_2540 buffer, EquipmentCleansingRecipe recipe) {
        }
    };

    private final class_2960 id;

    public EquipmentCleansingRecipe(class_2960 id) {
        this.id = id;
    }

    @Override
    public class_2960 method_8114() {
        return id;
    }

    @Override
    public class_1865<?> method_8119() {
        return SERIALIZER;
    }

    @Override
    public boolean method_48453(class_1799 stack) {
        return stack.method_7960();
    }

    @Override
    public boolean method_48454(class_1799 stack) {
        // A stack passes if it can still be cleansed or if it carries a binding, so an already
        // cleansed but bound item is still accepted.
        return (CleansedEquipment.eligible(stack) && !CleansedEquipment.isCleansed(stack))
                || CleansedEquipment.hasBinding(stack);
    }

    @Override
    public boolean method_30029(class_1799 stack) {
        return stack.method_31574(Collars.CLEANSING_KEY) && stack.method_7919() == 0;
    }

    @Override
    public boolean method_8115(class_1263 inventory, class_1937 world) {
        // Requires exactly three slots, checked in the order empty, equipment, key; an inventory
        // of any other size never matches.
        return inventory.method_5439() == 3
                && method_48453(inventory.method_5438(0))
                && method_48454(inventory.method_5438(1))
                && method_30029(inventory.method_5438(2));
    }

    @Override
    public class_1799 method_8116(class_1263 inventory, class_5455 regs) {
        // The match is checked again here with a null world, which is harmless because the match
        // test never reads the world.
        if (!method_8115(inventory, null)) {
            return class_1799.field_8037;
        }
        class_1799 bound = inventory.method_5438(1).method_46651(1);
        // The branch depends only on eligibility, so an eligible stack that matched through its
        // binding is cleansed rather than unbound.
        if (CleansedEquipment.eligible(bound)) {
            CleansedEquipment.cleanse(bound);
        } else {
            CleansedEquipment.binding(bound, false);
        }
        return bound;
    }

    @Override
    public class_1799 method_8110(class_5455 regs) {
        return class_1799.field_8037;
    }

    @Override
    public boolean method_8118() {
        return true;
    }

    @Override
    public boolean method_31584() {
        return false;
    }
}
