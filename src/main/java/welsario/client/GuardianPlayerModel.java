/*
 * Player model for the guardian form at a fixed stage. Joints are moved onto the pivots and sizes
 * of that stage's authored mesh, and the mesh does the drawing. Per frame, prepare stores the
 * player and buffers, and animate samples the tail sway. The pose pass then repositions the joints
 * and builds the Motion. Both render paths read that Motion and the posed joints, so they rely on
 * a pose pass having run first. clear drops the per-frame references.
 */
package welsario.client;

import net.minecraft.class_1306;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5605;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import welsario.client.bodymorph.BodyMorphModels;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.petrification.Petrification;
import welsario.items.guardian.GuardianEquipment;

/** The real-model player form with authored plates, visible core and held-item bones. */
public final class GuardianPlayerModel extends AuthoredPlayerModel {
	/**
	 * Selects the GuardianMesh to draw. Stage 3 also draws about 1/15 larger (1.0666667).
	 */
	private final int stage;
	/**
	 * Set by prepare and nulled by clear; petrified and the body render path check it for null
	 * before use.
	 */
	private class_742 player;
	private class_4597 buffers;
	/** This frame's motion state, set afresh on each pose pass. */
	private GuardianMesh.Motion motion;
	/** Tail sway sampled in animateTail and cleared between renders. */
	private FormTailPhysics.Drag tailDrag = FormTailPhysics.Drag.NONE;

	public GuardianPlayerModel(int stage) {
		// The base parts come from the standard player model data with the body-morph parts added,
		// on a 64 by 64 texture.
		super(
			BodyMorphModels.add(
				class_591.method_32028(class_5605.field_27715, false),
				false
			).method_32111().method_32112(64, 64)
		);
		this.stage = stage;
	}

	@Override
	public void prepare(class_742 player, class_4597 buffers) {
		this.player = player;
		this.buffers = buffers;
	}

	@Override
	public void animate(float delta) {
		animateTail(delta);
	}

	@Override
	public float renderScale() {
		return this.stage == 3 ? 1.0666667F : 1.0F;
	}

	/** Samples the tail sway, or resets it while the form is a statue, detached or pose-locked. */
	public void animateTail(float delta) {
		// The tail is only sampled while the form is free to move. Otherwise its history is reset,
		// so a stale sway does not snap in when the form resumes.
		GuardianState state = RuneboundGuardian.state(player);
		if (!state.pedestalSleeping && !state.deactivated && !state.detached && !Petrification.poseLocked(player)) {
			this.tailDrag = FormTailPhysics.sample(player, delta);
		} else {
			// Hold the tail still and drop its position history.
			FormTailPhysics.reset(player);
			this.tailDrag = FormTailPhysics.Drag.NONE;
		}
	}

	@Override
	public void clear() {
		this.player = null;
		this.buffers = null;
		this.tailDrag = FormTailPhysics.Drag.NONE;
	}

	public GuardianMesh mesh() {
		return GuardianMesh.get(this.stage);
	}

	public int stage() {
		return this.stage;
	}

	public class_742 wearer() {
		return this.player;
	}

	public boolean petrified() {
		return this.player != null && Petrification.replaceTexture(this.player);
	}

	/**
	 * Maps the rig's joint names to the model's parts and returns null for any other name. Loops
	 * over PLAYER_JOINTS dereference the result directly, so every name in that list needs a case
	 * here.
	 */
	public class_630 joint(String name) {
		return switch (name) {
			case "bipedBody" -> this.field_3391;
			case "bipedHead" -> this.field_3398;
			case "bipedLeftArm" -> this.field_27433;
			case "bipedRightArm" -> this.field_3401;
			case "bipedLeftLeg" -> this.field_3397;
			case "bipedRightLeg" -> this.field_3392;
			default -> null;
		};
	}

