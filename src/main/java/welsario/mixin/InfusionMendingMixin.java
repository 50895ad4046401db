/*
 * Lets infused tools and accessory-slot items compete with a player's own equipment when
 * chooseEquipmentWith picks a stack for class_1893.field_9101. Candidates are non-armor,
 * non-weapon infusion stacks and, when accessories are in use, accessory stacks; each must be
 * non-empty, absent from the native equipment, carry the enchantment and pass the caller's
 * condition. One index is drawn across these and the qualifying native stacks. An extra candidate
 * is returned directly, while a native pick leaves vanilla to choose.
 */
package welsario.mixin;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1893;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.items.collar.AccessoryEquipment;
import welsario.items.infusion.InfusionSlot;
import welsario.items.infusion.Infusions;

@Mixin(class_1890.class)
public abstract class InfusionMendingMixin {

    @Inject(method="chooseEquipmentWith(Lnet/minecraft/enchantment/Enchantment;Lnet/minecraft/entity/LivingEntity;Ljava/util/function/Predicate;)Ljava/util/Map$Entry;",
            at= @At("HEAD"), cancellable=true)
    private static void welsaRio$mendTools(class_1887 enchantment, class_1309 entity,
                                            Predicate<class_1799> condition, CallbackInfoReturnable<Map.Entry<class_1304, class_1799>> cir) {
        // Any other enchantment, or a non-player entity, falls through to vanilla untouched.
        if (enchantment != class_1893.field_9101 || !(entity instanceof class_1657 player)) return;

        var tools = new ArrayList<class_1799>();
        // Stacks vanilla already considers; used so no stack is counted twice.
        var nativeEquipment = enchantment.method_8185(entity).values();
        for (var slot : InfusionSlot.values()) {
            if (slot.armor() || slot == InfusionSlot.WEAPON) continue;
            var stack = Infusions.active(player, slot);
            if (!stack.method_7960() && !nativeEquipment.contains(stack)
                    && class_1890.method_8225(enchantment, stack) > 0
                    && condition.test(stack)) {
                tools.add(stack);
            }
        }

        if (AccessoryEquipment.usesAccessories()) {
            for (var stacks : AccessoryEquipment.backend().allSlots(player).values()) {
                for (var stack : stacks) {
                    // tools.contains also skips an accessory stack already gathered from an
                    // infusion slot.
                    if (!stack.method_7960() && !nativeEquipment.contains(stack)
                            && !tools.contains(stack)
                            && class_1890.method_8225(enchantment, stack) > 0
                            && condition.test(stack)) {
                        tools.add(stack);
                    }
                }
            }
        }
        // With no extra candidates, vanilla's own choice stands.
        if (tools.isEmpty()) return;
        // Pick uniformly among infused tools and native mending equipment
        var nativeCount = nativeEquipment.stream()
                .filter(stack -> class_1890.method_8225(enchantment, stack) > 0 && condition.test(stack))
                .count();
        // E.g. 2 tools and 3 native stacks: draws 0 and 1 return a tool, and draws 2 to 4 fall
        // through to vanilla, so the tools get 2 chances in 5.
        var selected = entity.method_6051().method_43048(tools.size() + (int) nativeCount);
        if (selected < tools.size()) {
            // Reported under the main-hand slot key, whatever slot the stack actually sits in.
            cir.setReturnValue(Map.entry(class_1304.field_6173, tools.get(selected)));
        }
    }
}
