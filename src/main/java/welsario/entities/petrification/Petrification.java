/*
 * Defines the petrification status effect, its potion, the petrifying fluid with its block, bucket
 * and bucket recipe, and registers them along with the server hooks that make the effect matter.
 * Effect level decides the state: amplifier 0, as brewed, only applies the attribute changes, 1 or
 * more freezes the entity, and 2 or more turns it to stone and can make the effect permanent. The
 * hooks on item use, block and entity attacks and block and entity use refuse actions while the
 * entity is frozen or held by StatueBodies. A client packet asks to break out through the entity's
 * PetrificationState.
 */
package welsario.entities.petrification;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1755;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1839;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1845;
import net.minecraft.class_1865;
import net.minecraft.class_1866;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3609;
import net.minecraft.class_3611;
import net.minecraft.class_4081;
import net.minecraft.class_4970;
import net.minecraft.class_5131;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.items.RegCustomPotions;

import welsario.blocks.fluids.PetrifyingFluid;
import welsario.blocks.fluids.PetrifyingFluidBlock;
import welsario.entities.player.StoneBodies;
import welsario.items.potions.PetrificationBucketRecipe;
import welsario.mixin.PetrificationDurationAccessor;

public final class Petrification {
    public static final int DOSE_INTERVAL = 100;
    /**
     * At 20 ticks a second this is one minute of effect from a bottle.
     */
    public static final int BOTTLE_DURATION = 1200;
    /**
     * makePermanent writes this into the effect's duration.
     */
    public static final int STONE_DURATION = -1;

    /**
     * Channel for the client's movement-break request, handled in register.
     */
    public static final class_2960 MOVEMENT_BREAK = id("petrification_movement_break");
    public static final class_6862<class_3611> FLUIDS = class_6862.method_40092(class_7924.field_41270, id("petrification"));
    public static final class_6862<class_1299<?>> STONE_BODIES = StoneBodies.TYPES;

    /**
     * Applying the effect passes its amplifier to StoneBodies.refreshArmor, and removing it passes
     * -1.
     */
    public static final class_1291 EFFECT = new class_1291(class_4081.field_18272, 0x858581) {
        @Override
        public void method_5555(class_1309 entity, class_5131 attributes, int amplifier) {
            super.method_5555(entity, attributes, amplifier);
            StoneBodies.refreshArmor(entity, amplifier);
        }

        @Override
        public void method_5562(class_1309 entity, class_5131 attributes, int amplifier) {
            super.method_5562(entity, attributes, amplifier);
            StoneBodies.refreshArmor(entity, -1);
        }

        // Replaces the value given to method_5566 for each modifier. The field_6328 modifier is 10
        // at amplifier 2 or more and 0 below, while every other modifier is -0.95 at amplifier 0
        // and -1.0 above. At amplifier 1, for example, the first modifier is -1.0 and the second
        // is 0.
        public double method_5563(int amplifier, class_1322 modifier) {
            if (modifier.method_6182() == class_1322.class_1323.field_6328) {
                return amplifier >= 2 ? 10.0 : 0.0;
            }
            return amplifier == 0 ? -0.95 : -1.0;
        }
    }.method_5566(
            class_5134.field_23719,
            "a112a2e2-28c6-4cff-b43f-f4c38ca61411",
            -0.95,
            class_1322.class_1323.field_6331
    ).method_5566(
            class_5134.field_23724,
            "6cb9cd25-e4d8-4930-a380-b4140fad6b30",
            10.0,
            class_1322.class_1323.field_6328
    );
    /**
     * The effect here has amplifier 0, so a bottle neither freezes nor petrifies.
     */
    public static final class_1842 POTION = new class_1842(
            "ssc_extras_petrification",
            new class_1293(EFFECT, BOTTLE_DURATION)
    );

    public static final class_3609 STILL = new PetrifyingFluid.Still();
    public static final class_3609 FLOWING = new PetrifyingFluid.Flowing();

    /**
     * The fluid block copies its block settings from an existing block.
     */
    public static final class_2248 LIQUID = new PetrifyingFluidBlock(
            STILL,
            class_4970.class_2251.method_9630(class_2246.field_10382)
    );

    /**
     * The bucket stacks to one.
     */
    public static final class_1792 BUCKET = new class_1755(
            STILL,
            new class_1792.class_1793().method_7896(class_1802.field_8550).method_7889(1)
    );

    public static final class_1865<PetrificationBucketRecipe> BUCKET_RECIPE =
            new class_1866<>(PetrificationBucketRecipe::new);

    private Petrification() {
    }

    public static class_2960 id(String path) {
        return new class_2960("ssc-extras", path);
    }

    public static PetrificationState state(class_1309 entity) {
        return PetrificationComponents.KEY.get(entity);
    }

