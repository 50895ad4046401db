/*
 * Renders a guardian shell entity in one of two forms. The drake form is drawn by a lazily created
 * drake model, with a saddle and any of two armour item types in the entity's slots. The plain
 * form poses a standard player model with a computed walk swing and hands it to the stage's
 * GuardianMesh. Both paths turn the stack to the interpolated body heading and pop it before
 * calling the superclass render. The texture depends on whether the entity is weathered and awake.
 */
package welsario.client;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5602;
import net.minecraft.class_5617;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_7833;
import net.minecraft.class_897;
import net.minecraft.class_918;
import net.onixary.shapeShifterCurseFabric.items.armors.MorphScaleArmor;
import net.onixary.shapeShifterCurseFabric.items.armors.MorphscaleArmorRenderer;
import net.onixary.shapeShifterCurseFabric.items.armors.NetheriteMorphScaleArmor;
import net.onixary.shapeShifterCurseFabric.items.armors.NetheriteMorphscaleArmorRenderer;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

import welsario.entities.guardian.GuardianShellEntity;

/** Renders a guardian shell, or its drake form with saddle and armour. */
public final class GuardianShellRenderer extends class_897<GuardianShellEntity> {
	/**
	 * The drake model, saddle and armour renderers are created on first use, so shells that never
	 * take the drake form never build them.
	 */
	private DrakeGearModel drakeSaddle;
	private MorphscaleArmorRenderer drakeArmor;
	private NetheriteMorphscaleArmorRenderer drakeNetheriteArmor;
	private final class_591<GuardianShellEntity> pose;
	private DrakeGolemPlayerModel drake;

	public GuardianShellRenderer(class_5617.class_5618 context) {
		super(context);
		this.field_4673 = 0.7F;
		// Used only as a holder of joint angles for the mesh; its own geometry is never drawn
		// here.
		this.pose = new class_591<>(context.method_32167(class_5602.field_27577), false);
	}

	@Override
	public class_2960 method_3931(GuardianShellEntity entity) {
		return GuardianMesh.permanentTexture(entity.weathered(), entity.awake(), false);
	}

	@Override
	public void method_3936(GuardianShellEntity entity, float yaw, float delta, class_4587 matrices, class_4597 buffers, int light) {
		matrices.method_22903();
		// Interpolates between the two body-yaw fields by the frame delta, so turning looks smooth
		// between ticks.
		float heading = class_3532.method_17821(delta, entity.field_6220, entity.field_6283);
		matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - heading));
		if (entity.drake()) {
			if (drake == null) drake = new DrakeGolemPlayerModel();
			// Flipping x and y turns the model the right way up in entity space. The -1.501
			// translation in the flipped space lifts it by about one and a half blocks.
			matrices.method_22905(-1.0F, -1.0F, 1.0F);
			matrices.method_22904(0.0D, -1.501D, 0.0D);
			drake.renderShell(entity, delta, matrices, buffers, light);
			if (entity.drakeGear().saddle()) {
				if (drakeSaddle == null) drakeSaddle = new DrakeGearModel(-1);
				DrakeGearFeatureRenderer.authoredSaddle(
					drake,
					drakeSaddle,
					matrices,
					buffers,
					light,
					entity.drakeGear().vanillaSaddle()
				);
			}
			// Every slot is checked. Only the two morph-scale armour types are drawn, and other
			// items are skipped.
			for (class_1304 slot : class_1304.values()) {
				class_1799 armor = entity.drakeArmor(slot);
				if (armor.method_7909() instanceof MorphScaleArmor) {
					if (drakeArmor == null) drakeArmor = new MorphscaleArmorRenderer();
					armor(drakeArmor, entity, armor, slot, delta, matrices, buffers, light);
				} else if (armor.method_7909() instanceof NetheriteMorphScaleArmor) {
					if (drakeNetheriteArmor == null) drakeNetheriteArmor = new NetheriteMorphscaleArmorRenderer();
					armor(drakeNetheriteArmor, entity, armor, slot, delta, matrices, buffers, light);
				}
			}
			// The pop and superclass call happen before returning, so the drake path skips the
			// plain-form code entirely.
			matrices.method_22909();
			super.method_3936(entity, yaw, delta, matrices, buffers, light);
			return;
		}
		// Scales the plain form to 15/16 (0.9375) of the drake's size.
		matrices.method_22905(-0.9375F, -0.9375F, 0.9375F);
		matrices.method_22904(0.0D, -1.501D, 0.0D);
		// Walk swing only while awake and on the ground.
		float stride =
			entity.awake() && !entity.flying()
				? entity.field_42108.method_48570(delta)
				: 0.0F;
		float age = entity.field_42108.method_48572(delta);
		class_630 head = pose.field_3398;
		head.field_3654 = 0.0F;
		head.field_3675 = 0.0F;
		head.field_3674 = 0.0F;
		// A classic limb swing: each arm moves with the opposite leg, and the other pair is offset
		// by pi. A stride of zero leaves all limbs still.
		pose.field_27433.field_3654 = pose.field_3392.field_3654 = (float) Math.cos(age * 0.6662F) * stride * 0.65F;
		pose.field_3401.field_3654 = pose.field_3397.field_3654 = (float) Math.cos((age * 0.6662F) + Math.PI) * stride * 0.65F;
		pose.field_3401.field_3674 = pose.field_27433.field_3674 = 0.0F;
		pose.field_27433.field_3675 = pose.field_3401.field_3675 = 0.0F;
		// Grabbing overrides the swing, raising both arms forward by 1.05 radians and spreading
		// them 0.18 radians apart sideways.
		if (entity.grabbing()) {
			pose.field_27433.field_3654 = pose.field_3401.field_3654 = -1.05F;
			pose.field_27433.field_3674 = -0.18F;
			pose.field_3401.field_3674 = 0.18F;
		}
		PetrificationModelPose.playerModel(pose);
		// The Motion marks a statue whenever the shell is asleep and never applies tail drag. Its
		// time is the entity's tick age plus the frame delta.
		GuardianMesh.get(entity.stage()).render(
			matrices,
			buffers,
			light,
			pose,
			entity.awake(),
			entity.weathered(),
			1.0F,
			null,
			entity.equipment(),
			new GuardianMesh.Motion(
				entity.corePresent(),
				false,
				entity.field_6012 + delta,
				age,
				stride,
				!entity.awake(),
				FormTailPhysics.Drag.NONE,
				entity.flying()
			),
			entity.bodyParts()
		);
		matrices.method_22909();
		super.method_3936(entity, yaw, delta, matrices, buffers, light);
	}

	private <T extends class_1792 & GeoItem> void armor(
		GeoArmorRenderer<T> renderer,
		GuardianShellEntity entity,
		class_1799 armorStack,
		class_1304 slot,
		float delta,
		class_4587 matrices,
		class_4597 buffers,
		int light
	) {
		// Binds the entity, stack, slot and drake model to the GeckoLib renderer before asking it
		// for the animatable and render type.
		renderer.prepForRender(entity, armorStack, slot, this.drake);
		T item = renderer.getAnimatable();
		class_1921 type =
			renderer.getRenderType(
				item,
				renderer.getTextureLocation(item),
				buffers,
				delta
			);
		// The vertex consumer adds the armour glint layer when the stack reports a glint.
		class_4588 consumer =
			class_918.method_27952(
				buffers,
				type,
				false,
				armorStack.method_7958()
			);
		renderer.defaultRender(matrices, item, buffers, type, consumer, 0.0F, delta, light);
	}
}
