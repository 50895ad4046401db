/*
 * Fits cuffs and a collar to a drake golem model and draws whichever of them an equipment bitmask
 * selects. The constructor measures each target bone's mesh once and stores a Fit with its
 * placement and scale, keyed by joint name. `render`, `hand` and `fitCollar` all end in the
 * seven-argument `render`, which places one ornament on its joint and draws it.
 */
package welsario.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class DrakeGolemRestraints
{
	/**
	 * center is a point on the line from joint to end; rotation turns local +Y onto that bone
	 * direction; xScale and zScale stretch the ornament's inner radius to the bone's measured
	 * half-widths.
	 */
	private record Fit(String joint, String mesh, Vector3f center, Quaternionf rotation, float xScale, float zScale)
	{
	}

	/**
	 * Insertion order is left cuffs, right cuffs, then neck; the joint-name key is how `hand` and
	 * `fitCollar` find their fit.
	 */
	private final Map<String, Fit> fits = new LinkedHashMap<>();

	public DrakeGolemRestraints(final DrakeGolemPlayerModel model)
	{
		for (final String side: List.of("left", "right")) {
			// `along` sets where the ornament sits: 0.68 puts the wrist cuff 68% of the way from
			// forearm to paw; `inner` is the ornament mesh's own inner half-width.
			add(model, side + "_forearm", side + "_front_paw", 0.68F, "display/wrist", 0.134F);
			add(model, side + "_hock", side + "_hind_paw", 0.5F, "display/ankle", 0.154F);
		}
		add(model, "neck", "bipedHead", 0.8F, "display/collar", 0.254F);
	}

	private void add(final DrakeGolemPlayerModel model, final String joint, final String end, final float along,
			final String mesh, final float inner)
	{
		final Vector3f start = model.rest(joint);
		final Vector3f last = model.rest(end);
		final Vector3f center = new Vector3f(start).lerp(last, along);
		// The inverse is applied to every vertex below so that the bone runs along y and its
		// cross-section lies in x and z.
		final Quaternionf rotation = new Quaternionf().rotationTo(new Vector3f(0, 1, 0),
				new Vector3f(last).sub(start).normalize());
		final Quaternionf inverse = new Quaternionf(rotation).conjugate();
		float halfX = 0;
		float halfZ = 0;
		// Measure the bone's cross-section at three slices around the fit point; each quad is 4 vertices of 8 floats.
		for (final RiggedMesh.Part part: model.mesh().bones.get(joint).parts()) {
			final float[] vertices = part.vertices();
			for (int quad = 0; quad < vertices.length; quad += 32) {
				for (int edge = 0; edge < 4; edge++) {
					final int a = quad + edge * 8;
					// The modulo wraps edge 3 back to vertex 0, so the closing side of each quad
					// is tested too.
					final int b = quad + ((edge + 1) % 4) * 8;
					final Vector3f from = new Vector3f(vertices[a], vertices[a + 1], vertices[a + 2]).sub(center)
							.rotate(inverse);
					final Vector3f to = new Vector3f(vertices[b], vertices[b + 1], vertices[b + 2]).sub(center)
							.rotate(inverse);
					for (final float plane: new float[] { -0.055F, 0, 0.055F }) {
						// Edges that do not cross the slice, or that lie almost flat in it, are
						// skipped; this keeps the division on the next line away from zero.
						if ((from.y - plane) * (to.y - plane) > 0 || Math.abs(to.y - from.y) < 1.0E-5F) continue;
						// For from.y = -0.1, to.y = 0.1 and plane 0, the fraction is 0.5, the
						// edge's midpoint.
						final Vector3f point = new Vector3f(from).lerp(to, (plane - from.y) / (to.y - from.y));
						halfX = Math.max(halfX, Math.abs(point.x));
						halfZ = Math.max(halfZ, Math.abs(point.z));
					}
				}
			}
		}
		if (halfX == 0 || halfZ == 0) throw new IllegalStateException("Missing ornament fit surface " + joint);
		// The 0.012 gap keeps the ornament off the surface: a wrist halfX of 0.122 gives (0.122 +
		// 0.012) / 0.134 = 1.0, so the wrist mesh is used at its own size.
		fits.put(joint, new Fit(joint, mesh, center, rotation, (halfX + 0.012F) / inner,
				(halfZ + 0.012F) / inner));
	}

	public void render(final DrakeGolemPlayerModel model, final int equipment, final class_4587 matrices,
			final class_4597 buffers, final int light)
	{
		for (final Fit fit: fits.values()) {
			// Equipment bits: 1 = fore cuffs, 2 = hind cuffs, 4 = collar.
			final int flag = fit.joint.equals("neck") ? 4: fit.joint.endsWith("forearm") ? 1: 2;
			if ((equipment & flag) != 0) render(model, fit, matrices, buffers, light);
		}
	}

	public void hand(final DrakeGolemPlayerModel model, final boolean left, final int equipment,
			final class_4587 matrices, final class_4597 buffers, final int light)
	{
		// Only the fore cuff of the chosen side is drawn here, and only when bit 1 is set.
		if ((equipment & 1) != 0) render(model, fits.get(left ? "left_forearm": "right_forearm"), matrices, buffers,
				light);
	}

	private void render(final DrakeGolemPlayerModel model, final Fit fit, final class_4587 matrices,
			final class_4597 buffers, final int light)
	{
		render(model, fit, matrices, buffers, light, 1, 1);
	}

	public void fitCollar(final DrakeGolemPlayerModel model, final float ticks, final class_4587 matrices,
			final class_4597 buffers, final int light)
	{
		final float slide = FarmFittingPose.fittingSlide(ticks * 0.6F);
		render(model, fits.get("neck"), matrices, buffers, light, slide, FarmFittingPose.fittingClosure(slide));
	}

	private void render(final DrakeGolemPlayerModel model, final Fit fit, final class_4587 matrices,
			final class_4597 buffers, final int light, final float slide, final float closure)
	{
		matrices.method_22903();
		model.transform(matrices, fit.joint);
		// When slide is 1 this offset is zero, as in the plain overload; when slide is 0 the
		// collar sits 0.12 lower and 0.85 further along z.
		matrices.method_46416(0, -0.12F * (1 - slide), -0.85F * (1 - slide));
		matrices.method_46416(fit.center.x, fit.center.y, fit.center.z);
		matrices.method_22907(fit.rotation);
		// closure 1 leaves the ring at its fitted size, and closure 0 widens it in x and z by 65%.
		final float opening = 1 + 0.65F * (1 - closure);
		matrices.method_22905(fit.xScale * opening, 1, fit.zScale * opening);
		// Because this comes after the rotation, the 0.045 shift runs along the bone axis.
		matrices.method_22904(0, -0.045, 0);
		GuardianAdornmentMesh.render(fit.mesh, matrices, buffers, light);
		matrices.method_22909();
	}
}
