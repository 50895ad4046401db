package welsario.entities.cart;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5134;

import welsario.entities.drakes.DrakeRiding;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.Golem;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.guardian.RuneboundGuardian;

/** Hitching, hauler eligibility, mount transfer and drag for carts. */
public final class CartTowing {
    /** Access to the cart an entity currently tows. */
    public interface State {
        CartEntity welsaRio$towedCart();

        void welsaRio$towedCart(CartEntity cart);
    }

    /** Movement speed modifier id for cart drag. */
    public static final UUID DRAG = UUID.fromString("7223465b-00de-45ee-ae94-b5a1593dde09");

    private CartTowing() {
    }

    /**
     * Adult villagers and living, non-spectator players who are not riding anything (and are not
     * detached guardians) may lead a cart by hand.
     */
    public static boolean canLead(class_1309 entity) {
        // Villagers may lead without being eligible haulers. Babies and riders may not.
        if (entity instanceof class_1646 villager)
            return villager.method_5805() && !villager.method_6109() && !villager.method_5765();
        return entity instanceof class_1657 player && player.method_5805() && !player.method_7325()
                && !player.method_5765() && !RuneboundGuardian.state(player).detached;
    }

    /** Sneaking unhitches the player's current cart, or hitches the nearest free cart in hitch range. */
    public static void sneak(class_3222 player) {
        if (!canLead(player)) return;
        CartEntity current = ((State) player).welsaRio$towedCart();
        // A removed cart is ignored, so sneaking goes on to hitch a new one.
        if (current != null && !current.method_31481()) {
            current.unhitch(true);
            player.method_7353(class_2561.method_43471("message.ssc-extras.cart.unhitched"), true);
            return;
        }
        // Only players able to pull a cart themselves may hitch one.
        if (!eligible(player)) return;
        double reach = towLength(player);
        // This is a coarse box search. atHitch then keeps only carts whose hitch point is close.
        List<CartEntity> carts = player.method_37908().method_8390(CartEntity.class,
                player.method_5829().method_1009(reach + 1.5, 1.5, reach + 1.5),
                cart -> !cart.hitched() && atHitch(cart, player));
        // Only the cart nearest its hitch point is tried. If that hitch fails, no other cart is
        // attempted.
        carts.stream().min(Comparator.comparingDouble(
                        cart -> cart.local(0.0, 0.0, reach).method_1025(player.method_19538())))
                .filter(cart -> cart.hitch(player, player, false))
                .ifPresent(cart -> player.method_7353(
                        class_2561.method_43471("message.ssc-extras.cart.hitched"), true));
    }

    /** Transfers the player's hand-led cart to an eligible mount. */
    public static class_1269 useMount(class_1657 player, class_1297 target) {
        if (player.method_7325() || !(target instanceof class_1309 mount) || !eligible(mount))
            return class_1269.field_5811;
        // On the client, a hand-led cart within 12 blocks is searched for. On the server, the
        // recorded towed cart is used.
        CartEntity cart = player.method_37908().field_9236
                ? player.method_37908().method_8390(CartEntity.class,
                        player.method_5829().method_1014(12.0), c -> c.handLed() &&
                                c.hauler() == player).stream().findFirst().orElse(null)
                : ((State) player).welsaRio$towedCart();
        if (cart == null || !cart.handLed() || cart.method_31481()) return class_1269.field_5811;
        // The client only reports success. The transfer itself happens on the server.
        if (player.method_37908().field_9236) return class_1269.field_5812;
        if (cart.transfer(player, mount)) {
            player.method_7353(class_2561.method_43471("message.ssc-extras.cart.hitched"), true);
            return class_1269.field_5812;
        }
        player.method_7353(class_2561.method_43471("message.ssc-extras.cart.no_hauler"), true);
        return class_1269.field_5814;
    }

    /**
     * Whether {@code entity} can pull a cart: drake-form or drake-golem players, awake drake shells,
     * or mobs tagged as haulers.
     */
    public static boolean eligible(class_1309 entity) {
        // Dead, riding or baby entities are never eligible.
        if (!entity.method_5805() || entity.method_5765() || entity.method_6109()) return false;
        if (entity instanceof class_1657 player) return !player.method_7325()
                && !RuneboundGuardian.state(player).detached && (DrakeRiding.mountForm(player)
                || DrakeRiding.quadruped(player) || DrakeGolem.is(player));
        if (entity instanceof GuardianShellEntity shell) return shell.drake() && shell.awake();
        return entity.method_5864().method_20210(Carts.HAULERS);
    }

