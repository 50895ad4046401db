/*
 * Draws the mold's bands, side rods and foot on a limb, working inside the limb part's transform.
 * With jointed limbs, a band sits on the upper and lower joints, and side rails run through the
 * joint pivots down to the paw, where the foot is drawn. Straight limbs use a StraightMold fit for
 * the x offset, band heights, ankle height and foot pitch. Every push is matched by a pop, so the
 * caller's stack comes back unchanged.
 */
package welsario.client;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Vector3f;

/**
 * Shared mold geometry for a limb: bands, side rods and a foot, either following the
 * trainer limb joints or laid out along a straight limb.
 */
public final class TrainerEquipmentModel {
	private final TrainerMoldModel mold = new TrainerMoldModel();

	/**
	 * Draws the mold with no sleeve offset and unit scale.
	 */
	public void limb(class_4587 m, class_4597 b, int light, class_630 part, boolean hand,
		boolean left, boolean jointed, boolean grounded, boolean quadruped
	) {
		limb(m, b, light, part, hand, left, jointed, grounded, quadruped, 0F, 1F);
	}

	/** Draws the mold shifted down the limb by the offset and scaled sideways by the given factor. */
	public void limb(class_4587 m, class_4597 b, int light, class_630 part, boolean hand,
		boolean left, boolean jointed, boolean grounded, boolean quadruped, float sleeveOffset, float scale
	) {
		m.method_22903();
		part.method_22703(m);
		// The offset is in pixels and is converted to model units. The scale applies only to x and
		// z, so the limb's length is kept.
		m.method_46416(0F, sleeveOffset / 16F, 0F);
		m.method_22905(scale, 1F, scale);
		if (jointed) {
			// The rail clearance is 2.62 pixels, widened by the largest x scale among upper, lower
			// and pastern. A scale of 1.5 gives 3.93.
			float clearance = 2.62F;
			for (String name : new String[] { "upper", "lower", "pastern" })
				clearance = Math.max(clearance, 2.62F * TrainerLimbModel.joint(part, name).field_37938);
			for (String name : new String[] { "upper", "lower" }) {
				class_630 joint = TrainerLimbModel.joint(part, name);
				float anchor = name.equals("upper") ? 2F : 2.6F;
				m.method_22903();
				joint.method_22703(m);
				m.method_46416(0F, anchor / 16F, 0F);
				mold.fittedBand(m, b, light, 4.7F, 4.7F, joint.field_37939);
				m.method_22909();
				for (int side : new int[] { -1, 1 }) {
					// At the band's height, each side joins the band edge 2.49 pixels out to the
					// rail at the clearance distance.
					Vector3f band = TrainerLimbModel.localPoint(joint, side * 2.49F, anchor, 0F);
					Vector3f rail = new Vector3f(joint.field_3657 + side * clearance, band.y, band.z);
					mold.rod(m, b, light, band, rail);
				}
			}
			for (int side : new int[] { -1, 1 }) {
				class_630 upper = TrainerLimbModel.joint(part, "upper");
				// Each rail starts at the upper band height and links the lower, pastern and paw
				// pivots, then turns in to 2.42 pixels beside the paw.
				Vector3f previousRail = TrainerLimbModel.localPoint(upper, 0F, 2F, 0F);
				previousRail.x += side * clearance;
				for (String name : new String[] { "lower", "pastern", "paw" }) {
					class_630 joint = TrainerLimbModel.joint(part, name);
					Vector3f rail = new Vector3f(joint.field_3657 + side * clearance, joint.field_3656, joint.field_3655);
					mold.rod(m, b, light, previousRail, rail);
					previousRail = rail;
				}
				Vector3f pawOuter = TrainerLimbModel.localPoint(TrainerLimbModel.joint(part, "paw"),
					side * 2.42F, 0F, 0F);
				mold.rod(m, b, light, previousRail, pawOuter);
			}
			m.method_22903();
			TrainerLimbModel.joint(part, "paw").method_22703(m);
			mold.foot(m, b, light);
			m.method_22909();
		} else {
			TrainerLimbModel.StraightMold fit = TrainerLimbModel.straightMold(part, hand, left, grounded, quadruped);
			// Band heights differ for hands (1.5 and 6.3) and for legs (3.5 and 7.7). Both are
			// shifted sideways by the fit's x.
			float x = fit.x(), first = hand ? 1.5F : 3.5F, second = hand ? 6.3F : 7.7F;
			float groundY = fit.ankle();
			for (float y : new float[] { first, second }) {
				m.method_22903();
				m.method_46416(x / 16F, y / 16F, 0F);
				mold.fittedBand(m, b, light, 4.7F, 4.7F, 1F);
				m.method_22909();
				for (int side : new int[] { -1, 1 })
					mold.rod(m, b, light, new Vector3f(x + side * 2.49F, y, 0F),
						new Vector3f(x + side * 2.62F, y, 0F));
			}
			for (int side : new int[] { -1, 1 }) {
				Vector3f ankle = new Vector3f(x + side * 2.62F, groundY, 0F);
				mold.rod(m, b, light, new Vector3f(x + side * 2.62F, first, 0F), ankle);
				mold.rod(m, b, light, ankle, new Vector3f(x + side * 2.42F, groundY, 0F));
			}
			// This translate and rotate are not popped here, so the foot is drawn at the ankle and
			// the outer pop at the end of the method undoes them.
			m.method_46416(x / 16F, groundY / 16F, 0F);
			m.method_22907(class_7833.field_40714.rotation(fit.pitch()));
			mold.foot(m, b, light);
		}
		m.method_22909();
	}
}
