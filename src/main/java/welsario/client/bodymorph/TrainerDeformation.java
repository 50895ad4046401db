/*
 * Delegates both the model-part setup and the per-pose adjustment of this body morph to
 * TrainerLimbModel, adding no behaviour of its own.
 */
package welsario.client.bodymorph;

import net.minecraft.class_1657;
import net.minecraft.class_5609;
import net.minecraft.class_591;

import welsario.client.TrainerLimbModel;

public final class TrainerDeformation implements BodyMorphDeformation {
	@Override
	public void add(class_5609 data, boolean slim) {
		TrainerLimbModel.add(data, slim);
	}
	@Override
	public void apply(class_591<?> model, class_1657 player) {
		TrainerLimbModel.apply(model, player);
	}
}
