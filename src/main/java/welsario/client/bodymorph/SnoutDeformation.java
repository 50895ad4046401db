/*
 * Grows a jaw joint on the player model's head and hat branches and draws the snout mesh, blended
 * by growth, around them. add creates an empty jaw child on each branch. apply positions and
 * swings that jaw whenever the model is posed. renderSurface then reads the flags and transforms
 * apply set, so apply must run first. Growth comes from amount, passed through
 * PetrificationModelPose.parameter before any mesh frame is looked up.
 */
package welsario.client.bodymorph;

import net.minecraft.class_1657;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5609;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import welsario.client.PetrificationModelPose;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.items.morph.Stretchers;

public final class SnoutDeformation implements BodyMorphDeformation {
	public static final String PREFIX = "ssc_morph_snout_";
	@Override
	public void add(class_5609 data, boolean slim) {
		for (var branch : new String[] {"head", "hat"}) {
			// The jaw has no cuboids of its own and only carries a transform; apply overwrites
			// this pivot from the mesh each time.
			data.method_32111().method_32116(branch).method_32117(PREFIX + "jaw",
				class_5606.method_32108(), class_5603.method_32090(0F, -1F, -4F));
		}
	}
	public static float amount(class_1657 player) {
		// Zero unless Stretchers.originalBody holds, so other body forms never grow a snout.
		return Stretchers.originalBody(player) ? BodyMorphs.progress(player, BodyParts.FACE, Stretchers.SNOUT_SHAPE) : 0F;
	}
	public static float renderAmount(class_1657 player) {
		return PetrificationModelPose.parameter("snout/growth", amount(player));
	}
	/**
	 * The mouth pivot's z is scaled by 16 into model units, the same scaling apply uses for the
	 * jaw pivot.
	 */
	public static float front(class_1657 player) {return StretcherMeshes.at("snout", renderAmount(player)).pivot("mouth").z * 16F;}
	public static boolean fitted(class_1657 player) {
		return Stretchers.SNOUT.equipped(player).stream().anyMatch(worn -> Stretchers.SNOUT.visible(player, worn));
	}
	@Override
	public void apply(class_591<?> model, class_1657 player) {
		// Skips models that add did not extend, since both branches are then looked up by the jaw
		// name.
		if (!model.field_3398.method_41919(PREFIX + "jaw")) return;
		var progress = renderAmount(player);
		var frame = StretcherMeshes.at("snout", progress);
		var fixed = fitted(player);
		for (var branch : new class_630[] {model.field_3398, model.field_3394}) {
			if (progress > 0F) BodyMorphModels.claim(branch);
			var jaw = branch.method_32086(PREFIX + "jaw");
			jaw.method_41923();
			// field_3665 is true only while progress is positive; renderSurface reads it to decide
			// whether to draw the jaw part.
			jaw.field_3665 = progress > 0F;
			jaw.field_37940 = jaw.field_37939 = jaw.field_37938 = 1F;
			var pivot = frame.pivot("jaw").mul(16F);
			jaw.method_2851(pivot.x, pivot.y, pivot.z);
			// The jaw swings only when no snout stretcher is visibly fitted and both player checks
			// hold: 0.07 plus 0.05 times the method_15374 term, all scaled by progress. At
			// progress 0.5 that term's -1..1 span gives angles from 0.01 to 0.06.
			jaw.field_3654 = !fixed && player.method_6115()
				&& player.method_6030().method_19267()
				? progress * (0.07F + 0.05F * class_3532.method_15374(player.method_6048() * 0.8F))
				: 0F;
			// Hat and skin jaws are recorded under separate pose paths.
			PetrificationModelPose.joint("body_morph/snout_v2/" + (branch == model.field_3394
				? "hat/" : "skin/") + "jaw", jaw);
		}
	}
	/// Draws the grown snout surface for the head and hat layers, each with its jaw.
	@Override
	public void renderSurface(class_591<?> model, class_742 player, class_4587 matrices,
							  class_4588 consumer, int light, int overlay,
							  float red, float green, float blue, float alpha) {
		var progress = renderAmount(player);
		// Nothing is drawn at zero growth, even if the model has the jaw.
		if (progress <= 0F || !model.field_3398.method_41919(PREFIX + "jaw")) return;
		var frame = StretcherMeshes.at("snout", progress);
		for (var i = 0; i < 2; i++) {
			var branch = i == 0 ? model.field_3398 : model.field_3394;
			// A branch whose field_3665 is false is skipped together with its jaw.
			if (!branch.field_3665) continue;
			matrices.method_22903();
			branch.method_22703(matrices);
			// Texture -1 emits every part of the bone, whatever its texture index.
			frame.emit(i == 0 ? "head" : "hat", -1, matrices, null, consumer, light,
				red, green, blue, alpha, overlay);
			// The jaw transform is applied on top of the branch transform, so the jaw part follows
			// the head; its own method_22903/method_22909 pair keeps it from leaking into the next
			// branch.
			var jaw = branch.method_32086(PREFIX + "jaw");
			if (jaw.field_3665) {
				matrices.method_22903();
				jaw.method_22703(matrices);
				frame.emit(i == 0 ? "jaw" : "hat_jaw", -1, matrices, null, consumer, light,
					red, green, blue, alpha, overlay);
				matrices.method_22909();
			}
			matrices.method_22909();
		}
	}
}
