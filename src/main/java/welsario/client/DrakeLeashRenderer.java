/*
 * Draws a leash from each player who has a holder to that holder, once the world's entities have
 * been rendered. For each player, the register hook finds the holder, moves the matrices to a
 * point three quarters of the way up the player relative to the camera, and calls `line`. `line`
 * builds a sagging strip of 25 vertex pairs by calling `segment` once forward and once in reverse,
 * with light blended between the two ends.
 */
package welsario.client;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_765;

import org.joml.Matrix4f;

import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.drakes.DrakeLeashing;

public final class DrakeLeashRenderer
{
	private DrakeLeashRenderer()
	{
	}

	public static void register()
	{
		WorldRenderEvents.AFTER_ENTITIES.register((final WorldRenderContext context) -> {
			// Without a consumer provider there is nothing to draw into, so the whole pass is
			// skipped.
			if (context.consumers() == null) return;
			for (final class_742 player: context.world().method_18456()) {
				class_1297 holder = DrakeLeashing.holder(player);
				if (holder == null) {
					// During the ritual's final tick the guide is shown holding the leash.
					final GuardianState state = RuneboundGuardian.state(player);
					if (state.ritualTicks == 1 && state.ritualGuideId != 0)
						holder = context.world().method_8469(state.ritualGuideId);
				}
				if (holder == null) continue;
				final float tick = context.tickDelta();
				final class_243 start = player.method_30950(tick).method_1031(0, player.method_17682() * 0.75, 0);
				final class_4587 matrices = context.matrixStack();
				matrices.method_22903();
				final class_243 relative = start.method_1020(context.camera().method_19326());
				matrices.method_22904(relative.field_1352, relative.field_1351, relative.field_1350);
				line(context.world(), matrices, context.consumers(), start, holder.method_30951(tick));
				matrices.method_22909();
			}
		});
	}

	public static void line(final class_1937 world, final class_4587 matrices, final class_4597 buffers,
			final class_243 start, final class_243 end)
	{
		final class_4588 buffer = buffers.getBuffer(class_1921.method_23587());
		final class_243 delta = end.method_1020(start);
		final float x = (float) delta.field_1352;
		final float y = (float) delta.field_1351;
		final float z = (float) delta.field_1350;
		// Dividing by the horizontal length gives the side vector (z·width, x·width) a length of
		// 0.0125 at right angles to the leash: at a horizontal distance of 4, width is 0.003125.
		// The 0.001 floor keeps a straight-up leash from dividing by zero.
		final float width = 0.0125F / Math.max(0.001F, class_3532.method_15355(x * x + z * z));
		final class_2338 from = class_2338.method_49638(start);
		final class_2338 to = class_2338.method_49638(end);
		// Block and sky light are sampled only at the two end positions and blended per segment
		// inside `segment`.
		final int blockFrom = world.method_8314(class_1944.field_9282, from);
		final int blockTo = world.method_8314(class_1944.field_9282, to);
		final int skyFrom = world.method_8314(class_1944.field_9284, from);
		final int skyTo = world.method_8314(class_1944.field_9284, to);
		final int segments = 24;
		// Both passes use the same points with the vertical offset swapped, so the two strips
		// cross and give the leash some depth.
		for (int i = 0; i <= segments; i++)
			segment(buffer, matrices.method_23760().method_23761(), x, y, z, z * width, x * width, i, false, blockFrom,
					blockTo, skyFrom, skyTo);
		for (int i = segments; i >= 0; i--)
			segment(buffer, matrices.method_23760().method_23761(), x, y, z, z * width, x * width, i, true, blockFrom,
					blockTo, skyFrom, skyTo);
	}

	private static void segment(final class_4588 buffer, final Matrix4f matrix, final float x, final float y,
			final float z, final float sideX, final float sideZ, final int i, final boolean reverse,
			final int blockFrom, final int blockTo, final int skyFrom, final int skyTo)
	{
		// The divisor 24 must equal `segments` in `line`, otherwise t would not run from 0 to 1.
		final float t = i / 24F;
		final int light = class_765.method_23687(class_3532.method_48781(t, blockFrom, blockTo),
				class_3532.method_48781(t, skyFrom, skyTo));
		// Alternate shading between segments for the striped leash look.
		final float shade = i % 2 == (reverse ? 1: 0) ? 0.7F: 1;
		// Sag curve: for y = 2 at t = 0.5 the height is 0.5, flat near the player; for y = -2 it
		// is -2 + 2·0.25 = -1.5, flat near the holder.
		final float height = y > 0 ? y * t * t: y - y * (1 - t) * (1 - t);
		// In the forward pass the first vertex is raised 0.025; in the reverse pass the second one
		// is.
		final float offset = reverse ? 0: 0.025F;
		buffer.method_22918(matrix, x * t - sideX, height + offset, z * t + sideZ).method_22915(0.5F * shade,
				0.4F * shade, 0.3F * shade, 1).method_22916(light).method_1344();
		buffer.method_22918(matrix, x * t + sideX, height + 0.025F - offset, z * t - sideZ).method_22915(0.5F * shade,
				0.4F * shade, 0.3F * shade, 1).method_22916(light).method_1344();
	}
}
