/*
 * Registers, for each cart kind, an entity type and an item under one shared id, plus one screen
 * handler type, then hooks game events. Using an entity goes to CartTowing.useMount, the cart
 * items are added to an item group, and an unloading living entity that tows a cart tells that
 * cart. TYPES and ITEMS stay empty until register() runs.
 */
package welsario.entities.cart;

import java.util.EnumMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_4048;
import net.minecraft.class_6862;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import welsario.items.cart.CartItem;

public final class Carts {
    private Carts() {
    }

    public static final class_6862<class_1299<?>> HAULERS =
            class_6862.method_40092(class_7924.field_41266, id("cart_haulers"));
    /**
     * Filled only by register(). EnumMap keeps CartKind declaration order.
     */
    public static final EnumMap<CartKind, class_1299<CartEntity>> TYPES =
            new EnumMap<>(CartKind.class);
    /**
     * Its iteration order is the order in which the items are added to the item group below.
     */
    public static final EnumMap<CartKind, CartItem> ITEMS = new EnumMap<>(CartKind.class);
    public static final class_3917<CartScreenHandler> SCREEN =
            new ExtendedScreenHandlerType<>(CartScreenHandler::new);

    /**
     * Every id shares the "ssc-extras" namespace, so id("cart") yields ssc-extras:cart.
     */
    public static class_2960 id(String path) {
        return new class_2960("ssc-extras", path);
    }

    public static void register() {
        for (var kind : CartKind.values()) {
            // The factory lambda captures kind, so each registered type builds carts of its own
            // kind. Width is fixed at 2.5 and height comes from the kind.
            TYPES.put(
                    kind,
                    class_2378.method_10230(
                            class_7923.field_41177,
                            id(kind.id),
                            FabricEntityTypeBuilder.create(
                                            class_1311.field_17715,
                                            (class_1299.class_4049<CartEntity>) (type, world) ->
                                                    new CartEntity(type, world, kind))
                                    .dimensions(class_4048.method_18385(2.5F, kind.height))
                                    .trackRangeBlocks(96)
                                    .trackedUpdateRate(2)
                                    .build()));
            // The item reuses kind.id, which does not clash because items live in a separate
            // registry from entity types.
            ITEMS.put(
                    kind,
                    class_2378.method_10230(
                            class_7923.field_41178,
                            id(kind.id),
                            new CartItem(kind)));
        }
        // All cart kinds share this single screen handler type.
        class_2378.method_10230(class_7923.field_41187, id("cart"), SCREEN);
        // Whatever useMount returns becomes the callback result, which decides whether later
        // handlers still run.
        UseEntityCallback.EVENT.register(
                (player, world, hand, target, _hit) ->
                        CartTowing.useMount(player, target));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060)
                .register(entries -> ITEMS.values().forEach(entries::method_45421));
        // A hauler leaving the world releases the cart it was towing.
        ServerEntityEvents.ENTITY_UNLOAD.register(
                (entity, _world) -> {
                    // The cast assumes every living entity implements CartTowing.State.
                    if (entity instanceof class_1309 living
                            && ((CartTowing.State) living).welsaRio$towedCart()
                            != null) {
                        ((CartTowing.State) living)
                                .welsaRio$towedCart()
                                .haulerUnloaded(living);
                    }
                });
    }
}
