package welsario.entities.cart;

import java.util.UUID;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1262;
import net.minecraft.class_1263;
import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * A cart: cargo slots and passenger seats by kind, towed by a hauler standing at its hitch point ahead of
 * it, or led by hand. A towed harvesting or planting cart works the farmland it passes over.
 */
public final class CartEntity extends class_1297 implements class_1263, ExtendedScreenHandlerFactory {
    private static final class_2940<Integer> HAULER = class_2945.method_12791(CartEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> HAND_LED = class_2945.method_12791(CartEntity.class, class_2943.field_13323);
    /** Ticks a saved hauler has to turn up again after loading. */
    private static final int RELINK_TICKS = 100;

    private final CartKind kind;
    private final class_2371<class_1799> cargo;
    private class_1309 hauler;
    private UUID haulerId, farmerId;
    private int relinkUntil;

    public CartEntity(class_1299<CartEntity> type, class_1937 world, CartKind kind) {
        super(type, world);
        this.kind = kind;
        this.cargo = class_2371.method_10213(kind.slots, class_1799.field_8037);
    }

    @Override
    protected void method_5693() {
        field_6011.method_12784(HAULER, -1);
        field_6011.method_12784(HAND_LED, false);
    }

    public CartKind kind() {
        return kind;
    }

    /** The entity towing or leading the cart, or null. */
    public class_1309 hauler() {
        if (!method_37908().field_9236) return hauler;
        return method_37908().method_8469(field_6011.method_12789(HAULER)) instanceof class_1309 living ? living : null;
    }

    /** The player credited with the cart's farming: who hitched it, or a player hauler. */
    public class_1657 farmingPlayer() {
        class_1657 farmer = farmerId == null ? null : method_37908().method_18470(farmerId);
        return farmer != null ? farmer : hauler() instanceof class_1657 player ? player : null;
    }

    public boolean handLed() {
        return field_6011.method_12789(HAND_LED);
    }

    public boolean hitched() {
        return method_37908().field_9236 ? field_6011.method_12789(HAULER) >= 0 : hauler != null;
    }

    /** Hitches a hauler, or with {@code byHand} a leader, crediting {@code player}; false when either is refused. */
    public boolean hitch(class_1309 hauler, class_1657 player, boolean byHand) {
        if (method_37908().field_9236 || hitched() || hauler == null
                || !(byHand ? CartTowing.canLead(hauler) : CartTowing.eligible(hauler))) return false;
        CartEntity towed = ((CartTowing.State) hauler).welsaRio$towedCart();
        if (towed != null && towed != this && !towed.method_31481()) return false;
        this.hauler = hauler;
        this.haulerId = hauler.method_5667();
        this.farmerId = player == null ? null : player.method_5667();
        field_6011.method_12778(HAULER, hauler.method_5628());
        field_6011.method_12778(HAND_LED, byHand);
        CartTowing.apply(this, hauler);
        return true;
    }

    /** Releases the hauler; {@code forget} also drops the credited player. */
    public void unhitch(boolean forget) {
        if (hauler != null) CartTowing.release(this, hauler);
        hauler = null;
        haulerId = null;
        if (forget) farmerId = null;
        field_6011.method_12778(HAULER, -1);
        field_6011.method_12778(HAND_LED, false);
    }

    /** Hands a cart the player leads by hand over to an eligible mount. */
    public boolean transfer(class_1657 player, class_1309 mount) {
        if (!handLed() || hauler != player || !CartTowing.eligible(mount)) return false;
        unhitch(false);
        if (hitch(mount, player, false)) return true;
        hitch(player, player, true);
        return false;
    }

    /** A hauler leaving the world lets the cart go. */
    public void haulerUnloaded(class_1309 entity) {
        if (entity == hauler) unhitch(true);
    }

    /** The cart's facing on the ground: towards its hitch. */
    public class_243 forward() {
        double yaw = Math.toRadians(method_36454());
        return new class_243(-Math.sin(yaw), 0.0, Math.cos(yaw));
    }

    /** A point given across ({@code x}), up ({@code y}) and ahead ({@code z}) of the cart. */
    public class_243 local(double x, double y, double z) {
        class_243 forward = forward();
        return method_19538().method_1031(forward.field_1350 * x + forward.field_1352 * z, y,
                -forward.field_1352 * x + forward.field_1350 * z);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (!(method_37908() instanceof class_3218 world)) return;
        if (hauler == null && haulerId != null) relink(world);
        if (hauler != null && (hauler.method_31481() || !hauler.method_5805() || hauler.method_37908() != world
                || !(handLed() ? CartTowing.canLead(hauler) : CartTowing.eligible(hauler))
                || CartTowing.overstretched(this, hauler))) unhitch(true);
        if (hauler != null) tow();
        else if (world.method_8320(method_24515().method_10074()).method_26215() && method_23318() > world.method_31607())
            method_5814(method_23317(), Math.ceil(method_23318()) - 1.0, method_23321());
    }

    // Follows the hauler at tow length, turning towards it, and works the ground passed over.
    private void tow() {
        class_243 from = method_19538();
        class_243 to = hauler.method_19538();
        double dx = to.field_1352 - from.field_1352, dz = to.field_1350 - from.field_1350;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance > 1.0E-4) method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        double length = CartTowing.towLength(hauler);
        class_243 next = distance > length
                ? new class_243(to.field_1352 - dx / distance * length, to.field_1351, to.field_1350 - dz / distance * length)
                : from;
        CartTowing.apply(this, hauler);
        if (next != from) {
            method_33574(next);
            CartTowing.exert(hauler, next.method_1022(from));
            CartFarming.work(this, from, next);
        }
    }

