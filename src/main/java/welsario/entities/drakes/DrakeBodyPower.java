/*
 * Ties a drake stage to four attribute modifiers and a body size for its holder, working only on
 * the server. The modifiers are re-checked on every tick through refresh, but the size is set only
 * when the power is added or its holder respawns. onRemoved takes the modifiers off and resets the
 * size. The stage indexes every per-stage table, so it must be 0 to 3.
 */
package welsario.entities.drakes;

import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.calio.data.SerializableData;
import io.github.apace100.calio.data.SerializableDataTypes;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_5134;

import welsario.entities.player.AuthoredFormDimensions;
import welsario.entities.player.PlayerStance;

/** Applies an earthen drake stage's attribute modifiers and body size. */
public final class DrakeBodyPower extends Power {
	private final int stage;
	private static final class_1320[] ATTRIBUTES = {
		class_5134.field_23724, class_5134.field_23716, class_5134.field_23718, class_5134.field_23719
	};
	private static final double[] ARMOR = {1, 2, 4, 6};
	private static final double[] HEALTH = {0, 2, 6, 10};
	private static final double[] KNOCKBACK = {0.0, 0.1, 0.2, 0.35};
	private static final double[] QUADRUPED_SPEED = {1.0, 1.05, 1.15, 1.2};
	/**
	 * Name-based UUIDs come out the same on every run, so a modifier saved with a player is found
	 * and replaced, not stacked.
	 */
	private static final UUID[] MODIFIERS = new UUID[ATTRIBUTES.length];

	static {
		for (int i = 0; i < MODIFIERS.length; i++)
			MODIFIERS[i] = UUID.nameUUIDFromBytes(("ssc-extras:earthen_drake/" + i).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Ticking lets refresh follow stance changes as they happen.
	 */
	public DrakeBodyPower(PowerType<?> type, class_1309 entity, int stage) { super(type, entity); this.stage = stage; this.setTicking(); }

	@Override public void onAdded() { this.refresh(); this.refreshSize(); }
	@Override public void onRespawn() { this.refresh(); this.refreshSize(); }
	@Override public void tick() { this.refresh(); }

	public void refreshSize() {
		if (this.entity.method_37908().field_9236) return;
		float[] height = {1.8F, 1.9F, 2.05F, 1.55F}, width = {0.6F, 0.7F, 0.85F, 1.3F};
		boolean quad = this.stage == 3 || this.entity instanceof class_1657 player && PlayerStance.quadrupedal(player);
		// Stages 0 to 2 on all fours use the lower heights; stage 3 is always four-legged and
		// takes its own entry. For example, stage 1 on all fours gives width 0.7, height 1.3 and a
		// third value of 1.3 × 0.78 = 1.014.
		float currentHeight = quad && this.stage < 3 ? new float[]{1.2F, 1.3F, 1.4F}[this.stage] : height[this.stage];
		AuthoredFormDimensions.apply(this.entity, width[this.stage], currentHeight, currentHeight * (quad ? 0.78F : 0.91F));
	}

	/**
	 * The speed modifier multiplies. Stage 2 on all fours adds 1.15 − 1 = 0.15; standing gives 0,
	 * which removes it.
	 */
	public void refresh() {
		if (this.entity.method_37908().field_9236 || !(this.entity instanceof class_1657 player)) return;
		set(0, ARMOR[this.stage], false);
		set(1, HEALTH[this.stage], false);
		set(2, KNOCKBACK[this.stage], false);
		set(3, PlayerStance.quadrupedal(player) ? QUADRUPED_SPEED[this.stage] - 1.0D : 0.0D, true);
	}

	private void set(int index, double amount, boolean multiply) {
		class_1324 attribute = this.entity.method_5996(ATTRIBUTES[index]);
		if (attribute == null) return;
		class_1322 old = attribute.method_6199(MODIFIERS[index]);
		// An unchanged amount returns early, so the per-tick refresh does not rebuild the
		// modifier.
		if (old != null && old.method_6186() == amount) return;
		// A zero amount ends here with the modifier removed and no new one added.
		attribute.method_6200(MODIFIERS[index]);
		if (amount != 0.0D) attribute.method_26835(new class_1322(MODIFIERS[index], "Earthen Drake", amount,
			multiply ? class_1322.class_1323.field_6331 : class_1322.class_1323.field_6328));
	}

	@Override public void onRemoved() {
		if (this.entity.method_37908().field_9236) return;
		for (int i = 0; i < ATTRIBUTES.length; i++) {
			class_1324 attribute = this.entity.method_5996(ATTRIBUTES[i]);
			if (attribute != null) attribute.method_6200(MODIFIERS[i]);
		}
		AuthoredFormDimensions.reset(this.entity);
	}

	public static PowerFactory<DrakeBodyPower> factory() {
		// Each power instance takes its stage from the integer "stage" field.
		return new PowerFactory<>(EarthenDrake.id("drake_body"), new SerializableData().add("stage", SerializableDataTypes.INT),
			data -> (type, entity) -> new DrakeBodyPower(type, entity, data.getInt("stage")));
	}
}
