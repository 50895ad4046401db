/*
 * Merges and counts down one effect. Unlike the game's instance, it keeps no weaker, longer effect
 * under a stronger one, so nothing comes back once the stronger one runs out.
 */
package net.minecraft;

// Stand-in for Minecraft's status effect instance (class_1293): effect, duration (-1 = infinite), amplifier and
// display flags; not the game's code, only what ssc-extras uses.
public class class_1293 {
	private final class_1291 type;
	private int field_5895;
	private int amplifier;
	private boolean ambient;
	private boolean showParticles;
	private boolean showIcon;

	public class_1293(class_1291 type) { this(type, 0, 0); }
	public class_1293(class_1291 type, int duration) { this(type, duration, 0); }
	public class_1293(class_1291 type, int duration, int amplifier) { this(type, duration, amplifier, false, true); }

	public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles) {
		this(type, duration, amplifier, ambient, showParticles, showParticles);
	}

	public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
		this.type = type;
		this.field_5895 = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.showParticles = showParticles;
		this.showIcon = showIcon;
	}

	public class_1293(class_1293 that) {
		this(that.type, that.field_5895, that.amplifier, that.ambient, that.showParticles, that.showIcon);
	}

	public class_1291 method_5579() { return type; }
	public int method_5584() { return field_5895; }
	public int method_5578() { return amplifier; }
	public boolean method_5591() { return ambient; }
	public boolean method_5581() { return showParticles; }
	public boolean method_5592() { return showIcon; }
	public boolean method_48559() { return field_5895 == -1; }

	// Takes over a stronger amplifier or a longer duration; true when something changed.
	public boolean method_5590(class_1293 that) {
		boolean changed = false;
		if (that.amplifier > amplifier) {
			amplifier = that.amplifier;
			field_5895 = that.field_5895;
			changed = true;
		} else if (that.amplifier == amplifier && longer(that.field_5895, field_5895)) {
			field_5895 = that.field_5895;
			changed = true;
		}
		if (that.ambient != ambient || that.showParticles != showParticles || that.showIcon != showIcon) {
			ambient = that.ambient;
			showParticles = that.showParticles;
			showIcon = that.showIcon;
			changed = true;
		}
		return changed;
	}

	private static boolean longer(int a, int b) { return a == -1 ? b != -1 : b != -1 && a > b; }

	// One tick of the effect on the entity: applies it when due and counts down; false once it has run out.
	public boolean method_5585(class_1309 entity) {
		if (field_5895 > 0 || field_5895 == -1) {
			if (type.method_5552(field_5895, amplifier)) type.method_5572(entity, amplifier);
			if (field_5895 > 0) field_5895--;
		}
		return field_5895 > 0 || field_5895 == -1;
	}

	public class_2487 method_5582(class_2487 nbt) {
		nbt.method_10582("id", String.valueOf(class_7923.field_41174.method_10221(type)));
		nbt.method_10569("Amplifier", amplifier);
		nbt.method_10569("Duration", field_5895);
		nbt.method_10556("Ambient", ambient);
		nbt.method_10556("ShowParticles", showParticles);
		nbt.method_10556("ShowIcon", showIcon);
		return nbt;
	}

	public static class_1293 method_5892(class_2487 nbt) { return method_5583(nbt); }

	public static class_1293 method_5583(class_2487 nbt) {
		class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
		class_1291 type = id == null ? null : class_7923.field_41174.method_10223(id);
		if (type == null) return null;
		return new class_1293(type, nbt.method_10550("Duration"), nbt.method_10550("Amplifier"), nbt.method_10577("Ambient"),
				nbt.method_10577("ShowParticles"), nbt.method_10577("ShowIcon"));
	}

	@Override
	public boolean equals(Object o) {
		// Also compares both display flags, which the game's equals leaves out; hashCode still
		// skips them here.
		return o instanceof class_1293 that && that.type == type && that.field_5895 == field_5895 && that.amplifier == amplifier
				&& that.ambient == ambient && that.showParticles == showParticles && that.showIcon == showIcon;
	}

	@Override
	public int hashCode() { return ((type.hashCode() * 31 + field_5895) * 31 + amplifier) * 31 + (ambient ? 1 : 0); }

	/**
	 * Always writes the multiplier, so amplifier 0 reads " x 1". The game leaves it out below
	 * amplifier 1 and adds notes when particles or the icon are hidden.
	 */
	@Override
	public String toString() { return type.method_5567() + " x " + (amplifier + 1) + ", Duration: " + field_5895; }
}
