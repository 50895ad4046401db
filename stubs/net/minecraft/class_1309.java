/*
 * Living entities with health, attributes, effects, equipment, item use and sleep, simplified from
 * the game's as the notes below give.
 */
package net.minecraft;

// Stand-in for Minecraft's living entity (class_1309); not the game's code, only what ssc-extras uses.
// Health and attributes hold; method_5643 (damage) lowers health, calls the hurt/death hooks and sets the death flag;
// status effects tick down in method_5773; an item in use counts down and finishes through the stack.

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import virtuoel.pehkui.api.ScaleTypes;

public abstract class class_1309 extends class_1297 {
	private final class_5131 attributes;
	private final Map<class_1291, class_1293> activeEffects = new LinkedHashMap<>();
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private float health;
	private boolean dead;
	public int field_6213;
	public int field_6235;
	public float field_6283;
	public float field_6220;
	public float field_6241;
	public float field_6259;
	public float field_6251;
	public boolean field_6282;
	public float field_6212;
	public float field_6227;
	public float field_6250;
	public final class_8080 field_42108 = new class_8080();
	// A position and look the other side sent, reached over the remaining steps (method_5759)
	protected int field_6210;
	protected double field_6224;
	protected double field_6245;
	protected double field_6263;
	protected double field_6284;
	protected double field_6221;
	private float movementSpeed;
	private int despawnCounter;
	private float stepHeight = 0.6F;
	private class_1309 attacker;
	private int lastAttackedTime;
	private class_1799 activeItem = class_1799.field_8037;
	private class_1268 activeHand = class_1268.field_5808;
	private int itemUseTimeLeft;
	private class_2338 sleepingPosition;
	private final class_4095<?> brain = new class_4095<>();

	protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
		class_5132 defaults = FabricDefaultAttributeRegistry.get(type);
		this.attributes = new class_5131(defaults != null ? defaults : this.fallbackAttributes().method_26866());
		this.health = this.method_6063();
		this.field_6283 = this.method_36454();
		this.field_6241 = this.method_36454();
	}

	// The attributes of a vanilla type the mod did not register defaults for.
	private class_5132.class_5133 fallbackAttributes() {
		if (this instanceof class_1657) return class_1657.method_26956();
		if (this instanceof class_1588) return class_1588.method_26918();
		if (this instanceof class_1308) return class_1308.method_26828();
		return method_26827();
	}

	public static class_5132.class_5133 method_26827() {
		class_5132.class_5133 builder = class_5132.method_26861();
		for (class_1320 attribute : new class_1320[] {class_5134.field_23716, class_5134.field_23718, class_5134.field_23719, class_5134.field_23724})
			builder.method_26868(attribute, attribute.method_6194());
		return builder;
	}

	@Override
	protected void method_5693() { }

	@Override
	public void method_5674(class_2940<?> data) { super.method_5674(data); }

	// ticking
	@Override
	public void method_5773() {
		super.method_5773();
		this.method_6050();
		if (!this.method_37908().field_9236 && this.method_6113() && !this.method_18406()) this.method_18400();
		this.method_6076();
		if (this.method_29504()) this.method_6108();
		this.method_6007();
		if (field_6235 > 0) field_6235--;
		this.field_6220 = this.field_6283;
		this.field_6259 = this.field_6241;
	}

	protected void method_6050() {
		// The client shows swirls around an entity with effects that show particles (particles are not drawn here).
		if (this.method_37908().field_9236) {
			for (class_1293 effect : activeEffects.values()) {
				if (effect.method_5581()) this.method_37908().method_8406(class_2398.field_11226, this.method_23317(), this.method_23323(0.5), this.method_23321(), 0.0, 0.0, 0.0);
			}
			return;
		}
		for (class_1293 effect : List.copyOf(activeEffects.values())) {
			if (activeEffects.get(effect.method_5579()) != effect) continue;
			if (!effect.method_5585(this)) {
				activeEffects.remove(effect.method_5579());
				this.method_6129(effect);
			}
		}
	}

	protected void method_6108() {
		if (++field_6213 >= 20 && !this.method_31481()) this.method_5650(class_5529.field_26998);
	}

	public void method_6007() {
		if (this.method_5787()) this.field_6210 = 0;
		if (this.field_6210 > 0) {
			double x = this.method_23317() + (field_6224 - this.method_23317()) / field_6210;
			double y = this.method_23318() + (field_6245 - this.method_23318()) / field_6210;
			double z = this.method_23321() + (field_6263 - this.method_23321()) / field_6210;
			this.method_36456(this.method_36454() + class_3532.method_15393((float) field_6284 - this.method_36454()) / field_6210);
			this.method_36457(this.method_36455() + (float) (field_6221 - this.method_36455()) / field_6210);
			this.field_6210--;
			this.method_5814(x, y, z);
		}
		// A jump starts on each tick the flag is set and the entity stands on ground, unlike the
		// game, which waits ten ticks between jumps.
		if (this.field_6282 && this.method_24828()) this.method_6043();
		if (!this.method_37908().field_9236 && !this.method_6062()) this.method_6023();
	}

	// Leaps up off the ground.
	// The other side moved the entity: it goes there over the given steps (at once when interpolate is false)
	public void method_5759(double x, double y, double z, float yaw, float pitch, int steps, boolean interpolate) {
		this.field_6224 = x;
		this.field_6245 = y;
		this.field_6263 = z;
		this.field_6284 = yaw;
		this.field_6221 = pitch;
		this.field_6210 = interpolate ? steps : 1;
	}

	/**
	 * The upward speed is a fixed 0.42 here, with no jump boost effect or sprint push as in the
	 * game.
	 */
	protected void method_6043() {
		class_243 velocity = this.method_18798();
		this.method_18800(velocity.field_1352, 0.42, velocity.field_1350);
		this.method_24830(false);
		this.field_6007 = true;
	}

	/**
	 * False for every living entity here, unlike the game, where a living one that is not climbing
	 * or spectating can be pushed.
	 */
	public boolean method_6094() { return false; }

	protected boolean method_6062() { return this.method_29504(); }

	// Moves the body one tick (no collisions here): by its velocity, and by the movement input (sideways, up,
	// forward) turned by its yaw, at its movement speed attribute. A body in the air with gravity gains downward speed.
	public void method_6091(class_243 movementInput) {
		// Only gravity changes the velocity here: unlike the game, no air drag or ground friction
		// slows it each tick.
		double gravity = this.method_24828() || this.method_5740() ? 0.0 : 0.08;
		class_243 velocity = this.method_18798().method_1031(0.0, -gravity, 0.0);
		this.method_18799(velocity);
		double speed = this.method_26825(class_5134.field_23719);
		double yaw = Math.toRadians(this.method_36454());
		double sin = Math.sin(yaw);
		double cos = Math.cos(yaw);
		class_243 walk = new class_243((movementInput.field_1352 * cos - movementInput.field_1350 * sin) * speed,
				movementInput.field_1351 * speed, (movementInput.field_1350 * cos + movementInput.field_1352 * sin) * speed);
		if (velocity.method_1027() > 0.0 || walk.method_1027() > 0.0) this.method_5784(class_1313.field_6308, velocity.method_1019(walk));
	}
	protected void method_6023() { }

	// health and death
	public float method_6032() { return health; }
	public void method_6033(float health) { this.health = Math.max(0.0F, Math.min(health, this.method_6063())); }
	public float method_6063() { return (float) this.method_26825(class_5134.field_23716); }
	public void method_6025(float amount) { if (health > 0.0F) this.method_6033(health + amount); }
	public boolean method_29504() { return health <= 0.0F; }

	@Override
	public boolean method_5805() { return !this.method_31481() && health > 0.0F; }

	@Override
	public boolean method_5863() { return this.method_5805(); }

	public boolean method_5679(class_1282 source) { return this.method_5655() && !source.method_49708(class_8111.GENERIC_KILL); }

	@Override
	public boolean method_5643(class_1282 source, float amount) {
		if (this.method_5679(source) || this.method_37908().field_9236 || this.method_29504()) return false;
		if (this.method_6113()) this.method_18400();
		// No hurt cooldown is kept here: each hit lands in full, unlike the game, where a hit
		// within the ten ticks after another only deals what it exceeds the last one by.
		this.field_6235 = 10;
		if (source.method_5529() instanceof class_1309 living) this.method_6015(living);
		this.method_6074(source, amount);
		if (this.method_29504() && !ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) return false;
		if (this.method_29504()) {
			class_3414 sound = this.method_6002();
			if (sound != null) this.method_5783(sound, 1.0F, 1.0F);
			this.method_6078(source);
		} else {
			this.method_6013(source);
		}
		return true;
	}

	protected void method_6013(class_1282 source) {
		class_3414 sound = this.method_6011(source);
		if (sound != null) this.method_5783(sound, 1.0F, 1.0F);
	}

	// A hurt the server reports to a client's copy of the entity: it flinches and makes its hurt sound
	public void method_48922(class_1282 source) {
		this.field_6235 = 10;
		class_3414 sound = this.method_6011(source);
		if (sound != null) this.method_5783(sound, 1.0F, 1.0F);
	}

	/**
	 * The raw amount comes off health here, unlike the game, where armor, resistance and
	 * absorption reduce it first.
	 */
	protected void method_6074(class_1282 source, float amount) {
		if (amount > 0.0F) this.method_6033(health - amount);
	}

	protected class_3414 method_6011(class_1282 source) { return null; }
	protected class_3414 method_6002() { return null; }

	public void method_6078(class_1282 source) {
		if (this.method_31481() || dead) return;
		// Unlike the game, the entity does not take the dying pose here, and clients get no death
		// status.
		dead = true;
		if (this.method_37908().field_9236) return;
		this.method_16080(source);
		ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
	}

	protected void method_16080(class_1282 source) {
		this.method_16077(source, attacker instanceof class_1657);
		this.method_6099(source, 0, true);
		this.method_16078();
	}

	// The entity's loot table; loot tables of entities are not rolled here.
	protected void method_16077(class_1282 source, boolean causedByPlayer) { }

	protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) { }
	protected void method_16078() { }

	public class_1309 method_6065() { return attacker; }
	public int method_6117() { return lastAttackedTime; }

	public void method_6015(class_1309 attacker) {
		this.attacker = attacker;
		this.lastAttackedTime = this.field_6012;
	}

	@Override
	public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 damageSource) {
		int damage = (int) Math.ceil((fallDistance - 3.0F) * damageMultiplier);
		return damage > 0 && this.method_5643(damageSource, damage);
	}

	/**
	 * The tick delta is ignored here, unlike the game, which blends the last and current swing
	 * progress by it.
	 */
	public float method_6024(float tickDelta) { return field_6251; }
	public boolean method_6121(class_1297 target) { return false; }
	public boolean method_18395(class_1309 target) { return target != this && target.method_5805() && !(target instanceof class_1657 player && (player.method_7325() || player.method_7337())); }

	public void method_6005(double strength, double x, double z) {
		strength *= 1.0 - this.method_26825(class_5134.field_23718);
		if (strength <= 0.0) return;
		this.field_6007 = true;
		double length = Math.sqrt(x * x + z * z);
		if (length < 1.0E-5) return;
		class_243 velocity = this.method_18798();
		this.method_18800(velocity.field_1352 / 2.0 - x / length * strength,
				this.method_24828() ? Math.min(0.4, velocity.field_1351 / 2.0 + strength) : velocity.field_1351,
				velocity.field_1350 / 2.0 - z / length * strength);
	}

	public void method_6104(class_1268 hand) { this.method_23667(hand, false); }
	/**
	 * Only the progress is reset: unlike the game, no swing starts and nothing is sent to clients.
	 */
	public void method_23667(class_1268 hand, boolean fromServerPlayer) { this.field_6251 = 0.0F; }
	public void method_20236(class_1268 hand) { }
	public void method_16826(int despawnCounter) { this.despawnCounter = despawnCounter; }

	public boolean method_6057(class_1297 target) {
		if (target.method_37908() != this.method_37908()) return false;
		class_243 from = this.method_33571();
		class_243 to = target.method_33571();
		double distance = Math.sqrt(from.method_1025(to));
		if (distance > 128.0) return false;
		class_243 step = to.method_1020(from).method_1029().method_1021(0.1);
		class_243 at = from;
		for (double travelled = 0.0; travelled < distance; travelled += 0.1, at = at.method_1019(step)) {
			class_2338 block = class_2338.method_49638(at);
			// Any block that is not air blocks the sight here, unlike the game, where blocks with
			// no collision shape, such as flowers, let it through.
			if (!this.method_37908().method_8320(block).method_26215()) return false;
		}
		return true;
	}

	// attributes
	public class_1324 method_5996(class_1320 attribute) { return attributes.method_26842(attribute); }
	public double method_26825(class_1320 attribute) { return attributes.method_26852(attribute); }
	public float method_6029() { return movementSpeed; }
	public void method_6125(float movementSpeed) { this.movementSpeed = movementSpeed; }
	public float method_49476() { return stepHeight; }
	public void method_49477(float stepHeight) { this.stepHeight = stepHeight; }
	protected float method_49484() { return 0.02F; }
	public class_5819 method_6051() { return this.field_5974; }
	public class_4095<?> method_18868() { return brain; }
	public boolean method_6109() { return false; }
	public class_1306 method_6068() { return class_1306.field_6183; }
	public boolean method_6128() { return false; }
	public void method_6100(boolean jumping) { this.field_6282 = jumping; }

	@Override
	public float method_5791() { return field_6241; }

	@Override
	public void method_5847(float headYaw) { this.field_6241 = headYaw; }

	// Pehkui's hitbox scales apply to the dimensions and the eye height.
	@Override
	public class_4048 method_18377(class_4050 pose) {
		return super.method_18377(pose).method_19539(ScaleTypes.HITBOX_WIDTH.getScaleData(this).getScale(), ScaleTypes.HITBOX_HEIGHT.getScaleData(this).getScale());
	}

	@Override
	protected float method_18394(class_4050 pose, class_4048 dimensions) {
		return super.method_18394(pose, dimensions) * ScaleTypes.EYE_HEIGHT.getScaleData(this).getScale();
	}

	// status effects
	public Collection<class_1293> method_6026() { return List.copyOf(activeEffects.values()); }
	public boolean method_6059(class_1291 effect) { return activeEffects.containsKey(effect); }
	public class_1293 method_6112(class_1291 effect) { return activeEffects.get(effect); }
	public boolean method_6049(class_1293 effect) { return true; }
	public boolean method_6092(class_1293 effect) { return this.method_37222(effect, null); }

	public boolean method_37222(class_1293 effect, class_1297 source) {
		if (!this.method_6049(effect)) return false;
		class_1293 current = activeEffects.get(effect.method_5579());
		if (current == null) {
			activeEffects.put(effect.method_5579(), effect);
			this.method_6020(effect, source);
			return true;
		}
		if (current.method_5590(effect)) {
			this.method_6009(current, true, source);
			return true;
		}
		return false;
	}

	public void method_26082(class_1293 effect, class_1297 source) {
		if (!this.method_6049(effect)) return;
		class_1293 previous = activeEffects.put(effect.method_5579(), effect);
		if (previous == null) this.method_6020(effect, source);
		else this.method_6009(effect, true, source);
	}

	public boolean method_6016(class_1291 type) {
		class_1293 removed = activeEffects.remove(type);
		if (removed == null) return false;
		this.method_6129(removed);
		return true;
	}

	public boolean method_6012() {
		if (this.method_37908().field_9236 || activeEffects.isEmpty()) return false;
		for (class_1293 effect : List.copyOf(activeEffects.values())) this.method_6016(effect.method_5579());
		return true;
	}

	protected void method_6020(class_1293 effect, class_1297 source) {
		if (!this.method_37908().field_9236) effect.method_5579().method_5555(this, attributes, effect.method_5578());
	}

	protected void method_6009(class_1293 effect, boolean reapply, class_1297 source) {
		if (reapply && !this.method_37908().field_9236) {
			effect.method_5579().method_5562(this, attributes, effect.method_5578());
			effect.method_5579().method_5555(this, attributes, effect.method_5578());
		}
	}

	protected void method_6129(class_1293 effect) {
		if (!this.method_37908().field_9236) effect.method_5579().method_5562(this, attributes, effect.method_5578());
	}

	// equipment and hands
	public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
	public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
	public class_1799 method_6047() { return this.method_6118(class_1304.field_6173); }
	public class_1799 method_6079() { return this.method_6118(class_1304.field_6171); }
	public class_1799 method_5998(class_1268 hand) { return this.method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171); }
	public void method_6122(class_1268 hand, class_1799 stack) { this.method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack); }

	// item use
	public boolean method_6115() { return !activeItem.method_7960(); }
	public class_1799 method_6030() { return activeItem; }
	public class_1268 method_6058() { return activeHand; }
	public int method_6014() { return itemUseTimeLeft; }
	public int method_6048() { return this.method_6115() ? activeItem.method_7935() - itemUseTimeLeft : 0; }

	public void method_6019(class_1268 hand) {
		class_1799 stack = this.method_5998(hand);
		if (stack.method_7960() || this.method_6115()) return;
		this.activeItem = stack;
		this.activeHand = hand;
		this.itemUseTimeLeft = stack.method_7935();
	}

	protected void method_6076() {
		if (!this.method_6115()) return;
		if (this.method_5998(activeHand) != activeItem) {
			this.method_6021();
			return;
		}
		activeItem.method_7949(this.method_37908(), this, itemUseTimeLeft);
		if (--itemUseTimeLeft == 0 && !this.method_37908().field_9236) this.method_6040();
	}

	protected void method_6040() {
		class_1268 hand = activeHand;
		class_1799 result = activeItem.method_7910(this.method_37908(), this);
		if (result != activeItem) this.method_6122(hand, result);
		this.method_6021();
	}

	public void method_6075() {
		if (this.method_6115()) activeItem.method_7930(this.method_37908(), this, itemUseTimeLeft);
		this.method_6021();
	}

	public void method_6021() {
		this.activeItem = class_1799.field_8037;
		this.itemUseTimeLeft = 0;
	}

	// Eats the stack: its food's status effects apply (each by its chance) and one item is used up.
	public class_1799 method_18866(class_1937 world, class_1799 stack) {
		if (!stack.method_19267()) return stack;
		this.method_18865(stack, world, this);
		if (!(this instanceof class_1657 player && player.method_7337())) stack.method_7934(1);
		return stack;
	}

	private void method_18865(class_1799 stack, class_1937 world, class_1309 target) {
		if (world.field_9236) return;
		for (com.mojang.datafixers.util.Pair<class_1293, Float> effect : stack.method_7909().method_19264().method_19235())
			if (target.field_5974.method_43057() < effect.getSecond()) target.method_6092(new class_1293(effect.getFirst()));
	}

	// sleeping
	public Optional<class_2338> method_18398() { return Optional.ofNullable(sleepingPosition); }
	public void method_18402(class_2338 pos) { this.sleepingPosition = pos; }
	public void method_18399() { this.sleepingPosition = null; }
	public boolean method_6113() { return sleepingPosition != null; }

	public void method_18403(class_2338 pos) {
		if (this.method_5765()) this.method_5848();
		this.method_18402(pos);
		this.method_18380(class_4050.field_18078);
		this.method_18392(pos);
		this.method_18799(class_243.field_1353);
	}

	// Lies on the bed at the position.
	private void method_18392(class_2338 pos) {
		this.method_33574(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.6875, pos.method_10260() + 0.5));
	}

	// A sleeper keeps to its bed while it has a sleeping position (beds are not checked as blocks here); one that
	// is out of its bed wakes up on its next tick.
	private boolean method_18406() { return this.method_18398().isPresent(); }

	public void method_18400() {
		if (sleepingPosition != null && !this.method_37908().field_9236) EntitySleepEvents.STOP_SLEEPING.invoker().onStopSleeping(this, sleepingPosition);
		this.method_18399();
		this.method_18380(class_4050.field_18076);
	}

	// NBT
	@Override
	protected void method_5652(class_2487 nbt) {
		// Attributes and absorption are not saved or read here, unlike the game.
		nbt.method_10548("Health", health);
		nbt.method_10569("HurtTime", field_6235);
		nbt.method_10569("DeathTime", field_6213);
		if (!activeEffects.isEmpty()) {
			class_2499 effects = new class_2499();
			for (class_1293 effect : activeEffects.values()) effects.add(effect.method_5582(new class_2487()));
			nbt.method_10566("ActiveEffects", effects);
		}
		if (sleepingPosition != null) {
			nbt.method_10569("SleepingX", sleepingPosition.method_10263());
			nbt.method_10569("SleepingY", sleepingPosition.method_10264());
			nbt.method_10569("SleepingZ", sleepingPosition.method_10260());
		}
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		if (nbt.method_10573("Health", 99)) this.health = nbt.method_10583("Health");
		this.field_6235 = nbt.method_10550("HurtTime");
		this.field_6213 = nbt.method_10550("DeathTime");
		activeEffects.clear();
		class_2499 effects = nbt.method_10554("ActiveEffects", 10);
		for (int i = 0; i < effects.size(); i++) {
			class_1293 effect = class_1293.method_5583(effects.method_10602(i));
			if (effect != null) activeEffects.put(effect.method_5579(), effect);
		}
		if (nbt.method_10545("SleepingX")) {
			this.sleepingPosition = new class_2338(nbt.method_10550("SleepingX"), nbt.method_10550("SleepingY"), nbt.method_10550("SleepingZ"));
			this.method_18380(class_4050.field_18078);
		}
	}
}