	@Override
	public void method_17087(
		class_742 player,
		float limbAngle,
		float limbDistance,
		float age,
		float yaw,
		float pitch
	) {
		super.method_17087(player, limbAngle, limbDistance, age, yaw, pitch);
		GuardianState state = RuneboundGuardian.state(player);
		boolean statue = state.pedestalSleeping || state.deactivated;
		// A statue holds every joint at zero rotation, whatever the vanilla pose set.
		if (statue) {
			for (String name : GuardianMesh.PLAYER_JOINTS) {
				class_630 part = joint(name);
				part.field_3674 = 0.0F;
				part.field_3675 = 0.0F;
				part.field_3654 = 0.0F;
			}
		}
		// Offsets the vanilla pose gave the body and legs, reapplied on the authored pivots.
		float bodyRise = statue ? 0.0F : (this.field_3391.field_3656 - 0.0F);
		// The offsets are measured from the left leg's default pivot of y 12 and z 0. For example,
		// a leg pivot at y 12.2 gives a drop of 0.2. Both legs later receive these left-leg
		// values.
		float leftLegDrop = statue ? 0.0F : (this.field_3397.field_3656 - 12.0F);
		float leftLegRest = statue ? 0.0F : (this.field_3397.field_3655 - 0.0F);
		// Move every joint onto its authored pivot and scale it to the authored size.
		for (String name : GuardianMesh.PLAYER_JOINTS) {
			class_630 part = joint(name);
			// Authored pivots are in block units, while part pivots are in model pixels, hence the
			// factor 16.
			Vector3f rest = this.mesh().pivot(name).mul(16.0F);
			part.method_2851(rest.x, rest.y, rest.z);
			Vector3f size = this.mesh().size(name);
			// Width divides by the vanilla cube's size in blocks: 0.5 for body and head, 0.25 for
			// limbs. For example, an authored limb width of 0.3 scales the part by 1.2. Only the
			// head gets a height scale here; the body's is set below against 0.75, and limbs stay
			// at 1.
			part.field_37938 = size.x / (name.equals("bipedBody") || name.equals("bipedHead") ? 0.5F : 0.25F);
			part.field_37939 = name.equals("bipedHead") ? size.y / 0.5F : 1.0F;
			part.field_37940 = size.z / (name.equals("bipedHead") ? 0.5F : 0.25F);
		}
		// The vanilla body offset is reapplied after the pivot reset, which would otherwise
		// discard it.
		this.field_3391.field_3656 += bodyRise;
		this.field_3391.field_37939 = this.mesh().size("bipedBody").y / 0.75F;
		for (String name : new String[] { "bipedHead", "bipedLeftArm", "bipedRightArm" }) {
			// Head and arms follow the posed torso, so a leaning chest keeps them attached.
			class_630 part = joint(name);
			// Runs the head and arm pivots through the body's current placement and rotation, in
			// blocks, then scales them back to pixels.
			Vector3f point = posedPoint("bipedBody", this.mesh().pivot(name));
			part.method_2851(point.x * 16.0F, point.y * 16.0F, point.z * 16.0F);
		}
		class_630[] driven = { this.field_3397, this.field_3392 };
		for (class_630 part : driven) {
			part.field_3656 += leftLegDrop;
			part.field_3655 += leftLegRest;
		}
		// The rig pose and body morph run after the pivots are set, and the overlay parts copy
		// afterwards, so the overlays pick up the final transforms.
		TrainerGuardianRig.pose(this, player, limbAngle, limbDistance, statue);
		BodyMorphModels.apply(this, player);
		// Overlay layers follow their base parts.
		this.field_3394.method_17138(this.field_3398);
		this.field_3483.method_17138(this.field_3391);
		this.field_3484.method_17138(this.field_27433);
		this.field_3486.method_17138(this.field_3401);
		this.field_3482.method_17138(this.field_3397);
		this.field_3479.method_17138(this.field_3392);
		FormTailPhysics.Drag drag = this.tailDrag;
		boolean hideHead = DrakeCameraControl.firstPersonBody(player);
		// The first flag is true below stage 3, or when the state has a core id. Flight counts
		// only when the pose is not locked by petrification.
		this.motion =
			new GuardianMesh.Motion(
				this.stage < 3 || state.coreId != null,
				hideHead,
				age,
				limbAngle,
				limbDistance,
				statue,
				drag,
				state.flying() && !Petrification.poseLocked(player)
			);
	}

