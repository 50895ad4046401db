/*
 * Keeps a player's attribute modifiers and body size in line with a fixed guardian stage, read
 * from the factory's required "stage" field. refresh runs every tick on the server and derives
 * speed, armor, damage and tool efficiency from the stage, GuardianState energy and flags,
 * sunlight and the held item, writing each value through set. onAdded and onRespawn also resize
 * the body and, at stage 3, enable the core slot. onRemoved strips every modifier, resets
 * dimensions and revokes flight.
 */
package welsario.entities.guardian;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.PlayerAbilityPower;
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
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_5134;

import welsario.entities.player.AuthoredFormDimensions;
import welsario.entities.player.PlayerStance;
import welsario.events.guardian.GuardianVillages;

/** Applies a guardian stage's attribute modifiers and body size. */
public final class GuardianBodyPower extends Power {
	/**
	 * Indexes every per-stage array, so only 0 to 3 work; other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private final int stage;
	/**
	 * The order here is the index that refresh passes to set and that MODIFIERS uses.
	 */
	private static final class_1320[] ATTRIBUTES = {
		class_5134.field_23724, class_5134.field_23716, class_5134.field_23718,
		class_5134.field_23719, class_5134.field_23721, class_5134.field_23723
	};
	private static final double[] ARMOR = {1, 5, 10, 15};
	private static final double[] RESISTANCE = {0.10, 0.35, 0.60, 1.00};
	private static final double[] DAMAGE = {1, 4, 7, 9};
	private static final double[] SUN_SPEED = {0.85, 0.75, 0.65, 0.50};
	private static final double[] SHADE_SPEED = {0.95, 0.90, 0.85, 0.85};
	/**
	 * Each attribute has two slots: 0 for "base" and 1 for "boost".
	 */
	private static final UUID[][] MODIFIERS = new UUID[ATTRIBUTES.length][2];

