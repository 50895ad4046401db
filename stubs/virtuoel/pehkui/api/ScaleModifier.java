package virtuoel.pehkui.api;

// Stand-in for Pehkui's ScaleModifier; not Pehkui's code: changes a scale when its effective value is computed.
public class ScaleModifier {
	public float modifyScale(ScaleData data, float value) {
		return value;
	}
}
