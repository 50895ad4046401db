/*
 * Builds each frame's joint rotations for a four-legged golem model from an entity's state. Three
 * public entry points (player, resident worker, guardian shell) each gather their own inputs and
 * forward them to the private pose method. That method fills a fresh map from bone name to
 * rotation: a two-bone solve per leg, neck and head from DrakeGolemRig.look, the jaw and six tail
 * segments. It then hands the map and the body drop to the model's applyPose.
 */
package welsario.client;

import java.util.Map;

import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_742;

import org.joml.Vector3f;

import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.petrification.Petrification;

public final class DrakeGolemAnimation {
	private DrakeGolemAnimation() {}

	/** Wraps an angle in radians into [-π, π). */
	private static float wrap(float radians) {
		return net.minecraft.class_3532.method_15393(radians * 57.295776F) * 0.017453292F;
	}

	/** 플레이어/레지던트/가디언 쉘 진입점이 같은 몸짓을 쓴다. */
	public static void pose(DrakeGolemPlayerModel model, class_742 player, float limbSwing, float limbSwingAmount,
							float ageInTicks, float yawDegrees, float pitchDegrees, float partialTick, float attackTime) {
		DrakeGolemBody body = DrakeGolemBody.get(player);
		boolean locked = Petrification.poseLocked(player); // 석화 중 관절은 석상의 포즈에 고정
		boolean resting = player.method_41328(class_4050.field_18078) || body != null && body.resting();
		boolean sneaking = player.method_18276();
		boolean gliding = !player.method_24828() || player.method_5681();
		pose(model, player, limbSwing, limbSwingAmount, ageInTicks, yawDegrees, pitchDegrees, attackTime,
				locked, resting, sneaking, gliding);
	}

	public static void resident(DrakeGolemPlayerModel model, welsario.entities.golem.DrakeWorkerEntity entity,
								float partialTick) {
		// Yaw is the wrapped difference between two partial-tick-interpolated angles. Residents
		// never attack, lock or sneak, so attackTime is 0 and those flags are false.
		pose(model, entity,
				entity.field_42108.method_48572(partialTick), entity.field_42108.method_48570(partialTick),
				entity.field_6012 + partialTick,
				class_3532.method_15393(class_3532.method_17821(partialTick, entity.field_6259, entity.field_6241)
						- class_3532.method_17821(partialTick, entity.field_6220, entity.field_6283)),
				entity.method_5695(partialTick), 0.0F, false, entity.resting(), false, !entity.method_24828());
	}

	public static void shell(DrakeGolemPlayerModel model, welsario.entities.guardian.GuardianShellEntity entity,
							 float partialTick) {
		// Shells are always locked, which zeroes stride and mouth and flattens the tail. Passing
		// zero swing and zero yaw and pitch keeps the legs and head at their neutral targets.
		pose(model, entity, 0.0F, 0.0F, entity.field_6012 + partialTick, 0.0F, 0.0F, 0.0F,
				true, entity.drakeResting(), false, false); // 쉘은 정면 응시 + 정지
	}

