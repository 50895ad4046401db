package net.onixary.shapeShifterCurseFabric.render.form_render;

// Stand-in for Shape Shifter Curse's FormRenderFeature; not SSC's code, only what ssc-extras uses.
// Draws a player's form (the renderers of FormRenderUtils for its form). Part A, before the vanilla model draws,
// hides the vanilla parts the form's models hide; the feature (render) draws each form model, posed by its animation
// system, with its emissive texture over it; part B, after the player's render, draws the forms' overlay textures over
// the vanilla model. In first person the two parts run around the arm.

import net.minecraft.class_1007;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class FormRenderFeature extends class_3887<class_742, class_591<class_742>> {
	private static final int FULL_BRIGHT = 15728880;
	private final class_1007 renderer;

	public FormRenderFeature(class_1007 renderer) {
		super(renderer);
		this.renderer = renderer;
	}

	private static boolean slim(class_742 player) {
		return player.method_3121().equals("slim");
	}

	public static void rM_PartA(class_1007 original_renderer, class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		class_591<class_742> model = original_renderer.method_4038();
		for (FormRenderer form : FormRenderUtils.getPlayerAllFormRenderer(player)) {
			FormModel formModel = form.realModel;
			formModel.entity = player;
			if (formModel.Hidden_Body) model.field_3391.field_3665 = model.field_3483.field_3665 = false;
			if (formModel.Hidden_LeftArm) model.field_27433.field_3665 = model.field_3484.field_3665 = false;
			if (formModel.Hidden_RightArm) model.field_3401.field_3665 = model.field_3486.field_3665 = false;
			if (formModel.Hidden_LeftLeg) model.field_3397.field_3665 = model.field_3482.field_3665 = false;
			if (formModel.Hidden_RightLeg) model.field_3392.field_3665 = model.field_3479.field_3665 = false;
		}
	}

	public static void rM_PartB(class_1007 original_renderer, class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		for (FormRenderer form : FormRenderUtils.getPlayerAllFormRenderer(player)) {
			form.realModel.entity = player;
			class_2960 overlay = form.realModel.getOverlayTextureResource(slim(player));
			if (overlay != null) {
				original_renderer.method_4038().method_2828(matrices, vertexConsumers.getBuffer(class_1921.method_23580(overlay)), light, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
			}
			class_2960 emissive = form.realModel.getEmissiveTextureResource(slim(player));
			if (emissive != null) {
				original_renderer.method_4038().method_2828(matrices, vertexConsumers.getBuffer(class_1921.method_23026(emissive)), FULL_BRIGHT, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
			}
		}
	}

	public static void rFPM_PartA(class_1007 original_renderer, class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, class_630 arm, class_630 sleeve) {
		boolean left = arm == original_renderer.method_4038().field_27433;
		for (FormRenderer form : FormRenderUtils.getPlayerAllFormRenderer(player)) {
			if (left ? form.realModel.Hidden_LeftArm : form.realModel.Hidden_RightArm) arm.field_3665 = sleeve.field_3665 = false;
		}
	}

	public static void rFPM_PartB(class_1007 original_renderer, class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, class_630 arm, class_630 sleeve) {
		for (FormRenderer form : FormRenderUtils.getPlayerAllFormRenderer(player)) {
			form.realModel.entity = player;
			class_2960 overlay = form.realModel.getOverlayTextureResource(slim(player));
			if (overlay != null) arm.method_22698(matrices, vertexConsumers.getBuffer(class_1921.method_23580(overlay)), light, class_4608.field_21444);
		}
	}

	public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, float limbAngle, float limbDistance, float tickDelta,
			float animationProgress, float headYaw, float headPitch) {
		for (FormRenderer form : FormRenderUtils.getPlayerAllFormRenderer(player)) {
			this.render(form, player, matrices, vertexConsumers, light, limbAngle, limbDistance, tickDelta, headYaw, headPitch);
		}
	}

	// One form model: posed by its animation system (its clock is the animatable's tick), drawn in its texture, then
	// its full-bright texture, each pass followed by the renderer's layers
	public void render(FormRenderer form, class_742 player, class_4587 matrices, class_4597 vertexConsumers, int light, float limbAngle, float limbDistance,
			float tickDelta, float headYaw, float headPitch) {
		boolean slim = slim(player);
		form.setPlayer(player, slim);
		FormModel model = form.realModel;
		model.entity = player;
		FormAnimatable animatable = form.getAnimatable();
		float age = (float) animatable.getTick(animatable) + tickDelta;
		IModelAnimationSystem animation = model.AnimationSystem;
		animation.beforeRender(form, model, renderer, player, matrices, vertexConsumers, light, limbAngle, limbDistance, tickDelta, age, headYaw, headPitch);
		animation.processAnimation(form, model, renderer, player, limbAngle, limbDistance, tickDelta, age, headYaw, headPitch);
		BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
		if (baked != null) {
			draw(form, animatable, baked, class_1921.method_23578(model.getTextureResource(slim)), matrices, vertexConsumers, tickDelta, light);
			class_2960 glow = model.getFullbrightTextureResource(animatable);
			if (glow != null) draw(form, animatable, baked, class_1921.method_23026(glow), matrices, vertexConsumers, tickDelta, FULL_BRIGHT);
		}
		animation.afterRender(form, model, renderer, player, matrices, vertexConsumers, light, limbAngle, limbDistance, tickDelta, age, headYaw, headPitch);
		animation.finishRender(form, model, renderer, player, matrices, vertexConsumers, light, limbAngle, limbDistance, tickDelta, age, headYaw, headPitch);
	}

	private static void draw(FormRenderer form, FormAnimatable animatable, BakedGeoModel baked, class_1921 layer, class_4587 matrices, class_4597 vertexConsumers,
			float tickDelta, int light) {
		class_4588 buffer = vertexConsumers.getBuffer(layer);
		for (GeoBone bone : baked.topLevelBones()) {
			form.renderRecursively(matrices, animatable, bone, layer, vertexConsumers, buffer, false, tickDelta, light, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F);
		}
		for (GeoRenderLayer<FormAnimatable> renderLayer : form.getRenderLayers()) {
			renderLayer.preRender(matrices, animatable, baked, layer, vertexConsumers, buffer, tickDelta, light, class_4608.field_21444);
			for (GeoBone bone : baked.topLevelBones()) forBones(renderLayer, bone, matrices, animatable, layer, vertexConsumers, buffer, tickDelta, light);
		}
	}

	private static void forBones(GeoRenderLayer<FormAnimatable> renderLayer, GeoBone bone, class_4587 matrices, FormAnimatable animatable, class_1921 layer,
			class_4597 vertexConsumers, class_4588 buffer, float tickDelta, int light) {
		renderLayer.renderForBone(matrices, animatable, bone, layer, vertexConsumers, buffer, tickDelta, light, class_4608.field_21444);
		for (GeoBone child : bone.getChildBones()) forBones(renderLayer, child, matrices, animatable, layer, vertexConsumers, buffer, tickDelta, light);
	}
}
