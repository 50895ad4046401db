/*
 * Adds a group of thin pad cubes, a palm and three toes, under each arm and leg of the player
 * model, and each frame shows and scales them from the player's resolved paw pad anatomy. apply
 * walks four limb roots, using the same position to index BodyParts.PADS and BodyParts.PAWS. A
 * limb's pads are hidden unless the pad is present, not inherited, has the PawPads shape and the
 * native form does not own that limb. Trainer limb pads reuse the same sizing and tint, with
 * configure dividing out the parent's scale. Growth is clamped to 0 to 1 before it drives size and
 * tint.
 */
package welsario.client.bodymorph;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_591;
import net.minecraft.class_630;

import welsario.client.TrainerLimbModel;
import welsario.entities.petrification.Petrification;
import welsario.entities.player.bodymorph.BodyAnatomy;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.PawPads;

public final class PawPadDeformation implements BodyMorphDeformation {
	private static final String ROOT = "ssc_magic_pads";
	/**
	 * Child names created in add and looked up in apply, so they must match the addSurface names.
	 */
	public static final List<String> SURFACES = List.of("palm", "toe0", "toe1", "toe2");

	public static void addSurface(
			class_5610 parent,
			String name,
			int u,
			int v,
			float x,
			float y,
			float z,
			float width,
			float height,
			float depth
	) {
		// The cube is centered on x and z at its pivot and spans y from 0 to height, so scaling
		// keeps it centered on the pivot.
		parent.method_32117(
				name,
				class_5606.method_32108()
						.method_32101(u, v)
						.method_32097(-width / 2f, 0f, -depth / 2f, width, height, depth),
				class_5603.method_32090(x, y, z)
		);
	}

	/**
	 * Toe pads are narrower and sit further forward than palm pads; both shift the texture offset
	 * by 4 and 9.
	 */
	public static void addTrained(class_5610 parent, int u, int v, boolean toe) {
		parent.method_32117(
				"ssc_trainer_pad",
				class_5606.method_32108()
						.method_32101(u + 4, v + 9)
						.method_32097(
								toe ? -0.42f : -1.25f,
								0f,
								toe ? -0.70f : -1.35f,
								toe ? 0.84f : 2.5f,
								toe ? 0.16f : 0.18f,
								toe ? 1.40f : 2.5f
						),
				class_5603.method_32090(0f, toe ? 1.7f : 1.8f, toe ? -1.5f : 0f)
		);
	}

	@Override
	public void add(class_5609 data, boolean slim) {
		// Indexes 0 and 1 are arms, 2 and 3 legs, and even ones are left; for example i 3 is
		// right_leg with u 0 and v 16.
		for (int i = 0; i < 4; i++) {
			boolean arm = i < 2;
			boolean left = i % 2 == 0;
			String name = (left ? "left" : "right") + (arm ? "_arm" : "_leg");
			int u = arm ? (left ? 32 : 40) : (left ? 16 : 0);
			int v = left ? 48 : 16;
			// Arm pads shift sideways by 1, or 0.5 on the slim model, while leg pads stay
			// centered.
			float x = arm ? (left ? 1f : -1f) * (slim ? 0.5f : 1f) : 0f;
			class_5610 pads = data.method_32111().method_32116(name).method_32117(
					ROOT,
					class_5606.method_32108(),
					class_5603.method_32090(x, arm ? 9.999f : 11.999f, 0f)
			);
			addSurface(pads, "palm", u + 4, v + 9, 0f, 0f, 0.775f, 2.10f, 0.06f, 1.85f);
			for (int toe = 0; toe < 3; toe++) {
				// Toes start at -0.875 and are spaced 0.87 apart, giving x of -0.875, -0.005 and
				// 0.865.
				addSurface(pads, "toe" + toe, u + 4, v + 9, -0.875f + toe * 0.87f, 0f, -1.10f, 0.75f, 0.06f, 1.10f);
			}
		}
	}

