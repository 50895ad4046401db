package virtuoel.pehkui.api;

import java.util.function.Supplier;

// Stand-in for Pehkui's TypedScaleModifier; not Pehkui's code: multiplies by the entity's effective scale of another type.
public class TypedScaleModifier extends ScaleModifier {
	private final Supplier<ScaleType> type;

	public TypedScaleModifier(Supplier<ScaleType> type) {
		this.type = type;
	}

	public float modifyScale(ScaleData data, float value) {
		return value * type.get().getScaleData(data.getEntity()).getScale();
	}
}
