package net.minecraft;

import org.joml.Quaternionf;

// Stand-in for Minecraft's rotation axes (class_7833); not the game's code, only what ssc-extras uses.
// Each axis turns an angle into the rotation about it.
@FunctionalInterface
public interface class_7833 {
	class_7833 field_40713 = angle -> new Quaternionf().rotationX(-angle);
	class_7833 field_40714 = angle -> new Quaternionf().rotationX(angle);
	class_7833 field_40716 = angle -> new Quaternionf().rotationY(angle);
	class_7833 field_40718 = angle -> new Quaternionf().rotationZ(angle);

	Quaternionf rotation(float radians);

	default Quaternionf rotationDegrees(float degrees) {
		return rotation((float) Math.toRadians(degrees));
	}
}