    // Hitches the saved hauler again once it is back in the world, or gives up.
    private void relink(class_3218 world) {
        if (relinkUntil == 0) relinkUntil = field_6012 + RELINK_TICKS;
        if (world.method_14190(haulerId) instanceof class_1309 living && !CartTowing.overstretched(this, living)) {
            boolean byHand = field_6011.method_12789(HAND_LED);
            UUID farmer = farmerId;
            haulerId = null;
            field_6011.method_12778(HAND_LED, false);
            hitch(living, null, byHand);
            farmerId = farmer;
        } else if (field_6012 > relinkUntil) {
            haulerId = null;
            field_6011.method_12778(HAND_LED, false);
        }
    }

    /** At the hitch point: hitch a mount or lead by hand. Elsewhere: take a seat, or open the cargo. */
    @Override
    public class_1269 method_5688(class_1657 player, class_1268 hand) {
        if (hand != class_1268.field_5808 || player.method_7325()) return class_1269.field_5811;
        if (method_37908().field_9236) return class_1269.field_5812;
        if (!hitched() && !player.method_5715() && CartTowing.atHitch(this, player)) {
            class_1309 candidate = CartTowing.candidate(player, this);
            if (candidate != null ? hitch(candidate, player, false) : hitch(player, player, true))
                return class_1269.field_5812;
        }
        if (!player.method_5715() && kind.passengers > 0 && player.method_5804(this)) return class_1269.field_5812;
        if (kind.slots > 0) {
            player.method_17355(this);
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    @Override
    protected boolean method_5818(class_1297 passenger) {
        return method_5685().size() < kind.passengers && passenger != hauler;
    }

    @Override
    public void method_5865(class_1297 passenger) {
        int seat = method_5685().indexOf(passenger);
        if (seat < 0) return;
        class_243 at = local(seat % 2 == 0 ? -0.45 : 0.45, kind.height * 0.3, -0.2 - seat / 2 * 0.9);
        passenger.method_5814(at.field_1352, at.field_1351, at.field_1350);
    }

    // A cart leaving the world lets its hauler go; the saved hauler hitches again when both are back.
    @Override
    public void method_5650(class_1297.class_5529 reason) {
        if (hauler != null) CartTowing.release(this, hauler);
        super.method_5650(reason);
    }

    @Override
    public boolean method_30948() {
        return true;
    }

    /** A player's blow breaks the cart: it drops itself (unless in creative) and its cargo. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().field_9236 || method_31481() || !(source.method_5529() instanceof class_1657 player)) return false;
        unhitch(true);
        class_1264.method_5451(method_37908(), method_24515(), this);
        if (!player.method_7337()) method_5775(new class_1799(Carts.ITEMS.get(kind)));
        method_31472();
        return true;
    }

    @Override
    public class_1799 method_31480() {
        return new class_1799(Carts.ITEMS.get(kind));
    }

    // Cargo

    @Override public int method_5439() { return cargo.size(); }
    @Override public boolean method_5442() { return cargo.stream().allMatch(class_1799::method_7960); }
    @Override public class_1799 method_5438(int slot) { return slot >= 0 && slot < cargo.size() ? cargo.get(slot) : class_1799.field_8037; }
    @Override public class_1799 method_5434(int slot, int amount) { return class_1262.method_5430(cargo, slot, amount); }
    @Override public class_1799 method_5441(int slot) { return class_1262.method_5428(cargo, slot); }
    @Override public void method_5447(int slot, class_1799 stack) { if (slot >= 0 && slot < cargo.size()) cargo.set(slot, stack); }
    @Override public void method_5431() { }
    @Override public void method_5448() { cargo.clear(); }

    @Override
    public boolean method_5443(class_1657 player) {
        return !method_31481() && player.method_5858(this) <= 64.0;
    }

    @Override
    public void writeScreenOpeningData(class_3222 player, class_2540 buf) {
        buf.method_10804(kind.slots);
    }

    @Override
    public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
        return new CartScreenHandler(syncId, inventory, this);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        class_1262.method_5426(nbt, cargo);
        if (haulerId != null) nbt.method_25927("Hauler", haulerId);
        if (farmerId != null) nbt.method_25927("Farmer", farmerId);
        nbt.method_10556("HandLed", handLed());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        cargo.clear();
        class_1262.method_5429(nbt, cargo);
        haulerId = nbt.method_25928("Hauler") ? nbt.method_25926("Hauler") : null;
        farmerId = nbt.method_25928("Farmer") ? nbt.method_25926("Farmer") : null;
        field_6011.method_12778(HAND_LED, haulerId != null && nbt.method_10577("HandLed"));
    }
}