	/** Place and lean a rig joint as the compiled mesh moves its attached faces. */
	public void transform(class_4587 matrices, String name) {
		// Moves to the part's posed pivot, rotates by its angles in Z-Y-X order, then subtracts
		// the authored rest pivot. Mesh vertices authored in rest space therefore turn around that
		// pivot.
		class_630 part = joint(name);
		Vector3f rest = this.mesh().pivot(name);
		matrices.method_46416(part.field_3657 / 16.0F, part.field_3656 / 16.0F, part.field_3655 / 16.0F);
		matrices.method_22907(new Quaternionf().rotationZYX(part.field_3674, part.field_3675, part.field_3654));
		matrices.method_46416(-rest.x, -rest.y, -rest.z);
	}

	/** Follow the same authored transform that draws a face. */
	public Vector3f posedPoint(String name, Vector3f rest) {
		// Applies the same transform to a fresh matrix stack, so a single authored point can be
		// posed without touching the caller's stack.
		class_4587 local = new class_4587();
		transform(local, name);
		return local.method_23760().method_23761().transformPosition(rest);
	}

	public void method_2803(class_1306 hand, class_4587 matrices) {
		// Move to the authored hand bone for held items.
		boolean leftArm = hand == class_1306.field_6182;
		transform(matrices, leftArm ? "bipedLeftArm" : "bipedRightArm");
		Vector3f point = this.mesh().pivot(leftArm ? "left_hand" : "right_hand");
		// Division binds first, so x shifts by plus or minus 1/16. The y offset nets -0.475 and
		// the z offset nets +0.095 from the authored hand point.
		matrices.method_46416(point.x + (leftArm ? -1 : 1) / 16.0F, point.y + 0.15F - 0.625F, point.z - 0.03F + 0.125F);
	}

	@Override
	public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float r, float g, float b, float a) {
		// A detached core leaves nothing to draw here.
		if (this.player != null && !RuneboundGuardian.state(this.player).detached) {
			GuardianState state = RuneboundGuardian.state(this.player);
			// The glow flag is true below stage 2, or when energy is above zero and the form is
			// not deactivated, because && binds tighter than ||. Weathering shows from 72000
			// weather ticks on. A null part name draws the whole body.
			this.mesh()
				.renderPlayer(
					matrices,
					this.buffers,
					light,
					overlay,
					this,
					this.stage < 2 || state.energy > 0.0 && !state.deactivated,
					state.weatherTicks >= 72000,
					r,
					g,
					b,
					a,
					null,
					GuardianEquipment.visuals(this.player),
					this.motion
				);
		}
	}

	@Override
	public void renderHand(class_4587 matrices, int light, boolean leftArm) {
		// Clears the model's pose flags and swing value and makes every part visible before posing
		// for the first-person hand.
		this.field_3449 = false;
		this.field_3400 = false;
		this.field_3447 = 0.0F;
		method_2805(true);
		// Render only the requested arm, unposed.
		method_17087(this.player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
		class_630 arm = leftArm ? this.field_27433 : this.field_3401;
		arm.field_3674 = 0.0F;
		arm.field_3675 = 0.0F;
		arm.field_3654 = 0.0F;
		GuardianState state = RuneboundGuardian.state(this.player);
		// Passing the arm's joint name limits the mesh to that part, drawn with the default
		// overlay and full white colour.
		this.mesh()
			.renderPlayer(
				matrices,
				this.buffers,
				light,
				class_4608.field_21444,
				this,
				this.stage < 2 || state.energy > 0.0 && !state.deactivated,
				state.weatherTicks >= 72000,
				1.0F,
				1.0F,
				1.0F,
				1.0F,
				leftArm ? "bipedLeftArm" : "bipedRightArm",
				GuardianEquipment.visuals(this.player),
				this.motion
			);
	}
}
