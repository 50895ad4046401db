/*
 * Fits armor onto trainer limb rigs in two ways. The bind method hands the body's trainer legs to
 * the armor's leg parts through Part, so those parts can call renderLeg and draw shell meshes
 * fitted to the rig. The fit method moves and rescales GeckoLib armor bones to follow the snout
 * deformation, trainer limbs and guardian model joints. SURFACES caches, for each armor part, a
 * cuboid source mesh plus two lazily fitted shells for each rig. All of these maps are weak-keyed.
 * Call bind before the armor parts render, so each part sees the current rig or a null that clears
 * it.
 */
package welsario.client;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.util.RenderUtils;

import welsario.client.bodymorph.SnoutDeformation;
import welsario.client.bodymorph.StretcherMeshes;
import welsario.entities.player.PlayerStance;

public final class TrainerArmorFit {
	private TrainerArmorFit() {}

	/** Armor model parts that can be bound to a trainer limb rig and rendered against it. */
	public interface Part {
		/**
		 * Receives the body limb to fit against, or null to stop fitting. bind passes true for the
		 * second argument when the slot is field_6166, and renderLeg uses that value to choose the
		 * foot shell.
		 */
		void welsaRio$armorRig(class_630 rig, boolean leg);

		boolean welsaRio$renderArmor(class_4587 matrices, class_4588 vertices, int light, int overlay,
			float red, float green, float blue, float alpha);
	}

	/**
	 * Per-armor-part cache. The source mesh is built once from the armor's cuboids. The bodies map
	 * is keyed by the rig limb and holds a leg shell at index 0 and a foot shell at index 1.
	 */
	private static final class Surfaces {
		final RiggedMesh.Part source;
		final Map<class_630, TrainerArmorShell[]> bodies = new WeakHashMap<>();

		Surfaces(class_630 armor) { source = RiggedMesh.cuboids(armor); }
	}

	private static final Map<class_630, Surfaces> SURFACES = new WeakHashMap<>();

	/** Points the armor's leg parts at the body's trainer legs while those are shown, otherwise clears them. */
	public static void bind(class_572<?> armor, class_572<?> body, class_1304 slot) {
		// The rig is bound only when all of these hold: the body is a class_591 but not an
		// AuthoredPlayerModel; the slot is one of the two leg slots; the left leg has an
		// "ssc_trainer_upper" child; and that upper joint's field_3665 flag is set. In every other
		// case both parts receive null.
		boolean feral = body instanceof class_591 && !(body instanceof AuthoredPlayerModel)
			&& (slot == class_1304.field_6172 || slot == class_1304.field_6166)
			&& body.field_3397.method_41919("ssc_trainer_upper")
			&& TrainerLimbModel.joint(body.field_3397, "upper").field_3665;
		((Part) armor.field_3397).welsaRio$armorRig(feral ? body.field_3397 : null, slot == class_1304.field_6166);
		((Part) armor.field_3392).welsaRio$armorRig(feral ? body.field_3392 : null, slot == class_1304.field_6166);
	}
	public static void renderLeg(class_630 part, class_630 rig, boolean foot, class_4587 matrices,
		class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha
	) {
		// Nothing is drawn, and no cache entry is created, while field_38456 is set on the part.
		if (part.field_38456) return;
		Surfaces surfaces = SURFACES.computeIfAbsent(part, Surfaces::new);
		// The shell is fitted at most once per armor part, rig limb and leg/foot kind. Later calls
		// reuse it from the cache.
		TrainerArmorShell[] shells = surfaces.bodies.computeIfAbsent(rig, body -> new TrainerArmorShell[2]);
		int index = foot ? 1 : 0;
		if (shells[index] == null) shells[index] = TrainerArmorShell.fit(surfaces.source, rig, foot);
		// Push before applying the rig transform and pop after, so the shell's rig-space vertices
		// do not leave the transform on the caller's stack.
		matrices.method_22903();
		rig.method_22703(matrices);
		shells[index].render(rig, matrices, vertices, light, overlay, red, green, blue, alpha);
		matrices.method_22909();
	}

