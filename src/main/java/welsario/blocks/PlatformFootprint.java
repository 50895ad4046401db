/*
 * Converts between a platform part's index and its world position using the state's part and
 * facing properties: part maps an index to a position, and corner reverses that for any part. The
 * other methods build on these two. center and surface give the midpoint and standing box, intact
 * and canPlace test every index, and complete and removeOthers place or clear the other parts on
 * the server only.
 */
package welsario.blocks;

/**
 * Footprint helpers for multi-block platforms whose parts are laid out in rows
 * to the right of and behind the stored facing, indexed from the corner part.
 */
public final class PlatformFootprint {
	private final int width;
	private final int depth;
	private final double height;
	/**
	 * Integer property on each part's state holding its index, from 0 at the corner up to size() -
	 * 1.
	 */
	private final net.minecraft.class_2758 part;
	private final net.minecraft.class_2753 facing;

	public PlatformFootprint(int width, int depth, double height, net.minecraft.class_2758 part,
			net.minecraft.class_2753 facing) {
		this.width = width;
		this.depth = depth;
		this.height = height;
		this.part = part;
		this.facing = facing;
	}

	public int size() {
		return width * depth;
	}

	public net.minecraft.class_2350 facing(net.minecraft.class_2680 state) {
		// With no facing property, every state counts as one fixed default direction, so the
		// layout never rotates.
		return facing == null ? net.minecraft.class_2350.field_11043 : state.method_11654(facing);
	}

	public net.minecraft.class_2338 part(net.minecraft.class_2338 corner, net.minecraft.class_2680 state,
			int index) {
		net.minecraft.class_2350 front = facing(state);
		// Indices fill row by row: index % width steps to the right of the front, and index /
		// width steps backward. With width 3, index 4 lands one block right of and one block
		// behind the corner.
		return corner.method_10079(front.method_10170(), index % width)
				.method_10079(front.method_10153(), index / width);
	}

	public net.minecraft.class_2338 corner(net.minecraft.class_2338 pos, net.minecraft.class_2680 state) {
		// Offsets the origin by this part's own index and subtracts that from pos. A width-3 part
		// with index 4 at p gives p minus one right and one back, which is the corner.
		return pos.method_10059(part(net.minecraft.class_2338.field_10980, state, state.method_11654(part)));
	}

	public net.minecraft.class_243 center(net.minecraft.class_2338 corner, net.minecraft.class_2680 state) {
		net.minecraft.class_2350 right = facing(state).method_10170();
		net.minecraft.class_2350 back = facing(state).method_10153();
		// Shifts by half of each span. With width 3 and depth 2, right along +x and back along +z,
		// that is +1 in x, +0.5 in z and height in y.
		return net.minecraft.class_243.method_24955(corner)
				.method_1031(right.method_10148() * (width - 1) * 0.5 + back.method_10148() * (depth - 1) * 0.5,
						height,
						right.method_10165() * (width - 1) * 0.5 + back.method_10165() * (depth - 1) * 0.5);
	}

	public net.minecraft.class_238 surface(net.minecraft.class_2338 corner, net.minecraft.class_2680 state,
			double clearance) {
		// The last index is diagonally opposite the corner, so the min and max of the two cover
		// the footprint for any facing, and the +1 includes the far block's full width.
		net.minecraft.class_2338 far = part(corner, state, size() - 1);
		return new net.minecraft.class_238(Math.min(corner.method_10263(), far.method_10263()),
				corner.method_10264() + height, Math.min(corner.method_10260(), far.method_10260()),
				Math.max(corner.method_10263(), far.method_10263()) + 1,
				corner.method_10264() + height + clearance, Math.max(corner.method_10260(), far.method_10260()) + 1);
	}

	private boolean matches(net.minecraft.class_2680 state, net.minecraft.class_2680 template, int index) {
		return state.method_27852(template.method_26204()) && state.method_11654(part) == index
				&& facing(state) == facing(template);
	}

	public boolean intact(net.minecraft.class_1937 world, net.minecraft.class_2338 corner,
			net.minecraft.class_2680 template) {
		for (int i = 0; i < size(); i++) {
			if (!matches(world.method_8320(part(corner, template, i)), template, i)) {
				return false;
			}
		}
		return true;
	}

	public boolean canPlace(net.minecraft.class_1750 context, net.minecraft.class_2680 state) {
		net.minecraft.class_1937 world = context.method_8045();
		net.minecraft.class_2338 corner = context.method_8037();
		for (int i = 0; i < size(); i++) {
			net.minecraft.class_2338 pos = part(corner, state, i);
			// Each part must lie inside the world border, be replaceable by this placement, and
			// rest on a block with a solid top face; the clicked position is taken as the corner.
			if (!world.method_8621().method_11952(pos) || !world.method_8320(pos).method_26166(context)
					|| !world.method_8320(pos.method_10074()).method_26206(world, pos.method_10074(),
							net.minecraft.class_2350.field_11036)) {
				return false;
			}
		}
		return true;
	}

	/** Places the remaining parts of the footprint whose corner part is at {@code corner}. */
	public void complete(net.minecraft.class_1937 world, net.minecraft.class_2338 corner,
			net.minecraft.class_2680 state) {
		if (world.field_9236) {
			return;
		}
		// Place every part without neighbour updates first, then notify
		// neighbours once the whole platform exists.
		for (int i = 1; i < size(); i++) {
			// Starts at 1 because the corner, index 0, is expected to be placed already; each
			// other part gets its own index through the part property.
			world.method_8652(part(corner, state, i), state.method_11657(part, i), 2);
		}
		for (int i = 0; i < size(); i++) {
			world.method_8408(part(corner, state, i), state.method_26204());
		}
	}

	/** Removes the other parts of the platform the removed part belonged to. */
	public void removeOthers(net.minecraft.class_1937 world, net.minecraft.class_2338 removed,
			net.minecraft.class_2680 state) {
		if (world.field_9236) {
			return;
		}
		net.minecraft.class_2338 corner = corner(removed, state);
		for (int i = 0; i < size(); i++) {
			net.minecraft.class_2338 pos = part(corner, state, i);
			// Only positions still holding a matching part are cleared, so a different block, or
			// another platform, standing in the footprint is left alone.
			if (!pos.equals(removed) && matches(world.method_8320(pos), state, i)) {
				world.method_8650(pos, false);
			}
		}
	}
}
