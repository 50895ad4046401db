package net.onixary.shapeShifterCurseFabric.render.form_render;

import net.minecraft.class_1007;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

// Stand-in for Shape Shifter Curse's IModelAnimationSystem (what poses a form model); not SSC's code, only what ssc-extras uses.
// A form render runs beforeRender, processAnimation (the pose), the draw, afterRender and finishRender.
public interface IModelAnimationSystem {
	void beforeRender(FormRenderer renderer, FormModel model, class_1007 formRenderer, class_1657 player, class_4587 matrices, class_4597 vertexConsumers,
			int light, float animationProgress, float animationSpeed, float tickProgress, float ageInTicks, float relativeHeadYaw, float headPitch);

	void processAnimation(FormRenderer renderer, FormModel model, class_1007 formRenderer, class_1657 player, float animationProgress, float animationSpeed,
			float tickProgress, float ageInTicks, float relativeHeadYaw, float headPitch);

	void afterRender(FormRenderer renderer, FormModel model, class_1007 formRenderer, class_1657 player, class_4587 matrices, class_4597 vertexConsumers,
			int light, float animationProgress, float animationSpeed, float tickProgress, float ageInTicks, float relativeHeadYaw, float headPitch);

	void finishRender(FormRenderer renderer, FormModel model, class_1007 formRenderer, class_1657 player, class_4587 matrices, class_4597 vertexConsumers,
			int light, float animationProgress, float animationSpeed, float tickProgress, float ageInTicks, float relativeHeadYaw, float headPitch);
}
