/*
 * Keeps a fixed row of market signs in step with a merchant's listings, one sign per slot from
 * MountMerchantMaintenance.signCount(). update first frees slots whose listing is gone, then gives
 * each unassigned offer the first free slot, so an offer keeps its sign while it stays listed. It
 * then rebuilds each sign's text. write and read store the slot ids under MarketSign keys, so
 * assignments last across saves.
 */
package welsario.entities.drakes;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2625;
import net.minecraft.class_3218;
import net.minecraft.class_8242;

import welsario.structures.drakes.MountMerchantMaintenance;

final class MountMerchantSigns {
    /**
     * Slot i holds the id of the listing shown on sign i, or null when that sign shows nothing.
     */
    private final UUID[] listings = new UUID[MountMerchantMaintenance.signCount()];

    void update(class_3218 world, class_2338 site, List<MountMerchantEntity.Listing> offers) {
        for (int i = 0; i < listings.length; i++) {
            if (listings[i] != null && find(offers, listings[i]) == null) {
                listings[i] = null;
            }
        }
        for (MountMerchantEntity.Listing offer : offers) {
            boolean assigned = false;
            for (UUID id : listings) {
                if (offer.id().equals(id)) {
                    assigned = true;
                    break;
                }
            }
            // Offers beyond the free slots stay unassigned and get no sign until a slot frees up
            // on a later update.
            if (!assigned) {
                for (int i = 0; i < listings.length; i++) {
                    if (listings[i] == null) {
                        listings[i] = offer.id();
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < listings.length; i++) {
            class_2338 pos = MountMerchantMaintenance.sign(site, i);
            // An air block at a sign spot is refilled with signState only when the block below
            // passes method_26212.
            if (world.method_8320(pos).method_26215()
                    && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())) {
                world.method_8501(pos, MountMerchantMaintenance.signState());
            }
            if (!(world.method_8321(pos) instanceof class_2625 sign)) {
                continue;
            }
            MountMerchantEntity.Listing offer = find(offers, listings[i]);
            // Unassigned slots get empty text, which clears a sign whose listing was removed.
            class_8242 text = new class_8242();
            if (offer != null) {
                text = text.method_49857(1, offer.name())
                        .method_49857(2, class_2561.method_43469("screen.ssc-extras.merchant.cost",
                                offer.price()));
            }
            // Skips signs whose current messages already match, so unchanged signs are not marked
            // dirty or resent on each update.
            if (Arrays.equals(sign.method_49853().method_49877(false), text.method_49877(false))) {
                continue;
            }
            // Both faces get the same text, then the block entity is marked changed and a block
            // update with flag 3 is sent so clients redraw it.
            sign.method_49840(text, true);
            sign.method_49840(text, false);
            sign.method_5431();
            world.method_8413(pos, world.method_8320(pos), world.method_8320(pos), 3);
        }
    }

    /**
     * Linear search by id; a null id matches nothing and returns null, because equals is called on
     * the offer's id.
     */
    private static MountMerchantEntity.Listing find(List<MountMerchantEntity.Listing> offers, UUID id) {
        for (MountMerchantEntity.Listing offer : offers) {
            if (offer.id().equals(id)) {
                return offer;
            }
        }
        return null;
    }

    void write(class_2487 tag) {
        for (int i = 0; i < listings.length; i++) {
            if (listings[i] != null) {
                tag.method_25927("MarketSign" + i, listings[i]);
            }
        }
    }

    void read(class_2487 tag) {
        for (int i = 0; i < listings.length; i++) {
            // A missing key sets the slot to null, so slots absent from the tag start blank.
            listings[i] = tag.method_25928("MarketSign" + i) ? tag.method_25926("MarketSign" + i) : null;
        }
    }
}
