/*
 * Keeps the mount market as saved state, fetched by get from one server-wide state manager under a
 * single key. listings maps each listed drake's UUID to an Entry for its booth, and owners maps
 * each bought drake to its buyer. list, penned and sell always call method_80 after changing the
 * maps, and withdraw does so only when it removed a listing, so the change is persisted. read and
 * method_75 mirror each other field by field. Both maps are LinkedHashMaps, so the order of the
 * listings is kept both in at() and in saved data.
 */
package welsario.entities.drakes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.structures.drakes.DrakeStablePiece;

/**
 * The mount market, saved with the world: the drakes listed for sale at the mount merchants' booths, and
 * the drakes players have bought there.
 */
public final class MountMarket extends class_18 {
    /** A drake listed at the booth whose site corner is {@code site}; {@code penned} once it stood in its pen. */
    public static final class Entry {
        final UUID mount;
        final class_5321<class_1937> world;
        final class_2338 site;
        final String name;
        final int price;
        /**
         * World time at which the drake was listed.
         */
        final long listed;
        boolean penned;

        Entry(UUID mount, class_5321<class_1937> world, class_2338 site, String name, int price, long listed) {
            this.mount = mount;
            this.world = world;
            this.site = site;
            this.name = name;
            this.price = price;
            this.listed = listed;
        }
    }

    /**
     * Keyed by the drake player's UUID, so a player holds at most one listing. Listing the same
     * player again replaces its entry but keeps its old place in the order.
     */
    private final Map<UUID, Entry> listings = new LinkedHashMap<>();
    private final Map<UUID, UUID> owners = new LinkedHashMap<>();

    public static MountMarket get(MinecraftServer server) {
        return server.method_30002().method_17983().method_17924(MountMarket::read, MountMarket::new, "ssc_extras_mount_market");
    }

    /** Whether the player is listed for sale at a booth. */
    public boolean busy(class_3222 player) {
        return listings.containsKey(player.method_5667());
    }

    /** Whether a player bought this drake at a booth. */
    public static boolean playerOwned(class_3222 player) {
        // Looks the market up from the player's server on every call instead of holding an
        // instance.
        return get(player.method_5682()).owners.containsKey(player.method_5667());
    }

    /** The base price of a drake: more for later stages. */
    static int basePrice(class_1657 player) {
        // A molded drake costs 24 when complete and 16 otherwise. Any other player costs 8 + 8 ×
        // stage, so stages 0 to 3 give 8, 16, 24 and 32. A non-drake has stage -1, which is
        // clamped to 0, so it costs 8.
        if (MoldedDrake.active(player)) return MoldedDrake.complete(player) ? 24 : 16;
        return 8 + 8 * Math.max(0, EarthenDrake.stage(player));
    }

    void list(class_3222 mount, class_2338 site) {
        listings.put(mount.method_5667(), new Entry(mount.method_5667(), mount.method_37908().method_27983(), site.method_10062(),
                MountMerchantForms.name(mount), basePrice(mount), mount.method_37908().method_8510()));
        method_80();
    }

    /** The listings at one booth, oldest first. */
    List<Entry> at(class_5321<class_1937> world, class_2338 site) {
        List<Entry> found = new ArrayList<>();
        // Scans every listing and keeps those whose world and site both match.
        for (Entry listing : listings.values()) if (listing.world.equals(world) && listing.site.equals(site)) found.add(listing);
        return found;
    }

    void penned(Entry listing) {
        listing.penned = true;
        method_80();
    }

    void withdraw(UUID mount) {
        // An unknown UUID changes nothing and is not marked for saving.
        if (listings.remove(mount) != null) method_80();
    }

    /** Ends the listing; a player buyer becomes the drake's owner. */
    void sell(UUID mount, UUID buyer) {
        // A null buyer only ends the listing and records no owner.
        listings.remove(mount);
        if (buyer != null) owners.put(mount, buyer);
        method_80();
    }

    /** A stable saved as its structure piece's NBT; an empty compound for none. */
    public static class_2487 writeStable(DrakeStablePiece stable) {
        // A null stable becomes an empty compound. It has no "BB" key, so readStable turns it back
        // into null.
        return stable == null ? new class_2487() : stable.method_14946(null);
    }

    public static DrakeStablePiece readStable(class_2487 nbt) {
        // The presence of "BB" is the only test for whether a saved piece is present.
        return nbt.method_10545("BB") ? new DrakeStablePiece(nbt) : null;
    }

    private static MountMarket read(class_2487 tag) {
        MountMarket market = new MountMarket();
        class_2499 listed = tag.method_10554("Listings", 10);
        for (int i = 0; i < listed.size(); i++) {
            class_2487 entry = listed.method_10602(i);
            // A listing whose World string does not parse as an identifier is skipped, so the rest
            // of the market still loads.
            class_2960 world = class_2960.method_12829(entry.method_10558("World"));
            if (world == null) continue;
            // The world key is rebuilt from the parsed identifier in the world registry.
            Entry listing = new Entry(entry.method_25926("Mount"), class_5321.method_29179(class_7924.field_41223, world),
                    class_2338.method_10092(entry.method_10537("Site")), entry.method_10558("Name"), entry.method_10550("Price"),
                    entry.method_10537("Listed"));
            listing.penned = entry.method_10577("Penned");
            market.listings.put(listing.mount, listing);
        }
        class_2499 owned = tag.method_10554("Owners", 10);
        for (int i = 0; i < owned.size(); i++) {
            class_2487 entry = owned.method_10602(i);
            market.owners.put(entry.method_25926("Mount"), entry.method_25926("Owner"));
        }
        return market;
    }

    @Override
    public class_2487 method_75(class_2487 tag) {
        class_2499 listed = new class_2499();
        for (Entry listing : listings.values()) {
            class_2487 entry = new class_2487();
            entry.method_25927("Mount", listing.mount);
            entry.method_10582("World", listing.world.method_29177().toString());
            // The site is packed into a long here; read unpacks it with method_10092.
            entry.method_10544("Site", listing.site.method_10063());
            entry.method_10582("Name", listing.name);
            entry.method_10569("Price", listing.price);
            entry.method_10544("Listed", listing.listed);
            entry.method_10556("Penned", listing.penned);
            listed.add(entry);
        }
        tag.method_10566("Listings", listed);
        class_2499 owned = new class_2499();
        owners.forEach((mount, owner) -> {
            class_2487 entry = new class_2487();
            entry.method_25927("Mount", mount);
            entry.method_25927("Owner", owner);
            owned.add(entry);
        });
        tag.method_10566("Owners", owned);
        return tag;
    }
}
