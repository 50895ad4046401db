package net.onixary.shapeShifterCurseFabric.render.form_render;

// Stand-in for Shape Shifter Curse's DefaultModelAnimationSystem; not SSC's code, only what ssc-extras uses.
// The bone names of the vanilla-driven bones, the form's tail chains (none unless given), and each player's tail data:
// before a render the tail drags against the player's motion, sideways relative to the body and against vertical
// motion (each -1..1); the pose swings each tail chain's bones sideways by that drag.

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.onixary.shapeShifterCurseFabric.util.util.ICachedDataMap;
import software.bernie.geckolib.cache.object.GeoBone;

public class DefaultModelAnimationSystem implements IModelAnimationSystem {
	private static final ICachedDataMap<UUID, class_1657, tailData> tailDataMap = new ICachedDataMap.Cached<>(class_1297::method_5667, player -> new tailData());

	public String RM_HeadGeoBoneID = "bipedHead";
	public String RM_BodyGeoBoneID = "bipedBody";
	public String RM_LeftArmGeoBoneID = "bipedLeftArm";
	public String RM_RightArmGeoBoneID = "bipedRightArm";
	public String RM_LeftLegGeoBoneID = "bipedLeftLeg";
	public String RM_RightLegGeoBoneID = "bipedRightLeg";
	public TailChain tailChain;

	public void beforeRender(FormRenderer renderer, FormModel model, class_1007 formRenderer, class_1657 player, class_4587 matrices, class_4597 vertexConsumers,
			int light, float animationProgress, float animationSpeed, float tickProgress, float ageInTicks, float relativeHeadYaw, float headPitch) {
		tailData data = tailDataMap.get(player);
		class_243 velocity = player.method_18798();
		double yaw = Math.toRadians(player.field_6283);
		double sideways = velocity.field_1352 * Math.cos(yaw) + velocity.field_1350 * Math.sin(yaw);
		data.currentTailDragAmount = (float) Math.max(-1.0, Math.min(1.0, -sideways * 4.0));
		data.tailDragAmountVertical = (float) Math.max(-1.0, Math.min(1.0, -velocity.field_1351 * 4.0));
	}

	// SSC's pose pass over the form's bones; here only the tail chains swing with the drag
	public void processAnimation(FormRenderer renderer, FormModel model, class_1007 formRenderer, class_1657 player, float animationProgress, float animationSpeed,
			float tickProgress, float ageInTicks, float relativeHeadYaw, float headPitch) {
		if (tailChain == null || !tailChain.canApply(player)) return;
		float drag = tailDataMap.get(player).currentTailDragAmount;
		for (List<String> chain : tailChain.chain) {
			for (String name : chain) {
				GeoBone bone = model.getCachedGeoBone(name);
				if (bone != null) bone.setRotY(drag * 0.3F);
			}
		}
	}

	public void afterRender(FormRenderer renderer, FormModel model, class_1007 formRenderer, class_1657 player, class_4587 matrices, class_4597 vertexConsumers,
			int light, float animationProgress, float animationSpeed, float tickProgress, float ageInTicks, float relativeHeadYaw, float headPitch) {
	}

	// The end of a render; the tail data stays for the next one
	public void finishRender(FormRenderer renderer, FormModel model, class_1007 formRenderer, class_1657 player, class_4587 matrices, class_4597 vertexConsumers,
			int light, float animationProgress, float animationSpeed, float tickProgress, float ageInTicks, float relativeHeadYaw, float headPitch) {
	}

	// The bone chains of a form's tails, root first
	public static class TailChain {
		public final List<List<String>> chain;

		public TailChain(List<List<String>> chain) {
			this.chain = chain;
		}

		// A sleeping player's tail lies still
		public boolean canApply(class_1657 player) {
			return !player.method_6113();
		}
	}

	static final class tailData {
		private float currentTailDragAmount;
		private float tailDragAmountVertical;
	}
}
