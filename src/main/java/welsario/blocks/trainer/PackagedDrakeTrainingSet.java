/*
 * Registers a small directional block, its item and a small projectile entity type, and turns the
 * block into a mob when it is used or powered. Using the block and a redstone signal both lead to
 * deploy. deploy reads the block's facing and asks release to spawn the drake-type mob, raised
 * half a block and turned that way. The block is removed only when the spawn succeeds. release is
 * public and takes an optional source entity that is left out of the overlap check, so other
 * callers can spawn the same mob at any point. register must run before the block, item or entity
 * type are looked up by id.
 */
package welsario.blocks.trainer;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1267;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3726;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_4048;
import net.minecraft.class_4970;
import net.minecraft.class_5712;
import net.minecraft.class_5819;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import welsario.entities.trainer.EnchantedTrainingSet;
import welsario.entities.trainer.EnchantedTrainingSetEntity;
import welsario.entities.trainer.ThrownDrakeTrainingSet;
import welsario.items.trainer.PackagedDrakeTrainingSetItem;
import welsario.items.trainer.QuadrupedalTrainer;

public final class PackagedDrakeTrainingSet extends class_2248 {
	/**
	 * FACING is the only state property. It defaults to north in the constructor and is set at
	 * placement from the placer's view.
	 */
	public static final class_2753 FACING = class_2741.field_12481;
	public static final PackagedDrakeTrainingSet BLOCK = new PackagedDrakeTrainingSet();
	public static final class_1792 ITEM = new PackagedDrakeTrainingSetItem();
	/**
	 * Entity type for the projectile: a 0.25 × 0.25 box, tracked up to 64 blocks away, with
	 * updates every 10 ticks.
	 */
	public static final class_1299<ThrownDrakeTrainingSet> PROJECTILE = FabricEntityTypeBuilder.<ThrownDrakeTrainingSet>create(
		class_1311.field_17715,
		ThrownDrakeTrainingSet::new
	).dimensions(class_4048.method_18385(0.25f, 0.25f)).trackRangeBlocks(64).trackedUpdateRate(10).build();
	/**
	 * Coordinates are in sixteenths of a block: an 8 × 8 × 8 box centred on X and Z (4 to 12) and
	 * standing on the floor (0 to 8).
	 */
	private static final class_265 SHAPE = class_2248.method_9541(4.0, 0.0, 4.0, 12.0, 8.0, 12.0);

	private PackagedDrakeTrainingSet() {
		// Copies another block's settings, then sets hardness 2.0 and blast resistance 6.0 and
		// marks the block non-opaque, so faces behind it still render.
		super(class_4970.class_2251.method_9630(class_2246.field_10085).method_9629(2.0f, 6.0f).method_22488());
		this.method_9590(this.method_9595().method_11664().method_11657(FACING, class_2350.field_11043));
	}