	static {
		// nameUUIDFromBytes gives the same UUID for the same string on every run, so saved
		// modifiers are found and replaced rather than stacked. For example, index 4, slot 1
		// hashes "ssc-extras:guardian/4/boost".
		for (int i = 0; i < MODIFIERS.length; i++) for (int j = 0; j < 2; j++)
			MODIFIERS[i][j] = UUID.nameUUIDFromBytes(("ssc-extras:guardian/" + i + "/" + (j == 0 ? "base" : "boost")).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * setTicking makes tick, and so refresh, run each tick.
	 */
	public GuardianBodyPower(PowerType<?> type, class_1309 entity, int stage) { super(type, entity); this.stage = stage; this.setTicking(); }

	@Override public void onAdded() { this.enableCoreSlot(); this.refresh(); this.resize(); }
	@Override public void onRespawn() { this.enableCoreSlot(); this.refresh(); this.resize(); }
	@Override public void tick() { this.refresh(); }

	// Stage three opens the core slot; also run on respawn.
	private void enableCoreSlot() { if (this.stage == 3 && this.entity instanceof class_1657 player) GuardianCores.setSlotEnabled(player, true); }

	/**
	 * Within this file it runs only from onAdded and onRespawn, not from tick. At stage 2 upright
	 * it applies width 0.90 and height 2.15, with a third value of 2.15 × 0.91 = 1.9565. In the
	 * requested stance it uses height 1.50, giving 1.50 × 0.78 = 1.17.
	 */
	public void resize() {
		if (this.entity.method_37908().field_9236) return;
		float[] height = {1.8F, 1.95F, 2.15F, 2.70F}, width = {0.60F, 0.72F, 0.90F, 1.10F};
		boolean quad = this.entity instanceof class_1657 player && PlayerStance.requested(player);
		float currentHeight = quad ? new float[]{1.30F, 1.40F, 1.50F, 1.55F}[this.stage] : height[this.stage];
		AuthoredFormDimensions.apply(this.entity, width[this.stage], currentHeight, currentHeight * (quad ? 0.78F : 0.91F));
	}

	public void refresh() {
		if (this.entity.method_37908().field_9236 || !(this.entity instanceof class_1657 player)) return;
		GuardianState state = RuneboundGuardian.state(player);
		// Overdrive counts only at stage 3 with positive energy, so the overdrive flag has no
		// effect here at stage 2.
		boolean charged = this.stage >= 2 && state.energyFraction() > .8D;
		boolean overdrive = this.stage == 3 && state.overdrive && state.energy > 0.0D;
		boolean protecting = this.stage == 3 && player.method_5624() && GuardianVillages.sprintingToHelp(player);
		// Later lines override earlier ones: protecting sets 1.20, no energy sets 0.25, and
		// deactivated sets 0. Empty energy also turns overdrive off, so 0.25 is never doubled.
		double speed = (sunlit(player) ? SUN_SPEED : SHADE_SPEED)[this.stage];
		if (protecting) speed = 1.20D;
		if (this.stage >= 2 && state.energy <= 0.0D) speed = .25D;
		if (state.deactivated) speed = 0.0D;
		// Speed is stored as a multiplier of speed − 1. In sun at stage 3 with overdrive, 0.50 × 2
		// = 1.0 gives 0, which removes the modifier. The damage base applies only with an empty
		// held stack. The damage boost when charged in overdrive is 1.5 × 2 − 1 = 2.0.
		if (overdrive) speed *= 2;
		set(0, armor(this.stage), false, "base");
		set(1, this.stage * 2, false, "base");
		set(2, RESISTANCE[this.stage], false, "base");
		set(3, speed - 1.0D, true, "base");
		set(4, player.method_31548().method_7391().method_7960() ? DAMAGE[this.stage] : 0.0D, false, "base");
		set(4, (charged ? 1.5D : 1.0D) * (overdrive ? 2 : 1) - 1.0D, true, "boost");
		// Efficiency is scaled by 1.3 when charged and by 2 in overdrive, then stored as factor −
		// 1.
		double efficiency = GuardianCombat.toolEfficiency(player, player.method_31548().method_7391());
		set(5, efficiency * (charged ? 1.3D : 1.0D) * (overdrive ? 2 : 1) - 1.0D, true, "base");
	}

	public static double armor(int stage) { return ARMOR[stage]; }

	/**
	 * Any name other than "boost" maps to the base slot.
	 */
	private static UUID modifier(int index, String name) { return MODIFIERS[index][name.equals("boost") ? 1 : 0]; }

	/**
	 * An equal existing amount returns early, so ticks do not churn modifiers. A zero amount only
	 * removes the modifier, and an attribute the entity lacks is skipped.
	 */
	private void set(int index, double amount, boolean multiply, String name) {
		class_1324 attribute = this.entity.method_5996(ATTRIBUTES[index]);
		if (attribute == null) return;
		UUID id = modifier(index, name);
		class_1322 old = attribute.method_6199(id);
		if (old != null && old.method_6186() == amount) return;
		attribute.method_6200(id);
		if (amount != 0.0D) attribute.method_26835(new class_1322(id, "Runebound Guardian", amount,
			multiply ? class_1322.class_1323.field_6331 : class_1322.class_1323.field_6328));
	}

	/**
	 * Removes both slots for every attribute, so no guardian modifier survives removal.
	 */
	@Override public void onRemoved() {
		if (this.entity.method_37908().field_9236) return;
		for (int i = 0; i < ATTRIBUTES.length; i++) {
			class_1324 attribute = this.entity.method_5996(ATTRIBUTES[i]);
			if (attribute != null) {
				attribute.method_6200(modifier(i, "base"));
				attribute.method_6200(modifier(i, "boost"));
			}
		}
		AuthoredFormDimensions.reset(this.entity);
		if (this.entity instanceof class_1657 player) flight(player, false);
	}

	/**
	 * Returns true only when every world check passes, including that the heightmap top at the
	 * head's column is at or below the head's y and that method_8311 holds for that block.
	 */
	public static boolean sunlit(class_1309 entity) {
		class_1937 world = entity.method_37908();
		class_2338 head = class_2338.method_49637(entity.method_23317(), entity.method_23320(), entity.method_23321());
		return world.method_8597().comp_642() && world.method_8530() && !world.method_8419() && !world.method_8401().method_156()
			&& !world.method_8546() && world.method_8624(class_2902.class_2903.field_13197, head.method_10263(), head.method_10260()) <= head.method_10264() && world.method_8311(head);
	}

	/**
	 * Acts only on the server. Only powers with the id guardian/flight are granted or revoked.
	 * flightGranted is recorded even when no such power exists.
	 */
	public static void flight(class_1657 player, boolean enabled) {
		if (player.method_37908().field_9236) return;
		GuardianState state = RuneboundGuardian.state(player);
		PowerHolderComponent component = PowerHolderComponent.KEY.get(player);
		for (PlayerAbilityPower power : component.getPowers(PlayerAbilityPower.class, true)) {
			if (!power.getType().getIdentifier().equals(RuneboundGuardian.id("guardian/flight"))) continue;
			if (enabled && !power.hasAbility()) power.grantAbility();
			else if (!enabled && power.hasAbility()) power.revokeAbility();
		}
		state.flightGranted = enabled;
	}

	public static PowerFactory<GuardianBodyPower> factory() {
		return new PowerFactory<>(RuneboundGuardian.id("guardian_body"), new SerializableData().add("stage", SerializableDataTypes.INT),
			data -> (type, entity) -> new GuardianBodyPower(type, entity, data.getInt("stage")));
	}
}
