/*
 * Adds four cubeless neck joints under the player model's body and, each frame, shifts the head by
 * rise and forward amounts scaled by neck growth, then poses the joints between the body and head
 * frames. apply first undoes the previous frame's head shift through reset, using the per-model
 * offset map, then recomputes it. Everything returns early when joint 0 is absent. poseJoints and
 * matrices read the joints created in add. renderSurface draws the neck mesh along the joint pose
 * entries, and render draws brace gear with gearMatrices, which can tilt the middle entry to
 * follow the neck in a quadruped stance.
 */
package welsario.client.bodymorph;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5609;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import welsario.client.DrakeCameraControl;
import welsario.client.PetrificationModelPose;
import welsario.entities.player.PlayerStance;
import welsario.entities.player.bodymorph.NeckMorph;
import welsario.items.morph.Stretchers;

public final class NeckDeformation implements BodyMorphDeformation {
	/**
	 * Joint names are this prefix plus 0 to 3; the presence of joint 0 is the test used throughout
	 * for whether the model carries the neck joints.
	 */
	public static final String PREFIX = "ssc_morph_neck_";
	/**
	 * Blend weight from the body frame toward the head frame for each joint: joint 0 stays fully
	 * in the body frame, joint 3 is 82 percent toward the head. The array length also fixes the
	 * joint count.
	 */
	private static final float[] HEAD_INFLUENCE = {0f, 0.28f, 0.58f, 0.82f};
	/**
	 * Head offset last added per model, so reset can subtract exactly what apply added; weak keys
	 * let discarded models drop out.
	 */
	private final Map<class_591<?>, Vector3f> offsets = new WeakHashMap<>();

	@Override
	public void add(class_5609 data, boolean slim) {
		// Joints carry no cubes; their placement is set each frame by poseJoints.
		for (int i = 0; i < HEAD_INFLUENCE.length; i++) {
			data.method_32111().method_32116("body").method_32117(
					PREFIX + i,
					class_5606.method_32108(),
					class_5603.field_27701
			);
		}
	}

	public static float renderAmount(class_1657 player) {
		// Growth passes through PetrificationModelPose.parameter under the neck/growth key, so
		// every caller here sees the same value.
		return PetrificationModelPose.parameter("neck/growth", NeckMorph.amount(player));
	}

	/** True when visible neck stretcher gear is equipped. */
	public static boolean fitted(class_1657 player) {
		return Stretchers.NECK.equipped(player).stream().anyMatch(worn -> Stretchers.NECK.visible(player, worn));
	}

	private static boolean firstPersonHead(class_1657 player) {
		return DrakeCameraControl.firstPersonBody(player);
	}

	/**
	 * Brace gear applies only with the original body and a model that has the neck joints.
	 */
	public static boolean usesBraceRig(class_591<?> model, class_1657 player) {
		return Stretchers.originalBody(player)
				&& model.field_3391.method_41919(PREFIX + "0");
	}

	/** Hidden in first person and while the body or head is hidden. */
	private static boolean attachmentVisible(class_591<?> model, class_1657 player) {
		// Also requires joint 0, so models built without add never show the attachment.
		return !firstPersonHead(player)
				&& model.field_3391.field_3665
				&& model.field_3398.field_3665
				&& model.field_3391.method_41919(PREFIX + "0");
	}

	public static boolean visible(class_591<?> model, class_1657 player) {
		return renderAmount(player) > 0f && attachmentVisible(model, player);
	}

	@Override
	public void reset(class_591<?> model) {
		Vector3f previous = offsets.remove(model);
		if (previous != null) {
			// Subtracting the stored offset restores the head pivot before any new offset is
			// added; the head is then copied into field_3394 again so it matches.
			model.field_3398.field_3657 -= previous.x;
			model.field_3398.field_3656 -= previous.y;
			model.field_3398.field_3655 -= previous.z;
			model.field_3394.method_17138(model.field_3398);
		}
	}