	/**
	 * Block and item share one id, so the item maps to this block. The projectile has its own id.
	 * The item is added to two creative tabs.
	 */
	public static void register() {
		class_2960 id = QuadrupedalTrainer.id("packaged_drake_training_set");
		class_2378.method_10230(class_7923.field_41175, id, BLOCK);
		class_2378.method_10230(class_7923.field_41178, id, ITEM);
		class_2378.method_10230(class_7923.field_41177, QuadrupedalTrainer.id("thrown_drake_training_set"), PROJECTILE);
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(
			entries -> entries.method_45421(ITEM)
		);
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40198).register(
			entries -> entries.method_45421(ITEM)
		);
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(new class_2769[]{FACING});
	}

	public class_2680 method_9605(class_1750 context) {
		// Uses the opposite of the placer's horizontal look direction, so the package faces the
		// player who placed it.
		return this.method_9564().method_11657(FACING, context.method_8042().method_10153());
	}

	/**
	 * Rotation and mirroring only remap FACING, so copies of a structure keep the block turned the
	 * right way.
	 */
	public class_2680 method_9598(class_2680 state, class_2470 rotation) {
		return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
	}

	public class_2680 method_9569(class_2680 state, class_2415 mirror) {
		return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
	}

	public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return SHAPE;
	}

	/**
	 * Spectators get a pass result and nothing else happens. On the server a failed deploy sends
	 * an action-bar message: the peaceful text on peaceful difficulty, which release always
	 * refuses, and the blocked text otherwise. The result is success on the client, so the hand
	 * swings, and consume on the server.
	 */
	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (player.method_7325()) {
			return class_1269.field_5811;
		}
		if (world instanceof class_3218 server && !PackagedDrakeTrainingSet.deploy(server, pos)) {
			player.method_7353(
				class_2561.method_43471(
					world.method_8407() == class_1267.field_5801
						? "message.ssc-extras.packaged_drake_training_set.peaceful"
						: "message.ssc-extras.packaged_drake_training_set.blocked"
				),
				true
			);
		}
		return class_1269.method_29236(world.field_9236);
	}

	/**
	 * Only a newly placed block is checked, not a state change of this same block. A package
	 * placed on a powered spot therefore deploys one tick later.
	 */
	public void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 old, boolean notify) {
		if (old.method_27852(this)) {
			return;
		}
		this.schedule(world, pos);
	}

	public void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 source, class_2338 sourcePos, boolean notify) {
		this.schedule(world, pos);
	}

	/**
	 * Deploying is put off by one scheduled tick. It happens only on the server and only while the
	 * position receives redstone power.
	 */
	private void schedule(class_1937 world, class_2338 pos) {
		if (!world.field_9236 && world.method_49803(pos)) {
			world.method_39279(pos, this, 1);
		}
	}

	/**
	 * Power is checked again when the tick runs, because the signal may have stopped during the
	 * delay. A failure here sends no message and leaves the block in place.
	 */
	public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
		if (world.method_49803(pos)) {
			PackagedDrakeTrainingSet.deploy(world, pos);
		}
	}

	/**
	 * Returns false with no effect if the position no longer holds this block or release refuses.
	 * The block is removed only after the mob is in the world, so a package is never used up
	 * without a mob. The yaw comes from the FACING direction.
	 */
	public static boolean deploy(class_3218 world, class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		if (!state.method_27852(BLOCK)) {
			return false;
		}
		if (
			!PackagedDrakeTrainingSet.release(
				world,
				class_243.method_24955(pos).method_1031(0.0, 0.5, 0.0),
				state.method_11654(FACING).method_10144(),
				null
			)
		) {
			return false;
		}
		world.method_8650(pos, false);
		return true;
	}

	/**
	 * Returns false on peaceful difficulty, when the entity type creates nothing, when the spot is
	 * blocked, or when the world rejects the spawn. The mob is added only at the last step, so
	 * every refusal leaves nothing behind. Passing null as source means no entity is excluded from
	 * the overlap check.
	 */
	public static boolean release(class_3218 world, class_243 position, float yaw, class_1297 source) {
		if (world.method_8407() == class_1267.field_5801) {
			return false;
		}
		EnchantedTrainingSetEntity mob = EnchantedTrainingSet.DRAKE_TYPE.method_5883(world);
		if (mob == null) {
			return false;
		}
		mob.method_5808(position.field_1352, position.field_1351, position.field_1350, yaw, 0.0f);
		// The spawn spot must be free of blocks and of non-spectator entities other than the source
		if (!world.method_17892(mob) || !world.method_8333(source, mob.method_5829(), e -> !e.method_7325()).isEmpty()) {
			return false;
		}
		// The mob runs its spawn setup with the local difficulty of its block position before it
		// is added to the world.
		mob.method_5943(world, world.method_8404(mob.method_24515()), class_3730.field_16471, null, null);
		mob.method_5971();
		if (!world.method_8649(mob)) {
			return false;
		}
		// Sound and game event fire only after a successful spawn; the sound plays at volume 1.0
		// and pitch 0.8.
		world.method_8396(null, mob.method_24515(), class_3417.field_15082, class_3419.field_15245, 1.0f, 0.8f);
		world.method_33596(mob, class_5712.field_28738, mob.method_24515());
		return true;
	}
}