	@Override
	public void apply(class_591<?> model, class_1657 player) {
		Map<class_2960, BodyAnatomy.View> anatomy = BodyAnatomy.resolve(player);
		// i indexes these roots, BodyParts.PADS and BodyParts.PAWS alike.
		class_630[] roots = {model.field_27433, model.field_3401, model.field_3397, model.field_3392};
		for (int i = 0; i < roots.length; i++) {
			class_630 root = roots[i];
			BodyAnatomy.View view = anatomy.get(BodyParts.PADS.get(i));
			BodyMorphState.Appearance appearance = BodyPartMaterials.appearance(player, view.definition().id());
			// A pose-locked player always gets the NATURAL appearance.
			if (Petrification.poseLocked(player)) {
				appearance = BodyMorphState.Appearance.NATURAL;
			}
			if (root.method_41919(ROOT)) {
				class_630 part = root.method_32086(ROOT);
				part.field_3665 = view.present()
						&& !view.inherited()
						&& view.shape().equals(PawPads.SHAPE)
						// Hidden where the native model owns the limb.
						&& !NativeBodySurfaces.ownsLimb(player, BodyParts.PAWS.get(i));
				float growth = view.growth();
				// The group's scale is reset to 1 so only each surface's own growth-based scale
				// applies.
				part.method_41923();
				part.field_37940 = 1f;
				part.field_37939 = 1f;
				part.field_37938 = 1f;
				for (String name : SURFACES) {
					class_630 pad = part.method_32086(name);
					configureSurface(pad, 1f, 1f, 1f, growth);
					surface(pad, appearance, growth);
				}
			}
			if (root.method_41919("ssc_trainer_paw")) {
				class_630 paw = TrainerLimbModel.joint(root, "paw");
				// The trainer paw pad is wider and deeper than the toe pads.
				configure(paw, 1.10f, 1.15f, view.growth(), appearance);
				for (int toe = 0; toe < 3; toe++) {
					configure(TrainerLimbModel.joint(root, "toe" + toe), 1f, 1f, view.growth(), appearance);
				}
			}
		}
	}

	private static void surface(class_630 pad, BodyMorphState.Appearance appearance, float progress) {
		// Every pad part is cast to BodyMorphModels.Surface, so each one must implement it.
		BodyMorphModels.Surface surface = (BodyMorphModels.Surface) pad;
		surface.welsaRio$appearance(appearance);
		surface.welsaRio$padTint(tint(progress));
	}

	public static float tint(float progress) {
		// Tint falls linearly from 0.98 at no growth to 0.72 at full growth; progress 0.5 gives
		// 0.85.
		return class_3532.method_16439(class_3532.method_15363(progress, 0f, 1f), 0.98f, 0.72f);
	}

	public static void configureSurface(
			class_630 pad,
			float width,
			float height,
			float depth,
			float progress
	) {
		float amount = class_3532.method_15363(progress, 0f, 1f);
		// Footprint grows from half to full size while height grows from 0.04 to 1; at progress
		// 0.5 footprint is 0.75 and the height factor 0.52.
		float footprint = class_3532.method_16439(amount, 0.50f, 1f);
		pad.field_37938 = width * footprint;
		pad.field_37940 = depth * footprint;
		pad.field_37939 = height * class_3532.method_16439(amount, 0.04f, 1f);
	}

	public static void configure(class_630 parent, float width, float depth, float progress, BodyMorphState.Appearance appearance) {
		// Parts without a trainer pad child are left unchanged.
		if (!parent.method_41919("ssc_trainer_pad")) {
			return;
		}
		class_630 pad = parent.method_32086("ssc_trainer_pad");
		// Dividing by the parent's scale cancels it: a parent scaled 2 on x with width 1.10 gives
		// the pad 0.55 locally and 1.10 in effect.
		configureSurface(
				pad,
				width / parent.field_37938,
				1f / parent.field_37939,
				depth / parent.field_37940,
				progress
		);
		surface(pad, appearance, progress);
	}
}