    /**
     * Frozen needs a living entity with method_7325 false and an effect amplifier of at least 1.
     */
    public static boolean frozen(class_1309 entity) {
        class_1293 effect = entity.method_6112(EFFECT);
        return entity.method_5805() && !entity.method_7325() && effect != null && effect.method_5578() >= 1;
    }

    public static boolean stone(class_1309 entity) {
        // Stone implies frozen, so a dead entity never counts as stone here.
        return frozen(entity) && entity.method_6112(EFFECT).method_5578() >= 2;
    }

    public static boolean stoneAppearance(class_1309 entity) {
        class_1293 effect = entity.method_6112(EFFECT);
        // Unlike stone, this skips the alive check, so a dead entity at level 2 still looks stone.
        return !entity.method_7325() && effect != null && effect.method_5578() >= 2;
    }

    public static boolean poseLocked(class_1309 entity) {
        return StatueBodies.locked(entity) || stoneAppearance(entity);
    }

    /** Whether the entity's own body is of stone material. */
    public static boolean stoneBody(class_1309 entity) {
        return StoneBodies.material(entity);
    }

    /** Entities that look like stone but are not stone bodies get the stone texture. */
    public static boolean replaceTexture(class_1309 entity) {
        return stoneAppearance(entity) && !stoneBody(entity);
    }

    public static class_1799 potion(class_1792 item) {
        return class_1844.method_8061(new class_1799(item), POTION);
    }

    public static boolean makePermanent(class_1293 effect) {
        // Only this effect at amplifier 2 or more counts, and not when method_48559 already holds.
        // The result is true only when the duration was changed, so callers can tell whether
        // anything happened.
        if (effect == null || effect.method_5579() != EFFECT || effect.method_5578() < 2 || effect.method_48559()) {
            return false;
        }
        ((PetrificationDurationAccessor) effect).welsaRio$setPetrificationDuration(STONE_DURATION);
        return true;
    }

    public static void register() {
        // On each entity load the stone body is refreshed and the effect made permanent where it
        // qualifies. effectChanged runs only when that made a change, while updateLock runs every
        // time.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof class_1309 living) {
                StoneBodies.refresh(living);
                if (makePermanent(living.method_6112(EFFECT))) {
                    state(living).effectChanged();
                }
                state(living).updateLock();
            }
        });

        class_2378.method_10230(class_7923.field_41174, id("petrification"), EFFECT);
        class_2378.method_10230(class_7923.field_41179, id("petrification"), POTION);
        // Brewing the moondust potion with this ingredient gives the petrification potion.
        class_1845.method_8074(
                RegCustomPotions.MOONDUST_POTION,
                class_1802.field_20391,
                POTION
        );
        class_2378.method_10230(class_7923.field_41173, id("petrification"), STILL);
        class_2378.method_10230(class_7923.field_41173, id("flowing_petrification"), FLOWING);
        class_2378.method_10230(class_7923.field_41175, id("petrification"), LIQUID);
        class_2378.method_10230(class_7923.field_41178, id("petrification_bucket"), BUCKET);
        class_2378.method_10230(class_7923.field_41189, id("petrification_bucket"), BUCKET_RECIPE);

        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // Use is allowed only when the player is not frozen and either is not statue-locked or
            // holds an item whose use action is field_8946; a frozen player is refused whatever
            // they hold.
            return !frozen(player) && (!StatueBodies.locked(player) || stack.method_7976() == class_1839.field_8946)
                    ? class_1271.method_22430(stack)
                    : class_1271.method_22431(stack);
        });
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> StatueBodies.locked(player)
                ? class_1269.field_5814
                : class_1269.field_5811);
        AttackEntityCallback.EVENT.register(
                (player, world, hand, entity, hitResult) -> !StatueBodies.locked(player)
                        && (state(player).miningPermissionCheck || !PetrificationMining.mineable(player, entity))
                        ? class_1269.field_5811
                        : class_1269.field_5814
        );
        PetrificationMining.register();
        PetrificationPose.register();
        PetrificationComponents.registerSync();
        ServerPlayNetworking.registerGlobalReceiver(MOVEMENT_BREAK, (server, player, handler, buffer, sender) -> {
            // A request with any payload is dropped, and the break itself is run on the server
            // thread rather than in the receiver.
            if (buffer.readableBytes() != 0) {
                return;
            }
            server.execute(() -> state(player).tryMovementBreak());
        });
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> StatueBodies.locked(player)
                ? class_1269.field_5814
                : class_1269.field_5811);
        UseEntityCallback.EVENT.register(
                (player, world, hand, entity, hitResult) -> StatueBodies.locked(player)
                        ? class_1269.field_5814
                        : class_1269.field_5811
        );

        // Adds three potion variants of this potion to one creative tab and the bucket to another.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41061).register(entries -> {
            entries.method_45420(potion(class_1802.field_8574));
            entries.method_45420(potion(class_1802.field_8436));
            entries.method_45420(potion(class_1802.field_8150));
        });
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> entries.method_45421(BUCKET));
    }
}
