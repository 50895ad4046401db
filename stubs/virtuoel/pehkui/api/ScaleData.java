package virtuoel.pehkui.api;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

// Stand-in for Pehkui's ScaleData; not Pehkui's code: one scale of one entity. setScale sets it at once;
// setTargetScale moves the base scale there over the tick delay (one step per server tick of the entity);
// getScale is the base scale through the type's base value modifiers. A change of the base scale recalculates the
// entity's dimensions.
public class ScaleData {
	private final ScaleType type;
	private final class_1297 entity;
	private float baseScale = 1.0F;
	private float initialScale = 1.0F;
	private float targetScale = 1.0F;
	private int scaleTickDelay;
	private int ticks;
	private Boolean persistent;

	public ScaleData(ScaleType type, class_1297 entity) {
		this.type = type;
		this.entity = entity;
		this.scaleTickDelay = type.getDefaultTickDelay();
	}

	public class_1297 getEntity() {
		return entity;
	}

	public float getBaseScale() {
		return baseScale;
	}

	public float getTargetScale() {
		return targetScale;
	}

	public float getScale() {
		float value = baseScale;
		for (ScaleModifier modifier : type.getDefaultBaseValueModifiers()) value = modifier.modifyScale(this, value);
		return value;
	}

	public void setScale(float scale) {
		boolean changed = baseScale != scale;
		baseScale = initialScale = targetScale = scale;
		ticks = 0;
		if (changed) entity.method_18382();
	}

	public void setTargetScale(float scale) {
		initialScale = baseScale;
		targetScale = scale;
		ticks = 0;
	}

	public void resetScale() {
		setScale(1.0F);
		scaleTickDelay = type.getDefaultTickDelay();
		persistent = null;
	}

	public boolean getPersistence() {
		return persistent != null ? persistent : type.getDefaultPersistence();
	}

	public void setPersistence(Boolean persistent) {
		this.persistent = persistent;
	}

	public void tick() {
		if (baseScale == targetScale) return;
		ticks++;
		baseScale = ticks >= scaleTickDelay ? targetScale : initialScale + (targetScale - initialScale) * ticks / scaleTickDelay;
		entity.method_18382();
	}

	public void writeNbt(class_2487 tag) {
		tag.method_10548("scale", baseScale);
		tag.method_10548("initial", initialScale);
		tag.method_10548("target", targetScale);
		tag.method_10569("delay", scaleTickDelay);
		tag.method_10569("ticks", ticks);
		if (persistent != null) tag.method_10556("persistent", persistent);
	}

	public void readNbt(class_2487 tag) {
		baseScale = tag.method_10583("scale");
		initialScale = tag.method_10583("initial");
		targetScale = tag.method_10583("target");
		scaleTickDelay = tag.method_10550("delay");
		ticks = tag.method_10550("ticks");
		persistent = tag.method_10545("persistent") ? tag.method_10577("persistent") : null;
	}
}
