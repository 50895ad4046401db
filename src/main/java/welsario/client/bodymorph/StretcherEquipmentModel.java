/*
 * Draws the stretcher gear meshes in the shared morph material texture, reusing growth frames from
 * StretcherMeshes and posed joints from the deformations. snout places the gear bone under the
 * head transform. tail draws the body bone, then a rod on each side aimed from its pivot to a
 * point carried by the first tail joint, then each tail segment nested in its joint chain. The
 * tail joints must already be posed for the frame.
 */
package welsario.client.bodymorph;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class StretcherEquipmentModel {
	private static void draw(StretcherMeshes.Frame frame, String bone, class_4587 matrices, class_4588 consumer, int light) {
		// Texture 1 selects only the gear parts of a bone, drawn untinted with a fixed overlay.
		frame.emit(bone, 1, matrices, null, consumer, light, 1F, 1F, 1F, 1F, class_4608.field_21444);
	}
	public void snout(class_591<?> model, class_1657 player, class_4587 matrices, class_4597 buffers, int light) {
		snout(model.field_3398, SnoutDeformation.renderAmount(player), matrices, buffers, light);
	}
	public void snout(class_630 head, float amount, class_4587 matrices, class_4597 buffers, int light) {
		var frame = StretcherMeshes.at("snout", amount);
		matrices.method_22903();
		head.method_22703(matrices);
		draw(frame, "gear", matrices, buffers.getBuffer(class_1921.method_23578(StretcherMeshes.MATERIAL)), light);
		matrices.method_22909();
	}
	public void spine(class_591<?> model, class_1657 player, class_4587 matrices, class_4597 buffers, int light) {
		tail(model.field_3391, TailDeformation.joints(model), TailDeformation.renderAmount(player), matrices, buffers, light);
	}
	public void tail(class_630 body, class_630[] joints, float amount, class_4587 matrices, class_4597 buffers, int light) {
		var frame = StretcherMeshes.at("tail", amount);
		// A model without tail joints draws nothing.
		if (joints.length == 0) return;
		var consumer = buffers.getBuffer(class_1921.method_23578(StretcherMeshes.MATERIAL));
		matrices.method_22903();
		body.method_22703(matrices);
		draw(frame, "body", matrices, consumer, light);
		// A fresh stack holding only the first joint's transform, so the rod end lands in the
		// body's local space, where the rod origins already are.
		var rodPose = new class_4587();
		joints[0].method_22703(rodPose);
		for (var side : new String[] {"left", "right"}) {
			var origin = frame.pivot("rod_" + side);
			// The rod end is taken relative to the tail_0 pivot, so that joint's transform moves
			// it as if it hung from that joint.
			var target = frame.pivot("rod_end_" + side).sub(frame.pivot("tail_0"));
			rodPose.method_23760().method_23761().transformPosition(target);
			var delta = new Vector3f(target).sub(origin);
			var length = delta.length();
			// A rod of near-zero length is skipped instead of being divided by zero.
			if (length < 1.0e-6F) continue;
			matrices.method_22903();
			matrices.method_46416(origin.x, origin.y, origin.z);
			// Rotates +Y onto the rod direction and stretches Y by the rod length, so the rod part
			// spans origin to target. For example, a delta of (0, 2, 0) keeps the axis and doubles
			// the Y scale.
			matrices.method_22907(new Quaternionf().rotationTo(new Vector3f(0F, 1F, 0F), delta.div(length)));
			matrices.method_22905(1F, length, 1F);
			draw(frame, "rod_" + side, matrices, consumer, light);
			matrices.method_22909();
		}
		// Skinning matrices for all joints are gathered with the body transform already applied,
		// before any segment is drawn.
		var matrixEntries = TailDeformation.poseMatrices(joints, matrices);
		for (var joint = 0; joint < joints.length; joint++) {
			matrices.method_22903();
			// Each joint transform stacks on the previous one without a method_22909, so segment i
			// inherits all earlier joints. The loop after this one unwinds them, and the final
			// call removes the body transform.
			joints[joint].method_22703(matrices);
			frame.emit("tail_" + joint, 1, matrices, matrixEntries, consumer,
				light, 1F, 1F, 1F, 1F, class_4608.field_21444);
		}
		for (var i = 0; i < joints.length; i++) matrices.method_22909();
		matrices.method_22909();
	}
}
