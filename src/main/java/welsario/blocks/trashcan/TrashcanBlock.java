/*
 * Trashcan block: its outline, model rendering, block entity creation and ticking, opening the
 * menu on use, and dropping its contents when removed. Only server worlds get a ticker, so all
 * processing in TrashcanEntity.tick runs on the server.
 */
package welsario.blocks.trashcan;

import net.minecraft.class_1264;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

public final class TrashcanBlock extends class_2237 {
	/**
	 * Union of seven boxes in sixteenths of a block: body, base, rim, lid, and a handle made of
	 * two posts joined by a bar.
	 */
	private static final class_265 SHAPE = class_259.method_17786(
		class_2248.method_9541(2.0, 2.0, 2.0, 14.0, 12.0, 14.0),
		class_2248.method_9541(1.5, 0.0, 1.5, 14.5, 2.0, 14.5),
		class_2248.method_9541(1.0, 12.0, 1.0, 15.0, 13.0, 15.0),
		class_2248.method_9541(1.5, 13.0, 1.5, 14.5, 14.0, 14.5),
		class_2248.method_9541(5.0, 14.0, 7.0, 6.0, 15.0, 9.0),
		class_2248.method_9541(10.0, 14.0, 7.0, 11.0, 15.0, 9.0),
		class_2248.method_9541(5.0, 15.0, 7.0, 11.0, 16.0, 9.0)
	);

	public TrashcanBlock(class_4970.class_2251 settings) {
		super(settings);
	}

	public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
		return SHAPE;
	}

	/**
	 * Needed because the parent class otherwise draws no model for the block.
	 */
	public class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new TrashcanEntity(pos, state);
	}

	/**
	 * Client worlds get no ticker. The type check returns a ticker only when the requested type is
	 * the trashcan's entity type.
	 */
	public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
		return world.field_9236
			? null
			: (
				method_31618(
					type,
					Trashcan.ENTITY,
					(blockWorld, blockPos, blockState, blockEntity) -> TrashcanEntity.tick(blockWorld, blockPos, blockState, blockEntity)
				)
			);
	}

	/**
	 * The menu opens only on the server, and only when the trashcan's block entity is present. The
	 * client still reports success, so the hand swings.
	 */
	public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
		if (!world.field_9236 && world.method_8321(pos) instanceof TrashcanEntity trashcan) {
			player.method_17355(trashcan);
		}
		return class_1269.method_29236(world.field_9236);
	}

	/**
	 * Contents drop only when the block turns into a different block, not on a state change of the
	 * same block. Comparators are updated before the parent removes the block entity.
	 */
	public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 next, boolean moved) {
		if (!state.method_27852(next.method_26204()) && world.method_8321(pos) instanceof TrashcanEntity trashcan) {
			class_1264.method_5451(world, pos, trashcan);
			world.method_8455(pos, this);
		}
		super.method_9536(state, world, pos, next, moved);
	}
}