	@Override
	public void apply(class_591<?> model, class_1657 player) {
		// Reset runs first so offsets never accumulate across frames, and a model without joints
		// still gets its head restored before the early return.
		reset(model);
		if (!model.field_3391.method_41919(PREFIX + "0")) {
			return;
		}
		float amount = renderAmount(player);
		boolean braced = usesBraceRig(model, player) && fitted(player);
		for (int i = 0; i < HEAD_INFLUENCE.length; i++) {
			class_630 joint = model.field_3391.method_32086(PREFIX + i);
			joint.method_41923();
			// Joints stay visible for fitted gear even without growth.
			joint.field_3665 = amount > 0f || braced;
			joint.field_37940 = 1f;
			joint.field_37939 = 1f;
			joint.field_37938 = 1f;
		}
		// With no growth and no fitted brace the joints stay hidden and the head keeps its rest
		// position.
		if (amount <= 0f && !braced) {
			return;
		}
		Vector3f offset = new Vector3f(
				0f,
				-NeckMorph.rise(player) * amount,
				-NeckMorph.forward(player) * amount
		);
		float horizontal = PlayerStance.genericQuadruped(player) ? 0f : player.method_6128() ? 1f : player.method_6024(1f);
		// horizontal blends the offset toward a straight drop of 5.2 per unit of amount on y: at 0
		// the rise and forward offset is kept, at 1 it is replaced. For example, amount 1 and
		// horizontal 0.5 gives y halfway between -rise and -5.2 and z at half of -forward.
		offset.lerp(new Vector3f(0f, -5.2f * amount, 0f), horizontal);
		if (horizontal > 0f && amount > 0f) {
			// Head pitch blends from the scaled method_36455 value toward -pi/2 by the same
			// factor, only when there is growth to show.
			model.field_3398.field_3654 = class_3532.method_16439(horizontal, player.method_36455() * 0.017453292f, -((float) Math.PI / 2f));
		}
		model.field_3398.field_3657 += offset.x;
		model.field_3398.field_3656 += offset.y;
		model.field_3398.field_3655 += offset.z;
		// Stored so the next reset subtracts exactly this offset.
		offsets.put(model, offset);
		model.field_3394.method_17138(model.field_3398);
		// Joints are posed after the head has moved, because poseJoints reads the current head
		// transform.
		poseJoints(model, amount);

		for (int i = 0; i < HEAD_INFLUENCE.length; i++) {
			PetrificationModelPose.joint(
					"body_morph/neck_v2/" + i,
					model.field_3391.method_32086(PREFIX + i)
			);
		}
	}

	/** Places each neck joint between the body and head frames by its head influence. */
	public static void poseJoints(class_591<?> model, float amount) {
		// Both frames come from fresh stacks, so the result is relative to the model root and
		// ignores any caller matrices.
		class_4587 pose = new class_4587();
		model.field_3391.method_22703(pose);
		Matrix4f body = new Matrix4f(pose.method_23760().method_23761());
		// The inverse body matrix brings blended positions back into body space, where the joint
		// pivot is set.
		Matrix4f inverse = new Matrix4f(body).invert();
		pose = new class_4587();
		model.field_3398.method_22703(pose);
		Matrix4f head = pose.method_23760().method_23761();
		Quaternionf bodyRotation = new Quaternionf().setFromUnnormalized(body);
		Quaternionf headRotation = new Quaternionf().setFromUnnormalized(head);
		Quaternionf inverseRotation = new Quaternionf(bodyRotation).invert();
		StretcherMeshes.Frame frame = StretcherMeshes.at("neck", amount);
		// Head-frame positions are measured from the neck_4 rest pivot, so the top of the neck
		// meets the head origin.
		Vector3f headRest = frame.pivot("neck_4");
		for (int i = 0; i < HEAD_INFLUENCE.length; i++) {
			class_630 joint = model.field_3391.method_32086(PREFIX + i);
			float along = HEAD_INFLUENCE[i];
			Vector3f rest = frame.pivot("neck_" + i);
			// Each rest pivot is mapped through the body frame and, relative to neck_4, through
			// the head frame, then blended by the joint's weight; joint 0 with weight 0 stays
			// exactly at its body-frame position.
			Vector3f position = body.transformPosition(new Vector3f(rest))
					.lerp(head.transformPosition(new Vector3f(rest).sub(headRest)), along);
			// The body-space position is scaled by 16 before it becomes the joint pivot.
			inverse.transformPosition(position).mul(16f);
			joint.method_2851(position.x, position.y, position.z);
			// The slerped rotation is expressed relative to the body, so joint 0 gets no extra
			// rotation and joint 3 gets most of the head's turn relative to the body.
			Quaternionf rotation = new Quaternionf(inverseRotation)
					.mul(new Quaternionf(bodyRotation).slerp(headRotation, along));
			Vector3f angles = new Matrix4f().rotation(rotation).getEulerAnglesZYX(new Vector3f());
			joint.method_33425(angles.x, angles.y, angles.z);
		}
	}

	/** Pose entries for each neck joint, followed by the head. */
	public static class_4587.class_4665[] matrices(class_591<?> model, class_4587 matrices) {
		// One entry per joint followed by the head, so joints sit at 0 to 3 and the head at 4.
		class_4587.class_4665[] entries = new class_4587.class_4665[HEAD_INFLUENCE.length + 1];
		for (int i = 0; i < HEAD_INFLUENCE.length; i++) {
			matrices.method_22903();
			model.field_3391.method_22703(matrices);
			model.field_3391.method_32086(PREFIX + i).method_22703(matrices);
			entries[i] = matrices.method_23760();
			matrices.method_22909();
		}
		matrices.method_22903();
		model.field_3398.method_22703(matrices);
		entries[HEAD_INFLUENCE.length] = matrices.method_23760();
		matrices.method_22909();
		return entries;
	}