    /** Eligible ridden mount first, nearest eligible mob leashed to the player second, player as fallback. */
    public static class_1309 candidate(class_1657 player, CartEntity cart) {
        class_1297 ridden = player.method_5668();
        // The ridden != player check stops the player counting as their own mount.
        if (ridden instanceof class_1309 living && ridden != player && eligible(living)) return living;
        Optional<? extends class_1308> leashed = player.method_37908().method_8390(class_1308.class,
                cart.method_5829().method_1014(7.0), mob -> mob.method_5933() == player && eligible(mob))
                .stream().min(Comparator.comparingDouble(cart::method_5858));
        return leashed.isPresent() ? leashed.get() : eligible(player) ? player : null;
    }

    /** Whether {@code entity} stands near the cart's hitch point. */
    public static boolean atHitch(CartEntity cart, class_1309 entity) {
        return Math.abs(cart.method_23318() - entity.method_23318()) < 1.25 &&
                cart.local(0.0, 0.0, towLength(entity)).method_1020(entity.method_19538()).method_37268() < 2.25;
    }

    /** Dimensionless size relative to a regular player hitbox. */
    public static double size(class_1309 entity) {
        // 0.648 = 0.6 * 0.6 * 1.8, so a player-sized hitbox gives cbrt(1) = 1. The 0.1 floor keeps
        // the size at least about 0.54.
        return Math.cbrt(Math.max(0.1, entity.method_17681() * entity.method_17681() *
                entity.method_17682()) / 0.648);
    }

    /** Movement penalty: the cart's drag divided by the hauler's size squared, clamped. */
    public static double slowdown(CartKind kind, class_1309 entity) {
        double size = size(entity);
        // With drag 0.2, size 1 gives 0.2 and size 2 gives 0.05. The result is kept within 0.025
        // to 0.25.
        return class_3532.method_15350(kind.drag / (size * size), 0.025, 0.25);
    }

    /** Base tow length plus extra length for haulers wider than 1.5 blocks. */
    public static double towLength(class_1309 entity) {
        // A width of 3.0 gives 4.15 + 1.5 * 1.2 = 5.95.
        return 4.15 + Math.max(0.0, entity.method_17681() - 1.5) * 1.2;
    }

    /** Whether the hauler has moved too far from the cart. */
    public static boolean overstretched(CartEntity cart, class_1309 entity) {
        class_243 difference = entity.method_19538().method_1020(cart.method_19538());
        // This allows 6 blocks of slack beyond the tow length, or 5 blocks of height difference.
        return difference.method_37267() > towLength(entity) + 6.0 ||
                Math.abs(difference.field_1351) > 5.0;
    }

    /** Records the towed cart and applies the drag modifier to the entity's movement speed. */
    public static void apply(CartEntity cart, class_1309 entity) {
        ((State) entity).welsaRio$towedCart(cart);
        class_1324 speed = entity.method_5996(class_5134.field_23719);
        // Entities without this attribute still have their towed cart recorded.
        if (speed == null) return;
        double amount = -slowdown(cart.kind(), entity);
        class_1322 current = speed.method_6199(DRAG);
        // The modifier is replaced only when the amount changes by more than 1.0E-4, so repeated
        // calls with the same size leave it alone.
        if (current == null || Math.abs(current.method_6186() - amount) > 1.0E-4) {
            speed.method_6200(DRAG);
            speed.method_26835(new class_1322(DRAG, "Cart drag", amount,
                    class_1322.class_1323.field_6331));
        }
    }

    /** Clears the towed cart and drag modifier if {@code entity} tows this cart. */
    public static void release(CartEntity cart, class_1309 entity) {
        // Only the cart the entity tows can release it. A stale cart's release changes nothing.
        if (((State) entity).welsaRio$towedCart() != cart) return;
        ((State) entity).welsaRio$towedCart(null);
        class_1324 speed = entity.method_5996(class_5134.field_23719);
        if (speed != null) speed.method_6200(DRAG);
    }

    /**
     * Charges the cost of towing over {@code distance}: golem energy, or hunger exhaustion for server
     * players. Creative and spectator players are exempt.
     */
    public static void exert(class_1309 entity, double distance) {
        // This uses the same 4.0 bound as the farming sweep. Non-finite or non-positive distances
        // cost nothing.
        if (!Double.isFinite(distance) || distance <= 0.0 || distance > 4.0) return;
        if (entity instanceof class_1657 player && (player.method_7337() || player.method_7325())) return;
        Golem golem = Golem.of(entity);
        // Two blocks cost 0.016 golem energy, or 0.2 exhaustion for a server player. Other mobs
        // pay nothing.
        if (golem != null && golem.energyCapacity() > 0.0) golem.spendEnergy(distance * 0.008);
        else if (entity instanceof class_3222 serverPlayer) serverPlayer.method_7322((float) (distance * 0.1));
    }
}
