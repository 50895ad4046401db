/*
 * One structure piece for a whole farm; its only stored data is the bounding box, and its own
 * generate step does nothing. Instead, placeGeneratedChunk receives a finished chunk, finds every
 * farm start that chunk references, and has each DrakeFarmPiece lay the slice of its box that
 * falls inside the chunk. Each slice is laid as ground fill first, then layout blocks from
 * DrakeFarmLayout using the farm's current unlocked plot count. After that come the guardian
 * offerings, farmers, workers and carts whose positions land in that chunk. Registering the site
 * and initializing its plots happen on every call, before any block is placed.
 */
package welsario.structures.farm;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2791;
import net.minecraft.class_2794;
import net.minecraft.class_2806;
import net.minecraft.class_2839;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3443;
import net.minecraft.class_3449;
import net.minecraft.class_5138;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_6625;

import welsario.blocks.pedestal.GuardianOffering;
import welsario.entities.cart.CartEntity;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.Carts;
import welsario.entities.golem.DrakeWorkerEntity;
import welsario.events.farm.FarmPlots;
import welsario.events.farm.FarmResidentData;
import welsario.events.farm.FarmStorage;

// The whole farm as one piece. Its blocks and residents are laid chunk by chunk when each chunk
// is finished, so the farm sits on the final terrain.
public final class DrakeFarmPiece extends class_3443 {
    public DrakeFarmPiece(class_2338 origin) {
        // The box runs from the origin to origin plus LAST_BLOCK, both ends included.
        super(DrakeFarms.PIECE, 0, DrakeFarmLayout.bounds(origin));
    }

    public DrakeFarmPiece(class_2487 nbt) {
        super(DrakeFarms.PIECE, nbt);
    }

    @Override
    protected void method_14943(class_6625 context, class_2487 nbt) {
    }

    @Override
    public void method_14931(class_5281 world, class_5138 accessor, class_2794 generator, class_5819 random,
            class_3341 chunkBox, class_1923 chunk, class_2338 pivot) {
        // Laid by placeGeneratedChunk once the chunk is finished.
    }

    /** Lays the parts of every farm that reaches into the chunk. */
    public static void placeGeneratedChunk(class_3218 world, class_2839 chunk) {
        // The references map each structure to the start chunks that reach this chunk, with each
        // start chunk packed as a long.
        for (var entry : chunk.method_12179().entrySet()) {
            if (!(entry.getKey() instanceof DrakeFarmStructure)) continue;
            for (long reference : entry.getValue()) {
                class_1923 startPos = new class_1923(reference);
                // Passing false means a start chunk that is not available at this status comes
                // back as null and is skipped.
                class_2791 holder = world.method_8402(startPos.field_9181, startPos.field_9180, class_2806.field_16423, false);
                class_3449 start = holder == null ? null : holder.method_12181(entry.getKey());
                if (start == null) continue;
                for (class_3443 piece : start.method_14963()) {
                    if (piece instanceof DrakeFarmPiece farm) farm.place(world, chunk);
                }
            }
        }
    }

    private void place(class_3218 world, class_2791 chunk) {
        // The box's minimum corner is the origin the structure chose, and all layout positions are
        // offsets from it.
        class_2338 origin = new class_2338(field_15315.method_35415(), field_15315.method_35416(), field_15315.method_35417());
        FarmSite farm = new FarmSite(origin);
        // These two calls run once for each chunk the farm reaches. With the origin at a chunk
        // corner, a 57 by 33 block farm reaches 4 by 3 chunks, so they run twelve times.
        DrakeFarms.placed(world, farm);
        int unlocked = FarmPlots.initialize(world, farm).unlocked;
        class_1923 pos = chunk.method_12004();
        // These lines clip the farm box to this chunk's 16 by 16 columns. For example, with the
        // box x range 32 to 88 and a chunk starting at 80, x runs from 80 to 88.
        int minX = Math.max(pos.method_8326(), field_15315.method_35415());
        int maxX = Math.min(pos.method_8326() + 15, field_15315.method_35418());
        int minZ = Math.max(pos.method_8328(), field_15315.method_35417());
        int maxZ = Math.min(pos.method_8328() + 15, field_15315.method_35420());
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Fill the ground below the floor so the farm does not hang over a slope.
                for (int y = origin.method_10264() - 1; y > origin.method_10264() - 12; y--) {
                    class_2338 below = new class_2338(x, y, z);
                    class_2680 ground = chunk.method_8320(below);
                    if (!ground.method_26215() && !ground.method_27852(class_2246.field_10382)) break;
                    chunk.method_12010(below, class_2246.field_10445.method_9564(), false);
                }
                // Local y runs from 0 to LAST_BLOCK's y. With generating true, empty slots come
                // back as air, which clears terrain out of the farm; null positions are left
                // untouched.
                for (int y = 0; y <= DrakeFarmLayout.LAST_BLOCK.method_10264(); y++) {
                    class_2338 local = new class_2338(x - origin.method_10263(), y, z - origin.method_10260());
                    class_2680 state = DrakeFarmLayout.block(local, unlocked, true);
                    if (state != null) chunk.method_12010(farm.at(local), state, false);
                }
            }
        }
        for (class_2338 home : DrakeFarmLayout.GUARDIAN_HOMES) {
            class_2338 at = farm.at(home);
            // Each resident is created only by the chunk holding its position, so chunks that
            // overlap nothing skip it.
            if (!inside(at, minX, maxX, minZ, maxZ)) continue;
            // The offering is built from the pedestal state laid moments earlier in this same
            // chunk.
            GuardianOffering offering = new GuardianOffering(at, chunk.method_8320(at));
            offering.prepareFarmResident(farm);
            chunk.method_12007(offering);
        }
        for (class_2338 local : DrakeFarmLayout.FARMERS) {
            class_2338 at = farm.at(local);
            // Creating the entity may yield null, and such a position is then skipped.
            class_1646 farmer = inside(at, minX, maxX, minZ, maxZ) ? class_1299.field_6077.method_5883(world) : null;
            if (farmer == null) continue;
            // The entity is centred on its block, facing yaw 180.
            farmer.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 180.0F, 0.0F);
            farmer.method_5780("ssc_extras_farm_farmer");
            farmer.method_5971();
            FarmStorage.data(farmer).farm = farm;
            ((FarmResidentData.Owner) farmer).welsaRio$farmTrader(true);
            world.method_8649(farmer);
        }
        for (class_2338 local : DrakeFarmLayout.WORKERS) {
            class_2338 at = farm.at(local);
            DrakeWorkerEntity worker = inside(at, minX, maxX, minZ, maxZ) ? DrakeFarms.WORKER.method_5883(world) : null;
            if (worker == null) continue;
            // The worker is given its farm, its pedestal corner and the block state just placed
            // there.
            worker.setFarm(farm, at, chunk.method_8320(at));
            world.method_8649(worker);
        }
        for (class_2338 local : DrakeFarmLayout.CARTS) {
            class_2338 at = farm.at(local);
            CartEntity cart = inside(at, minX, maxX, minZ, maxZ) ? Carts.TYPES.get(CartKind.HARVESTER_SEEDER).method_5883(world) : null;
            if (cart == null) continue;
            cart.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, 180.0F, 0.0F);
            world.method_8649(cart);
        }
    }

    /**
     * Only the columns are compared; the height is ignored.
     */
    private static boolean inside(class_2338 pos, int minX, int maxX, int minZ, int maxZ) {
        return pos.method_10263() >= minX && pos.method_10263() <= maxX && pos.method_10260() >= minZ && pos.method_10260() <= maxZ;
    }
}