	private static void pose(DrakeGolemPlayerModel model, net.minecraft.class_1309 player, float limbSwing,
			float limbSwingAmount, float ageInTicks, float yawDegrees, float pitchDegrees, float attackTime,
			boolean locked, boolean resting, boolean sneaking, boolean gliding) {
		java.util.HashMap<String, Vector3f> rotations = new java.util.HashMap<String, Vector3f>();
		// A stride of 0 leaves every leg on its rest target with no swing. It also stills the
		// tail's gait term.
		float stride = locked || resting ? 0.0F : net.minecraft.class_3532.method_15363(limbSwingAmount * 1.5F, 0.0F, 1.0F);
		// Lowers every foot target relative to its shoulder or hip by 0.25 when resting and 0.125
		// when sneaking.
		float drop = resting ? 0.25F : sneaking ? 0.125F : 0.0F;

		// 다리 IK는 매 프레임 새로 푼다.
		float phase = limbSwing * 0.6662F;
		for (int side = 0; side < 2; ++side) {
			String sideLower = side == 0 ? "left" : "right";
			String sideTitle = side == 0 ? "Left" : "Right";
			for (boolean front : new boolean[]{true, false}) {
				// Right legs are offset by π and hind legs by π again. Left-front and right-hind
				// therefore share phase g, as do right-front and left-hind, giving a diagonal
				// gait.
				float g = phase + (side == 0 ? 0.0F : 3.1415927F) + (front ? 0.0F : 3.1415927F);
				float strike = 0.94F * net.minecraft.class_3532.method_15362(g) + 0.06F * net.minecraft.class_3532.method_15362(3.0F * g);
				float carry = Math.max(0.0F, net.minecraft.class_3532.method_15374(g));
				float forward = strike * (sneaking ? 0.19F : 0.25F) * stride;
				float compliance = carry * carry * (sneaking ? 0.11F : 0.16F) * stride;
				// Riding adds 0.18 and being airborne adds 0.1, on top of the gait term.
				if (!locked && !resting && (gliding || player.method_5765())) compliance += player.method_5765() ? 0.18F : 0.1F;
				// Only the right front leg reacts to an attack. At attackTime 0.5, arc is 1,
				// adding 0.1 to compliance and pulling the paw back 0.12; at 0 and 1 the arc is 0.
				if (front && side == 1 && attackTime > 0.0F && !locked) {
					float arc = (float) Math.sin(Math.PI * attackTime);
					compliance += arc * 0.1F;
					forward -= arc * 0.12F;
				}
				// Bend is -1 for front legs and +1 for hind legs, so elbows and hocks fold in
				// opposite directions.
				solve(model, rotations, "biped" + sideTitle + (front ? "Arm" : "Leg"),
						sideLower + (front ? "_forearm" : "_hind_shin"), sideLower + (front ? "_front_paw" : "_hock"),
						-compliance, forward, drop, front ? -1 : 1);
			}
		}

		welsario.entities.golem.DrakeGolemRig.Look look = welsario.entities.golem.DrakeGolemRig.look(yawDegrees, pitchDegrees, sneaking, resting);
		rotations.put("neck", look.neck());
		rotations.put("bipedHead", look.head());

		// While using an item or attacking, 0.065·(1−cos(age·π/6)) swings the jaw between 0 and
		// 0.13 over a 12-tick period.
		float mouth = !locked && !resting && (player.method_6115() || attackTime > 0.0F)
				? 0.065F * (1.0F - net.minecraft.class_3532.method_15362(ageInTicks * 3.1415927F / 6.0F)) : 0.0F;
		rotations.put("jaw", new Vector3f(mouth, 0.0F, 0.0F));

		welsario.client.FormTailPhysics.Drag drag = model.tailDrag();
		// The breath phase shifts by 0.75 per segment and the gait phase by 0.45, so each wave
		// travels down the tail. Segment 0 weighs gait and drag more heavily.
		for (int i = 0; i < 6; ++i) {
			float breath = net.minecraft.class_3532.method_15374(ageInTicks / 6.0F - i * 0.75F) * 0.035F;
			float gait = net.minecraft.class_3532.method_15374(phase - i * 0.45F) * stride * (i == 0 ? 0.075F : 0.025F);
			float side = breath + gait + drag.horizontal() * (i == 0 ? 0.22F : 0.12F);
			float slope = -drag.vertical() * (i == 0 ? 0.14F : 0.055F);
			rotations.put("tail_" + i, locked || resting ? new Vector3f() : new Vector3f(slope, side, 0.0F));
		}
		model.applyPose(rotations, drop);
	}

	private static void solve(DrakeGolemPlayerModel m, Map<String, Vector3f> overrides, String torso, String middle,
							  String end, float up, float reach, float drop, int bend) {
		Vector3f a = m.rest(torso), b = m.rest(middle), c = m.rest(end);
		Vector3f d1 = new Vector3f(b).sub(a), d2 = new Vector3f(c).sub(b);
		// Foot target in the y-z plane, taken relative to the torso joint's rest position.
		float ty = c.y + up - a.y - drop;
		float tz = c.z + reach - a.z;
		double l1 = Math.hypot(d1.y, d1.z), l2 = Math.hypot(d2.y, d2.z);
		// Law of cosines for the middle joint. With l1 = l2 = 1, a target at distance 2 gives
		// ratio 1 and elbow 0 (straight), and a target at √2 gives ratio 0 and elbow ±π/2.
		double ratio = (ty * ty + tz * tz - l1 * l1 - l2 * l2) / (2.0D * l1 * l2);
		double elbow = bend * Math.acos(net.minecraft.class_3532.method_15350(ratio, -1.0D, 1.0D));
		double aim = Math.atan2(tz, ty);
		double lift = Math.atan2(l2 * Math.sin(elbow), l1 + l2 * Math.cos(elbow));
		// Subtracting the first bone's rest direction turns the absolute aim into a rotation
		// relative to rest.
		float rotTorso = wrap((float) (aim - lift - Math.atan2(d1.z, d1.y)));
		float rest = wrap((float) (Math.atan2(d2.z, d2.y) - Math.atan2(d1.z, d1.y)));
		float rotMiddle = wrap((float) elbow - rest);
		overrides.put(torso, new Vector3f(rotTorso, 0, 0));
		overrides.put(middle, new Vector3f(rotMiddle, 0, 0));
		// The end joint counter-rotates by the chain's total, so paw and hock keep their rest
		// orientation.
		overrides.put(end, new Vector3f(-rotTorso - rotMiddle, 0, 0));
	}
}
