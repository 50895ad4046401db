package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's living entity renderer (class_922); not the game's code, only what ssc-extras uses.
// Rendering poses the model for the entity (setAngles), hands it the vertex consumer of its texture, then runs the
// feature renderers in the order they were added. Nothing is drawn anywhere.
public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
	protected M field_4737;
	protected final List<class_3887<T, M>> field_4738 = new ArrayList<>();

	public class_922(class_5617.class_5618 context, M model, float shadowRadius) {
		super(context);
		this.field_4737 = model;
		this.field_4673 = shadowRadius;
	}

	public M method_4038() { return field_4737; }

	protected final boolean method_4046(class_3887<T, M> feature) {
		return field_4738.add(feature);
	}

	// Stand-in hook: the feature renderers, in order (Fabric's feature registration adds to it).
	public List<class_3887<T, M>> standIn$features() { return field_4738; }

	// Packs the overlay coordinates: u grows with the white flash, v marks a hurt or dying entity
	public static int method_23622(class_1309 entity, float whiteOverlayProgress) {
		int u = (int) (whiteOverlayProgress * 15.0F);
		int v = entity.field_6235 > 0 || entity.field_6213 > 0 ? 3 : 10;
		return u | v << 16;
	}

	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		this.method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		matrices.method_22903();
		float bodyYaw = class_3532.method_17821(tickDelta, entity.field_6220, entity.field_6283);
		float headYaw = class_3532.method_17821(tickDelta, entity.field_6259, entity.field_6241) - bodyYaw;
		float pitch = entity.method_36455();
		float age = entity.field_6012 + tickDelta;
		this.method_4058(entity, matrices, age, bodyYaw, tickDelta);
		matrices.method_22905(-1.0F, -1.0F, 1.0F);
		this.method_4042(entity, matrices, tickDelta);
		matrices.method_46416(0.0F, -1.501F, 0.0F);
		float limbDistance = Math.min(entity.field_42108.method_48570(tickDelta), 1.0F);
		float limbAngle = entity.field_42108.method_48572(tickDelta);
		field_4737.method_2819(entity, limbAngle, limbDistance, age, headYaw, pitch);
		int overlay = method_23622(entity, 0.0F);
		if (!entity.method_5767()) {
			class_4588 vertices = vertexConsumers.getBuffer(class_1921.method_23578(this.method_3931(entity)));
			field_4737.method_2828(matrices, vertices, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
		}
		if (!entity.method_7325()) {
			for (class_3887<T, M> feature : field_4738) {
				feature.method_4199(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, age, headYaw, pitch);
			}
		}
		matrices.method_22909();
		super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	// The entity's own scale of its model (none by default)
	protected void method_4042(T entity, class_4587 matrices, float amount) {
	}

	// Turns the stack to face the body's yaw
	protected void method_4058(T entity, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta) {
		matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));
	}
}
