package net.minecraft;

// Stand-in for Minecraft's entity renderer (class_897); not the game's code, only what ssc-extras uses.
// T is left unbounded here so that the decompiled renderers' explicit bridge overloads (hasLabel(class_1297))
// compile beside the typed overrides. Draws nothing by itself; a name tag is drawn (as nothing) when hasLabel says so.
public abstract class class_897<T> {
	protected final class_898 field_4676;
	protected float field_4673;

	protected class_897(class_5617.class_5618 context) {
		this.field_4676 = context.standIn$dispatcher();
	}

	public abstract class_2960 method_3931(T entity);

	public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		if (this.method_3921(entity)) {
			// the name tag would be drawn here
		}
	}

	protected boolean method_3921(T entity) {
		return entity instanceof class_1297 shown && standIn$labelled(shown);
	}

	// A named entity shows its name while the player looks at it
	boolean standIn$labelled(class_1297 entity) {
		return entity.method_16914() && entity == field_4676.field_4678;
	}
}
