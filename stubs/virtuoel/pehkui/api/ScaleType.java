/*
 * Builds a scale type from a builder, copying its tick delay (20 unless set), persistence and
 * modifier sets; per-entity ScaleData is fetched through the entity's Pehkui component.
 */
package virtuoel.pehkui.api;

// Stand-in for Pehkui's ScaleType; not Pehkui's code: a kind of scale every entity has (its ScaleData), with a
// default transition time, persistence and the modifiers applied to its value.

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_1297;

import virtuoel.pehkui.PehkuiComponents;

public class ScaleType {
	private final int defaultTickDelay;
	private final boolean defaultPersistence;
	private final Set<ScaleModifier> defaultBaseValueModifiers;
	private final Set<ScaleModifier> dependentModifiers;

	private ScaleType(Builder builder) {
		this.defaultTickDelay = builder.tickDelay;
		this.defaultPersistence = builder.persistence;
		this.defaultBaseValueModifiers = new LinkedHashSet<>(builder.baseValueModifiers);
		this.dependentModifiers = new LinkedHashSet<>(builder.dependentModifiers);
	}

	public ScaleData getScaleData(class_1297 entity) {
		return PehkuiComponents.KEY.get(entity).getScaleData(this);
	}

	public int getDefaultTickDelay() {
		return defaultTickDelay;
	}

	public boolean getDefaultPersistence() {
		return defaultPersistence;
	}

	public Set<ScaleModifier> getDefaultBaseValueModifiers() {
		return defaultBaseValueModifiers;
	}

	public static class Builder {
		private int tickDelay = 20;
		private boolean persistence;
		private final Set<ScaleModifier> baseValueModifiers = new LinkedHashSet<>();
		private final Set<ScaleModifier> dependentModifiers = new LinkedHashSet<>();

		public static Builder create() {
			return new Builder();
		}

		public Builder defaultTickDelay(int ticks) {
			this.tickDelay = ticks;
			return this;
		}

		public Builder defaultPersistence(boolean persistence) {
			this.persistence = persistence;
			return this;
		}

		public Builder addBaseValueModifier(ScaleModifier modifier) {
			baseValueModifiers.add(modifier);
			return this;
		}

		public Builder addDependentModifier(ScaleModifier modifier) {
			dependentModifiers.add(modifier);
			return this;
		}

		public ScaleType build() {
			return new ScaleType(this);
		}
	}
}
