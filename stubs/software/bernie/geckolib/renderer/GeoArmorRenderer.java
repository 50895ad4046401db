/*
 * An armor renderer that turns eight fixed bones to match the wearer's model parts, then draws
 * them; unlike GeckoLib, which looks its bones up in a baked GeoModel, this stub's bones start
 * with no cubes.
 */
package software.bernie.geckolib.renderer;

// Stand-in for GeckoLib 4's GeoArmorRenderer; not GeckoLib's code, only what ssc-extras uses.
// Holds the eight armor bones and, once prepared, the wearer, stack, slot and the model it is worn over; rendering
// first turns the bones as that model's parts (applyBaseTransformations).

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.util.RenderUtils;

public class GeoArmorRenderer<T extends class_1792 & GeoItem> implements GeoRenderer<T> {
	private final class_2960 texture;
	private final GeoBone head = new GeoBone(null, "armorHead");
	private final GeoBone body = new GeoBone(null, "armorBody");
	private final GeoBone rightArm = new GeoBone(null, "armorRightArm");
	private final GeoBone leftArm = new GeoBone(null, "armorLeftArm");
	private final GeoBone rightLeg = new GeoBone(null, "armorRightLeg");
	private final GeoBone leftLeg = new GeoBone(null, "armorLeftLeg");
	private final GeoBone rightBoot = new GeoBone(null, "armorRightBoot");
	private final GeoBone leftBoot = new GeoBone(null, "armorLeftBoot");
	protected T animatable;
	protected class_1297 currentEntity;
	protected class_1799 currentStack;
	protected class_1304 currentSlot;
	protected class_572<?> baseModel;

	public GeoArmorRenderer(class_2960 texture) {
		this.texture = texture;
	}

	@SuppressWarnings("unchecked")
	public void prepForRender(class_1297 entity, class_1799 stack, class_1304 slot, class_572<?> baseModel) {
		this.currentEntity = entity;
		this.currentStack = stack;
		this.currentSlot = slot;
		this.baseModel = baseModel;
		this.animatable = (T) stack.method_7909();
	}

	public T getAnimatable() { return animatable; }
	public class_1297 getCurrentEntity() { return currentEntity; }
	public class_1799 getCurrentStack() { return currentStack; }
	public class_1304 getCurrentSlot() { return currentSlot; }

	public GeoBone getHeadBone() { return head; }
	public GeoBone getBodyBone() { return body; }
	public GeoBone getRightArmBone() { return rightArm; }
	public GeoBone getLeftArmBone() { return leftArm; }
	public GeoBone getRightLegBone() { return rightLeg; }
	public GeoBone getLeftLegBone() { return leftLeg; }
	public GeoBone getRightBootBone() { return rightBoot; }
	public GeoBone getLeftBootBone() { return leftBoot; }

	/**
	 * Here the texture is the fixed constructor argument, whereas GeckoLib asks the GeoModel for
	 * it.
	 */
	public class_2960 getTextureLocation(T animatable) { return texture; }

	public class_1921 getRenderType(T animatable, class_2960 texture, class_4597 bufferSource, float partialTick) {
		return class_1921.method_23578(texture);
	}

	/**
	 * Only rotations are copied here; GeckoLib also copies each part's position onto its bone.
	 */
	protected void applyBaseTransformations(class_572<?> baseModel) {
		RenderUtils.matchModelPartRot(baseModel.field_3398, head);
		RenderUtils.matchModelPartRot(baseModel.field_3391, body);
		RenderUtils.matchModelPartRot(baseModel.field_3401, rightArm);
		RenderUtils.matchModelPartRot(baseModel.field_27433, leftArm);
		RenderUtils.matchModelPartRot(baseModel.field_3392, rightLeg);
		RenderUtils.matchModelPartRot(baseModel.field_3397, leftLeg);
		RenderUtils.matchModelPartRot(baseModel.field_3392, rightBoot);
		RenderUtils.matchModelPartRot(baseModel.field_3397, leftBoot);
	}

	public void defaultRender(class_4587 matrices, T animatable, class_4597 bufferSource, class_1921 renderType, class_4588 buffer, float yaw, float partialTick, int packedLight) {
		if (baseModel != null) this.applyBaseTransformations(baseModel);
		for (GeoBone bone : List.of(head, body, rightArm, leftArm, rightLeg, leftLeg, rightBoot, leftBoot)) {
			this.renderRecursively(matrices, animatable, bone, renderType, bufferSource, buffer, false, partialTick, packedLight, 0, 1.0F, 1.0F, 1.0F, 1.0F);
		}
	}
}
