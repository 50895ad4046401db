/*
 * Registers the farm's structure piece, structure type, worker entity type with its attributes and
 * the merchant screen handler, then hooks entity use, cart harvests, server ticks and disconnects.
 * At the end of each server tick, every online player runs through stalls, conversions, labour and
 * discipline in that order. On disconnect, the leaving player's stalls and conversions are
 * suspended and their labour interrupted. Farm origins generated in a world live in a per-world
 * saved state that the two placed methods read and extend.
 */
package welsario.structures.farm;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3773;
import net.minecraft.class_4048;
import net.minecraft.class_7151;
import net.minecraft.class_7923;

import welsario.entities.cart.CartFarming;
import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.golem.DrakeWorkerEntity;
import welsario.events.farm.FarmConversions;
import welsario.events.farm.FarmDiscipline;
import welsario.events.farm.FarmLabor;
import welsario.events.farm.FarmMarket;

/** Registers the drake farm: its structure, piece, worker construct and shop, and drives its residents each tick. */
public final class DrakeFarms {
    /**
     * A saved farm piece is rebuilt from its NBT alone; the context argument is not read.
     */
    public static final class_3773 PIECE = (context, nbt) -> new DrakeFarmPiece(nbt);
    public static final class_7151<DrakeFarmStructure> STRUCTURE = () -> DrakeFarmStructure.CODEC;
    /**
     * The hitbox comes from the golem body's width and height; the worker is tracked out to 96
     * blocks and sends updates every 2 ticks.
     */
    public static final class_1299<DrakeWorkerEntity> WORKER = FabricEntityTypeBuilder.create(class_1311.field_17715, DrakeWorkerEntity::new)
            .dimensions(class_4048.method_18385(DrakeGolemBody.WIDTH, DrakeGolemBody.HEIGHT)).trackRangeBlocks(96).trackedUpdateRate(2).build();

    private DrakeFarms() {
    }

    private static class_2960 id(String path) {
        return new class_2960("ssc-extras", path);
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41146, id("drake_farm"), PIECE);
        class_2378.method_10230(class_7923.field_41147, id("drake_farm"), STRUCTURE);
        class_2378.method_10230(class_7923.field_41177, id("drake_worker"), WORKER);
        // A living entity type needs default attributes registered before one can spawn.
        FabricDefaultAttributeRegistry.register(WORKER, DrakeWorkerEntity.attributes());
        class_2378.method_10230(class_7923.field_41187, id("farm_merchant"), FarmMarket.SCREEN);
        UseEntityCallback.EVENT.register((player, world, hand, target, hit) -> FarmMarket.use(player, hand, target));
        CartFarming.HARVEST.register(FarmLabor::harvested);
        // One pass per online player, so a farm's residents advance only through the players tied
        // to them.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (var player : server.method_3760().method_14571()) {
                FarmStalls.tick(player);
                FarmConversions.tick(player);
                FarmLabor.tick(player);
                FarmDiscipline.tick(player);
            }
        });
        // The handler's player is the one leaving; their farm state is paused rather than left to
        // tick without them.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            FarmStalls.suspend(handler.field_14140);
            FarmConversions.suspend(handler.field_14140);
            FarmLabor.interrupt(handler.field_14140);
        });
    }

    /** The farms placed in this world. */
    public static List<FarmSite> placed(class_3218 world) {
        // The saved list itself is returned, so additions made to it directly are written only
        // once the state is marked dirty.
        return Placed.get(world).farms;
    }

    static void placed(class_3218 world, FarmSite farm) {
        Placed placed = Placed.get(world);
        // The duplicate check goes by FarmSite equality, so regenerating a farm at a known origin
        // adds nothing.
        if (!placed.farms.contains(farm)) {
            placed.farms.add(farm);
            // Marking the state dirty makes the world save write the new origin.
            placed.method_80();
        }
    }

    // The origins of the farms generated in one world, saved with that world.
    private static final class Placed extends class_18 {
        final List<FarmSite> farms = new ArrayList<>();

        static Placed get(class_3218 world) {
            // Loads the state stored under this key with read, or starts an empty one when none is
            // saved yet.
            return world.method_17983().method_17924(Placed::read, Placed::new, "ssc_extras_drake_farms");
        }

        private static Placed read(class_2487 tag) {
            Placed placed = new Placed();
            // 10 is the NBT compound type, so only compound entries are read from the list.
            class_2499 origins = tag.method_10554("Farms", 10);
            for (int i = 0; i < origins.size(); i++) {
                // Each origin is stored as a single packed long and unpacked back into a block
                // position.
                placed.farms.add(new FarmSite(class_2338.method_10092(origins.method_10602(i).method_10537("Origin"))));
            }
            return placed;
        }

        @Override
        public class_2487 method_75(class_2487 tag) {
            class_2499 origins = new class_2499();
            for (FarmSite farm : farms) {
                class_2487 origin = new class_2487();
                origin.method_10544("Origin", farm.origin().method_10063());
                origins.add(origin);
            }
            tag.method_10566("Farms", origins);
            return tag;
        }
    }
}
