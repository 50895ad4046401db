/*
 * Makes player equipment lookups and tool-dependent actions see infused items. Attack,
 * block-breaking speed, the optional getDigSpeed hook and harvest checks each run inside an
 * InfusionHand holding the chosen infused stack, and getEquippedStack returns that stack for an
 * empty main hand. Hand-slot reads pass through EmptySlot unless physical hands are shown.
 * equipStack and getStackReference route around placeholder stacks to the real inventory slot.
 * Armor iteration and the turtle-helmet check go through Infusions.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_5630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import welsario.items.infusion.InfusionHand;
import welsario.items.infusion.Infusions;
import welsario.items.inventory.EmptySlot;

@Mixin(class_1657.class)
public abstract class InfusionPlayerMixin {

    // The turtle helmet check reads equipment through the infusion-aware lookup.
    @Redirect(method="updateTurtleHelmet", at= @At(value="INVOKE",
            target="Lnet/minecraft/entity/player/PlayerEntity;getEquippedStack(Lnet/minecraft/entity/EquipmentSlot;)Lnet/minecraft/item/ItemStack;"))
    private class_1799 welsaRio$turtleHelmet(class_1657 player, class_1304 slot) {
        return Infusions.enchantmentEquipment(player, slot);
    }

    @WrapMethod(method="attack")
    private void welsaRio$infusedAttack(class_1297 target, Operation<Void> original) {
        var player = (class_1657) (Object) this;
        var stack = Infusions.combatWeapon(player);
        if (stack.method_7960()) {
            original.call(target);
            return;
        }
        // Only the attack path refreshes attributes first and signals changed afterwards; the
        // speed and harvest wraps do neither.
        Infusions.inventory(player).refreshAttributes();
        try (var ignored = new InfusionHand(player, stack)) {
            original.call(target);
        } finally {
            // Runs after the hand is closed, whether or not the attack threw.
            Infusions.changed(player);
        }
    }

    @WrapMethod(method="getBlockBreakingSpeed")
    private float welsaRio$infusedMiningSpeed(class_2680 state, Operation<Float> original) {
        var player = (class_1657) (Object) this;
        var tool = Infusions.tool(player, state);
        if (tool.method_7960()) {
            return original.call(state);
        }
        // The hand stays open only for this one speed query and closes on return.
        try (var ignored = new InfusionHand(player, tool)) {
            return original.call(state);
        }
    }

    /**
     * require=0 lets the mixin apply even where no getDigSpeed method exists, and remap=false
     * keeps the name from being remapped.
     */
    @WrapMethod(method="getDigSpeed", remap=false, require=0)
    private float welsaRio$infusedForgeMiningSpeed(class_2680 state, class_2338 pos, Operation<Float> original) {
        var player = (class_1657) (Object) this;
        // Optional hook; leave it alone when an infused tool is already in hand.
        if (!InfusionHand.get(player).method_7960()) {
            // Avoids opening a second InfusionHand while one is already open for this player.
            return original.call(state, pos);
        }
        var tool = Infusions.tool(player, state);
        if (tool.method_7960()) {
            return original.call(state, pos);
        }
        try (var ignored = new InfusionHand(player, tool)) {
            return original.call(state, pos);
        }
    }

    @WrapMethod(method="canHarvest")
    private boolean welsaRio$infusedHarvest(class_2680 state, Operation<Boolean> original) {
        var player = (class_1657) (Object) this;
        var tool = Infusions.tool(player, state);
        if (tool.method_7960()) {
            return original.call(state);
        }
        try (var ignored = new InfusionHand(player, tool)) {
            return original.call(state);
        }
    }

    // Unless physical hands are shown, hand slots are mapped through the placeholder view.
    @Inject(method="getEquippedStack", at= @At("RETURN"), cancellable=true)
    private void welsaRio$actionHand(class_1304 slot, CallbackInfoReturnable<class_1799> cir) {
        if (EmptySlot.physicalHands((class_1657) (Object) this)) {
            return;
        }
        if (slot.method_5925() == class_1304.class_1305.field_6177) {
            // Both hand-type slots are passed through EmptySlot.held, which replaces the returned
            // stack.
            cir.setReturnValue(EmptySlot.held(cir.getReturnValue()));
        }
        // An empty main hand falls back to the infused hand tool.
        if (slot == class_1304.field_6173 && cir.getReturnValue().method_7960()) {
            // This check comes after the mapping above, so a hand stack that EmptySlot.held turned
            // empty also falls back to the infused tool.
            var infused = InfusionHand.get((class_1657) (Object) this);
            if (!infused.method_7960()) {
                cir.setReturnValue(infused);
            }
        }
    }

    // A hand slot holding a placeholder is not overwritten; the incoming stack goes to the inventory instead.
    @Inject(method="equipStack", at= @At("HEAD"), cancellable=true)
    private void welsaRio$receiveIntoPlaceholder(class_1304 slot, class_1799 incoming, CallbackInfo ci) {
        var player = (class_1657) (Object) this;
        if (slot.method_5925() != class_1304.class_1305.field_6177 || EmptySlot.physicalHands(player)) {
            return;
        }
        var inventory = player.method_31548();
        // The main hand resolves to the selected hotbar index, the offhand to the first offhand
        // entry.
        var physical = slot == class_1304.field_6173
                ? inventory.field_7547.get(inventory.field_7545)
                : inventory.field_7544.get(0);
        // physical != incoming skips the case where the placeholder itself is being equipped
        // again.
        if (physical != incoming && EmptySlot.isPlaceholder(physical)) {
            // The stack is inserted into the inventory only on the server; the equip is cancelled
            // on both sides.
            if (!incoming.method_7960() && !player.method_37908().field_9236) {
                inventory.method_7398(incoming);
            }
            ci.cancel();
        }
    }

    // Indices 98 (main hand) and 99 (offhand) refer to the physical inventory slot
    // when it holds a placeholder or the main hand is mapped to an infused tool.
    @Inject(method="getStackReference", at= @At("HEAD"), cancellable=true)
    private void welsaRio$physicalInventorySlot(int mappedIndex, CallbackInfoReturnable<class_5630> cir) {
        if (mappedIndex != 98 && mappedIndex != 99) return;
        var player = (class_1657) (Object) this;
        // The offhand maps to inventory index 40 and the main hand to the selected hotbar index.
        var slot = mappedIndex == 98 ? player.method_31548().field_7545 : 40;
        if (EmptySlot.isPlaceholder(player.method_31548().method_5438(slot))
                || mappedIndex == 98 && !InfusionHand.get(player).method_7960()) {
            cir.setReturnValue(class_5630.method_32328(player.method_31548(), slot));
        }
    }

    @Inject(method="getArmorItems", at= @At("RETURN"), cancellable=true)
    private void welsaRio$armorEnchantments(CallbackInfoReturnable<Iterable<class_1799>> cir) {
        // Vanilla's armor iterable is handed to Infusions.armor, and its result replaces it.
        cir.setReturnValue(Infusions.armor((class_1657) (Object) this, cir.getReturnValue()));
    }
}