	/**
	 * Each slot check below runs on its own, so a single call can adjust bones in more than one
	 * block. Bones are only repositioned and rescaled here.
	 */
	public static void fit(class_1657 player, class_591<?> model, GeoArmorRenderer<?> bones, class_1304 slot) {
		// For the head slot, the bone follows the snout deformation. Each scale comes from the
		// skull extent times twice the head part's own scale. For example, skull pivots with x at
		// -0.25 and 0.25 give an x factor of 0.5 × 2 = 1, times the head's x scale.
		if (slot == class_1304.field_6169 && !(model instanceof AuthoredPlayerModel) && SnoutDeformation.renderAmount(player) > 0F) {
			StretcherMeshes.Frame skull = StretcherMeshes.at("snout", SnoutDeformation.renderAmount(player));
			Vector3f front = skull.pivot("skull_min"), back = skull.pivot("skull_max");
			ArmorRigTransform.scale(bones.getHeadBone(),
				model.field_3398.field_37938 * (back.x - front.x) * 2F,
				model.field_3398.field_37939 * -front.y * 2F,
				model.field_3398.field_37940 * (back.z - front.z) * 2F);
			// The skull's mid-depth point is taken in head-local space and carried through the
			// head part's transform into model space. The head bone is then placed there.
			class_4587 pose = new class_4587();
			model.field_3398.method_22703(pose);
			Vector3f center = new Vector3f(0F, 0F, (front.z + back.z) / 2F);
			pose.method_23760().method_23761().transformPosition(center);
			ArmorRigTransform.position(bones.getHeadBone(), center, 0F, 0F);
		}
		boolean quadruped = PlayerStance.quadrupedal(player);
		if (slot == class_1304.field_6172 && !(model instanceof AuthoredPlayerModel) && TrainerLimbModel.active(player, false)) {
			for (boolean left : new boolean[] { true, false }) {
				class_630 limb = left ? model.field_3397 : model.field_3392, upper = TrainerLimbModel.joint(limb, "upper");
				GeoBone base = left ? bones.getLeftLegBone() : bones.getRightLegBone();
				// A throwaway part copies the limb's transform and adds the upper joint's
				// field_3654 angle. The leg bone is then given the combined rotation.
				class_630 skeleton = new class_630(List.of(), Map.of());
				skeleton.method_17138(limb);
				skeleton.field_3654 += upper.field_3654;
				if (base != null) RenderUtils.matchModelPartRot(skeleton, base);
				ArmorRigTransform.position(base, TrainerLimbModel.point(limb, "upper"),
					left ? 2F : -2F, 12F);
				// The y scale is cut to 4/7. With unit limb and joint scales the result is (1,
				// 0.571, 1).
				ArmorRigTransform.scale(base, limb.field_37938 * upper.field_37938, limb.field_37939 * upper.field_37939 * 4F / 7F,
					limb.field_37940 * upper.field_37940);
			}
		}
		// Guardian models are adjusted only when the player is quadrupedal or trainer limbs are
		// active. Exactly one of the three slot branches below applies.
		if (model instanceof GuardianPlayerModel guardian && (quadruped || TrainerLimbModel.active(player, false))) {
			// For a quadrupedal guardian below stage 3, only the head's x scale is carried over to
			// the helmet.
			if (slot == class_1304.field_6169 && quadruped && guardian.stage() < 3) {
				ArmorRigTransform.scale(bones.getHeadBone(), guardian.field_3398.field_37938, 1F, 1F);
			} else if (slot == class_1304.field_6174 && quadruped) {
				for (boolean left : new boolean[] { true, false }) {
					String joint = left ? "bipedLeftArm" : "bipedRightArm";
					GeoBone armor = left ? bones.getLeftArmBone() : bones.getRightArmBone();
					Vector3f wrist = guardian.mesh().pivot(left ? "left_forearm" : "right_forearm");
					wrist = TrainerGuardianRig.map(guardian, player, joint, wrist).add(left ? -0.08F : 0.08F, -0.07F, 0.04F);
					ArmorRigTransform.position(armor, guardian.posedPoint(joint, wrist), left ? 5F : -5F, 2F);
					ArmorRigTransform.scale(armor, 1.15F, 0.65F, 1.25F);
				}
			} else if (slot == class_1304.field_6172) {
				for (boolean left : new boolean[] { true, false }) {
					String base = left ? "bipedLeftLeg" : "bipedRightLeg";
					class_630 limb = guardian.joint(base);
					GeoBone armor = left ? bones.getLeftLegBone() : bones.getRightLegBone();
					Vector3f ankle = guardian.mesh().pivot(base).add(left ? -0.025F : 0.025F, 0F, -0.1F);
					ankle = TrainerGuardianRig.map(guardian, player, base, ankle);
					// The knee is the first frame joint of the leg. The hip is the leg's own mesh
					// pivot. Both are mapped into the player's pose.
					Vector3f knee = TrainerGuardianRig.map(guardian, player, base, TrainerGuardianRig.frameJoints(guardian, base)[0]);
					Vector3f hip = TrainerGuardianRig.map(guardian, player, base, guardian.mesh().pivot(base));
					class_630 orientation = new class_630(List.of(), Map.of());
					orientation.method_17138(limb);
					// The leg is pitched along the hip-to-knee direction in the z/y plane. For
					// example, a knee 0.1 further in z and 0.1 further in y gives atan2(0.1, 0.1)
					// = π/4.
					orientation.field_3654 += (float) Math.atan2(knee.z - hip.z, knee.y - hip.y);
					if (armor != null) RenderUtils.matchModelPartRot(orientation, armor);
					ArmorRigTransform.position(armor, guardian.posedPoint(base, ankle), left ? 2F : -2F, 12F);
					ArmorRigTransform.scale(armor, 1.1F, 0.68F, 1.15F);
				}
			}
		}
		// The feet slot applies to active trainer limbs, or to a guardian that is quadrupedal.
		if (slot == class_1304.field_6166 && (TrainerLimbModel.active(player, false)
			|| model instanceof GuardianPlayerModel && PlayerStance.quadrupedal(player))) {
			for (boolean left : new boolean[] { true, false }) {
				class_630 limb = left ? model.field_3397 : model.field_3392;
				GeoBone boot = left ? bones.getLeftBootBone() : bones.getRightBootBone();
				Vector3f paw = TrainerLimbModel.point(limb, "paw");
				if (model instanceof GuardianPlayerModel guardian) {
					String base = left ? "bipedLeftLeg" : "bipedRightLeg";
					paw = TrainerGuardianRig.map(guardian, player, base,
						guardian.mesh().pivot(left ? "left_foot" : "right_foot"));
					// The guardian's foot pivot is lowered by 0.62 after mapping and before
					// posing.
					paw.y -= 0.62F;
					paw = guardian.posedPoint(base, paw);
				} else {
					class_630 joint = TrainerLimbModel.joint(limb, "paw");
					// The point is taken at the paw joint pivot lowered by 9.92 in the limb's
					// local frame. It is then divided by 16 to turn pixels into model units.
					paw = TrainerLimbModel.localPoint(limb, joint.field_3657, joint.field_3656 - 9.92F, joint.field_3655).div(16F);
				}
				ArmorRigTransform.position(boot, paw, left ? 2F : -2F, 12F);
				// Guardian boots widen by 0.1 per stage, so stage 2 gives 1.2. Other models use
				// the limb's x and z scale times 1.1.
				if (model instanceof GuardianPlayerModel guardian)
					ArmorRigTransform.scale(boot, 1F + guardian.stage() * 0.1F, 1F, 1F);
				else ArmorRigTransform.scale(boot, limb.field_37938 * 1.1F, 1F, limb.field_37940 * 1.1F);
			}
			return;
		}
	}
}