	public static class_4587.class_4665[] gearMatrices(class_591<?> model, class_1657 player, class_4587 matrices) {
		// The stance gives 1 or 0, passed through PetrificationModelPose.parameter under
		// neck/cuff_quad.
		float quad = PetrificationModelPose.parameter("neck/cuff_quad", PlayerStance.genericQuadruped(player) ? 1f : 0f);
		return gearMatrices(model, renderAmount(player), quad, matrices);
	}

	public static class_4587.class_4665[] gearMatrices(class_591<?> model, float amount, float quad, class_4587 matrices) {
		class_4587.class_4665[] entries = matrices(model, matrices);
		// Only exactly zero skips the tilt; any other value applies the full tilt below, since
		// quad is not used further.
		if (quad == 0f) {
			return entries;
		}
		StretcherMeshes.Frame frame = StretcherMeshes.at("neck", amount);
		// Section points on joints 1 and 3 are transformed by their entries to find the neck's
		// direction across the middle joint.
		Vector3f lower = entries[1].method_23761()
				.transformPosition(frame.pivot("neck_section_1").sub(frame.pivot("neck_1")));
		Vector3f upper = entries[3].method_23761()
				.transformPosition(frame.pivot("neck_section_3").sub(frame.pivot("neck_3")));
		// The direction is moved into joint 2's local frame so the cuff normal can be turned onto
		// it there.
		Vector3f direction = new Matrix4f(entries[2].method_23761()).invert()
				.transformDirection(upper.sub(lower));
		// Nearly coincident section points give no usable direction, so the untilted entries are
		// returned.
		if (direction.lengthSquared() < 1.0E-8f) {
			return entries;
		}

		Vector3f center = frame.pivot("cuff_center");
		Vector3f normal = frame.pivot("cuff_normal").sub(center).normalize();
		Quaternionf rotation = new Quaternionf().rotationTo(normal, direction.normalize());
		// The rotation turns about the cuff center measured from the neck_2 pivot, so the cuff
		// turns in place rather than around the joint origin.
		Vector3f pivot = center.sub(frame.pivot("neck_2"));
		class_4587.class_4665 entry = entries[2];
		// Entry 2 is changed in place, and it is the same object returned in the array.
		entry.method_23761().translate(pivot).rotate(rotation).translate(-pivot.x, -pivot.y, -pivot.z);
		entry.method_23762().rotate(rotation);
		return entries;
	}

	/**
	 * Loads the tilted middle cuff frame into the caller's top entry, moves to the cuff center and
	 * turns -y onto the cuff normal. It returns the cuff's extents from the center scaled by 16:
	 * inner side on x, outer top on y, inner front on z.
	 */
	public static Vector3f fitMiddleSupport(class_591<?> model, class_1657 player, class_4587 matrices) {
		StretcherMeshes.Frame frame = StretcherMeshes.at("neck", renderAmount(player));
		class_4587.class_4665 entry = gearMatrices(model, player, matrices)[2];
		matrices.method_23760().method_23761().set(entry.method_23761());
		matrices.method_23760().method_23762().set(entry.method_23762());
		Vector3f center = frame.pivot("cuff_center");
		Vector3f local = new Vector3f(center).sub(frame.pivot("neck_2"));
		matrices.method_46416(local.x, local.y, local.z);
		matrices.method_22907(new Quaternionf().rotationTo(
				new Vector3f(0f, -1f, 0f),
				frame.pivot("cuff_normal").sub(center).normalize()
		));
		return new Vector3f(
				frame.pivot("cuff_inner_side").distance(center),
				frame.pivot("cuff_outer_top").distance(center),
				frame.pivot("cuff_inner_front").distance(center)
		).mul(16f);
	}

	@Override
	public void renderSurface(
			class_591<?> model,
			class_742 player,
			class_4587 matrices,
			class_4588 vertices,
			int light,
			int overlay,
			float red,
			float green,
			float blue,
			float alpha
	) {
		float amount = renderAmount(player);
		// Visibility already requires a positive amount, so the neck mesh is never drawn at zero
		// growth.
		if (!visible(model, player)) {
			return;
		}
		StretcherMeshes.at("neck", amount).emit(
				"neck",
				0,
				matrices,
				matrices(model, matrices),
				vertices,
				light,
				red,
				green,
				blue,
				alpha,
				overlay
		);
	}

	@Override
	public void render(class_591<?> model, class_742 player, class_4587 matrices, class_4597 buffers, int light, float delta, class_2960 skinTexture) {
		float amount = renderAmount(player);
		// Gear skips the growth check, so fitted visible gear is still drawn at zero growth.
		if (usesBraceRig(model, player)
				&& attachmentVisible(model, player)
				&& fitted(player)) {
			StretcherMeshes.at("neck", amount).emit(
					"gear",
					1,
					matrices,
					gearMatrices(model, player, matrices),
					buffers.getBuffer(class_1921.method_23578(StretcherMeshes.MATERIAL)),
					light,
					1f,
					1f,
					1f,
					1f,
					class_4608.field_21444
			);
			return;
		}
	}
}
