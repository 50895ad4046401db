/*
 * A feature layer that draws worn hypno goggles fitted to the head. It returns early when the head
 * part is hidden, the player is invisible or spectating, the drake camera is in first person, or
 * no goggles are worn. Drake and guardian models move to their head bone and fit the goggles to
 * skull bounds, which are computed once and cached by identity. Any other model fits by the player
 * head, which also yields a forward offset.
 */
package welsario.client;

import java.util.IdentityHashMap;

import net.minecraft.class_1007;
import net.minecraft.class_1799;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.joml.Vector3f;

import welsario.items.goggles.HypnoGoggles;

/** Draws worn hypno goggles fitted to the wearer's head. */
public final class HypnoGogglesFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
	/** Cached skull bounds per model or mesh. */
	private final IdentityHashMap<Object, Vector3f[]> skulls = new IdentityHashMap<>();

	public HypnoGogglesFeatureRenderer(class_1007 renderer) {
		super(renderer);
	}

	@Override
	public void method_4199(
		class_4587 matrices,
		class_4597 buffers,
		int light,
		class_742 player,
		float limbAngle,
		float limbDistance,
		float delta,
		float age,
		float yaw,
		float pitch
	) {
		class_591<class_742> model = method_17165();
		// Skip hidden heads, invisible or spectating players and a first-person drake.
		if (
			!model.field_3398.field_3665 ||
			player.method_5767() ||
			player.method_7325() ||
			DrakeCameraControl.firstPersonDrake(player)
		) {
			return;
		}
		// An empty stack means no goggles are worn, so nothing is drawn.
		class_1799 eyes = HypnoGoggles.worn(player, true);
		if (eyes.method_7960()) return;
		matrices.method_22903();
		float forward = 0.0F;
		// Bounds come from the head bone's parts at indices 1 and 2 (subList(1, 3)). They are
		// cached per drake model instance.
		if (model instanceof DrakeGolemPlayerModel golem) {
			// Fit to the head bone's skull parts.
			Vector3f[] skull =
				skulls.computeIfAbsent(
					golem,
					ignored ->
						RiggedMesh.bounds(
							golem
								.mesh()
								.bones.get("bipedHead")
								.parts()
								.subList(1, 3)
						)
				);
			golem.transform(matrices, "bipedHead");
			HypnoGogglesModel.fitSkull(matrices, skull[0], skull[1]);
		} else if (model instanceof GuardianPlayerModel guardian) {
			// Guardian meshes provide their own skull bounds.
			Vector3f[] skull = skulls.computeIfAbsent(
				guardian.mesh(),
				ignored -> guardian.mesh().skullBounds()
			);
			guardian.transform(matrices, "bipedHead");
			HypnoGogglesModel.fitSkull(matrices, skull[0], skull[1]);
		} else {
			forward = HypnoGogglesModel.fitPlayerHead(matrices, model, player);
		}
		// forward stays 0 for both fitted-skull cases; only the player-head fit sets it.
		HypnoGogglesModel.render(matrices, buffers, light, eyes, forward);
		matrices.method_22909();
	}
}
