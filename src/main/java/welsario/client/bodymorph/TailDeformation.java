/*
 * Adds a five-joint tail chain under the player model's body, then poses it and draws a mesh along
 * it, blended by growth. add nests each joint under the previous one. joints walks that chain back
 * out and returns an empty array when it is missing, which every caller treats as nothing to do.
 * apply sets rest positions and root pitch whenever the model is posed. render then layers sway,
 * walk swing and FormTailPhysics drag on top, records each joint with PetrificationModelPose and
 * emits the mesh using per-joint matrices from poseMatrices.
 */
package welsario.client.bodymorph;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5609;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_922;

import welsario.client.FormTailPhysics;
import welsario.client.PetrificationClient;
import welsario.client.PetrificationModelPose;
import welsario.entities.petrification.Petrification;
import welsario.entities.player.PlayerStance;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.items.morph.Stretchers;

public final class TailDeformation implements BodyMorphDeformation {
	public static final String PREFIX = "ssc_morph_tail_";
	public static final int JOINTS = 5;
	public static final float[] LENGTHS = {3F, 3F, 2.75F, 2.5F, 1.75F};
	public static final float[] WIDTHS = {3F, 2.6F, 2.1F, 1.6F, 1F};
	@Override
	public void add(class_5609 data, boolean slim) {
		var branch = data.method_32111().method_32116("body");
		// Each new child becomes the parent of the next, so the joints form a chain from the body
		// through joint 0 to joint 4.
		for (var i = 0; i < JOINTS; i++) branch = branch.method_32117(PREFIX
			+ i, class_5606.method_32108(), class_5603.field_27701);
	}
	public static float amount(class_1657 player) {
		// Zero unless Stretchers.originalBody holds.
		return Stretchers.originalBody(player) ? BodyMorphs.progress(player, BodyParts.TAIL, Stretchers.TAIL_SHAPE) : 0F;
	}
	public static float renderAmount(class_1657 player) {
		return PetrificationModelPose.parameter("tail/growth", amount(player));
	}
	public static boolean fitted(class_1657 player) {
		return Stretchers.SPINE.equipped(player).stream().anyMatch(worn -> Stretchers.SPINE.visible(player, worn));
	}
	private static float sleepFold(class_1657 player) {
		// Reaches the full fold at growth 0.05; growth 0.02 gives 0.4.
		return class_3532.method_15363(renderAmount(player) * 20F, 0F, 1F);
	}
	/**
	 * Root tail pitch: folds against the body while sleeping, otherwise blends the
	 * stance rest angle towards a lifted pose by the player's lean.
	 */
	private static float rootPitch(class_591<?> model, class_1657 player, float delta) {
		var extend = class_3532.method_15363(renderAmount(player) * 4F, 0F, 1F);
		// While sleeping, the root cancels the body's field_3654 and turns a further 1.885
		// radians, scaled by sleepFold.
		if (player.method_6113()) return sleepFold(player) * (-model.field_3391.field_3654 - 1.8849555F);
		var quad = PlayerStance.genericQuadruped(player);
		var vanilla = quad ? 0F : player.method_6024(delta);
		// Rest angle in degrees, converted by π/180: 20 for quadrupeds, 13 when method_18276
		// holds, else 0.
		var zeroPose = (quad ? 20 : player.method_18276() ? 13 : 0) * 0.017453292F;
		// extend ramps to 1 by growth 0.25. A quadruped has vanilla 0, so at growth 0.1 the result
		// is 0.4 × 0.349 ≈ 0.14.
		return extend * class_3532.method_16439(vanilla, zeroPose, -1.0821042F);
	}
	public static class_630[] joints(class_591<?> model) {
		if (!model.field_3391.method_41919(PREFIX + 0)) return new class_630[0];
		var result = new class_630[JOINTS];
		var parent = model.field_3391;
		// Each lookup starts from the previous joint, following the chain add built.
		for (var i = 0; i < JOINTS; i++) result[i] = parent = parent.method_32086(PREFIX + i);
		return result;
	}
	@Override
	public void apply(class_591<?> model, class_1657 player) {
		var joints = joints(model);
		if (joints.length == 0) return;
		var progress = renderAmount(player);
		// Quadrupeds count as fully horizontal; sleeping forces 0, so poseJoints applies no lying
		// shift.
		var horizontal = PlayerStance.genericQuadruped(player) ? 1F : player.method_6024(1F);
		// poseJoints resets each joint, so root pitch and yaw must be set after it.
		poseJoints(model, progress, player.method_6113() ? 0F : horizontal);
		joints[0].field_3654 = rootPitch(model, player, 1F);
		// While sleeping the root takes a yaw of -π/3 scaled by sleepFold. Otherwise it is
		// counter-tilted against the body's field_3654 in proportion to growth.
		if (player.method_6113()) joints[0].field_3675 = -1.0471976F * sleepFold(player);
		if (!player.method_6113()) FormTailPhysics.counterTilt(joints[0], model.field_3391.field_3654
			* class_3532.method_15363(progress * 4F, 0F, 1F));
	}
	/**
	 * Places each tail joint at its mesh pivot relative to the previous one and, when
	 * horizontal, shifts the root towards its lying position.
	 */
	public static void poseJoints(class_591<?> model, float progress, float horizontal) {
		var joints = joints(model);
		if (joints.length == 0) return;
		var frame = StretcherMeshes.at("tail", progress);
		for (var i = 0; i < JOINTS; i++) {
			var joint = joints[i];
			// Every joint is reset and its flags refreshed on each call; field_3665 is true only
			// while progress is positive.
			joint.method_41923();
			joint.field_3665 = progress > 0F;
			joint.field_37940 = joint.field_37939 = joint.field_37938 = 1F;
			// Pivots are made relative to the parent's pivot, since each joint is nested in the
			// previous one, and scaled by 16 into model units. The root is measured from the body
			// bone.
			var local = frame.pivot("tail_" + i).sub(frame.pivot(i == 0 ? "body" : "tail_" + (i - 1))).mul(16F);
			joint.method_2851(local.x, local.y, local.z);
		}
		if (horizontal > 0F) {
			// Progress 0.1 with horizontal 1 gives extend 0.4, moving the root 40% of the way
			// toward 11.75 and 0.45. At growth 0.25 or more it sits at those values.
			var extend = class_3532.method_15363(progress * 4F, 0F, 1F) * horizontal;
			joints[0].field_3656 = class_3532.method_16439(extend, joints[0].field_3656, 11.75F);
			joints[0].field_3655 = class_3532.method_16439(extend, joints[0].field_3655, 0.45F);
		}
	}
	public static class_4587.class_4665[] poseMatrices(class_630[] joints, class_4587 matrices) {
		var result = new class_4587.class_4665[joints.length];
		// Each joint transform nests in the previous one, so entry i holds joints 0 to i combined
		// on top of the incoming matrices.
		for (var i = 0; i < joints.length; i++) {
			matrices.method_22903();
			joints[i].method_22703(matrices);
			result[i] = matrices.method_23760();
		}
		// All the nested levels are unwound, so the caller's stack depth is unchanged.
		for (var i = 0; i < joints.length; i++) matrices.method_22909();
		return result;
	}
	@Override
	public void render(class_591<?> model, class_742 player, class_4587 matrices,
					   class_4597 buffers, int light, float delta, class_2960 texture) {
		if (!model.field_3391.field_3665) return;
		var progress = renderAmount(player);
		var fixed = fitted(player);
		// With only the spine stretcher fitted, the joints are still posed so its gear can follow
		// them, but the mesh itself is skipped below.
		if (progress <= 0F && !fixed) return;
		var joints = joints(model);
		if (joints.length == 0) return;
		var pose = player.method_6113() || Petrification.poseLocked(player);
		// Sleeping or a locked petrification pose resets the tail physics and zeroes all sway,
		// swing and drag.
		if (pose) FormTailPhysics.reset(player);
		var drag = pose || progress <= 0F ? FormTailPhysics.Drag.NONE : FormTailPhysics.sample(player, delta);
		var age = player.field_6012 + delta;
		var growth = class_3532.method_15363(progress * 4F, 0F, 1F);
		var walk = class_3532.method_15363(player.field_42108.method_48570(delta), 0F, 1F);
		var phase = player.field_42108.method_48572(delta);
		for (var i = 0; i < joints.length; i++) {
			// Runs 0, 0.25, 0.5, 0.75, 1 along the chain and raises the share of drag toward the
			// tip.
			var position = i / (JOINTS - 1F);
			joints[i].field_3674 = 0F;
			// Yaw sums clamped drag, an idle wave that fades as walk rises, and a walk swing; each
			// joint lags the previous one by π/4. For example, drag 1 at joint 2 gives 0.35 + 0.1
			// = 0.45, which is clamped to 0.35.
			joints[i].field_3675 = pose ? 0F : growth * (class_3532.method_15363(drag.horizontal()
				* (i == 0 ? 0.5F : 0.35F + 0.2F * position), -0.35F, 0.35F)
				+ class_3532.method_15374(age / 6F - i * 0.7854F) * 0.05F * (1F - walk)
				+ class_3532.method_15362(phase * 0.6662F - i * 0.7854F) * walk * (i == 0 ? 0.12F : 0.06F));
			if (i == 0 && player.method_6113()) joints[i].field_3675 = -1.0471976F * sleepFold(player);
			// Only the root gets rootPitch. Drag lifts every joint by up to 0.18; drag 1 at the
			// tip gives 0.32, which is clamped to 0.18.
			joints[i].field_3654 = (i == 0 ? rootPitch(model, player, delta) : 0F)
				- (pose ? 0F : growth * class_3532.method_15363(drag.vertical()
				* (0.2F + 0.12F * position), -0.18F, 0.18F));
			if (i == 0 && !player.method_6113()) FormTailPhysics.counterTilt(joints[i],
				model.field_3391.field_3654 * growth);
			// Each joint is recorded under its index once its angles are final.
			PetrificationModelPose.joint("body_morph/tail_v4/" + i, joints[i]);
		}
		if (progress <= 0F) return;
		// Petrification may swap in a different texture for the same mesh.
		var renderedTexture = Petrification.replaceTexture(player) ? PetrificationClient.texture(texture) : texture;
		var consumer = buffers.getBuffer(class_1921.method_23578(renderedTexture));
		var frame = StretcherMeshes.at("tail", progress);
		matrices.method_22903();
		model.field_3391.method_22703(matrices);
		// The body transform is applied first, so the per-joint matrices include it.
		var matrixEntries = poseMatrices(joints, matrices);
		// Texture 0 selects the skin parts, unlike the gear parts drawn by
		// StretcherEquipmentModel.
		for (var i = 0; i < JOINTS; i++) frame.emit("tail_" + i, 0, matrices, matrixEntries, consumer,
			light, 1F, 1F, 1F, 1F, class_922.method_23622(player, 0F));
		matrices.method_22909();
	}
}
