package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

// Stand-in for Minecraft's mob (class_1308); not the game's code, only what ssc-extras uses.
// The constructor makes the navigation (method_5965) and calls method_5959 to add the goals; each server tick
// (method_6023) runs the target and goal selectors, the navigation, method_5958 and the move, look and jump controls;
// after it in the living tick (method_6007), also when an immobile mob skips it, comes a flight by the mob's velocity
// or a fall, if it has one (not for a mob with no AI).
public abstract class class_1308 extends class_1309 {
	protected final class_1355 field_6201 = new class_1355();
	protected final class_1355 field_6185 = new class_1355();
	protected class_1408 field_6189;
	protected class_1335 field_6207;
	private final class_1333 lookControl;
	private final class_1330 jumpControl;
	private final class_1413 visibilityCache;
	protected int field_6194;
	private class_1309 target;
	private boolean field_6200;
	private boolean aiDisabled;
	private class_1297 holdingEntity;
	private final Map<class_1304, Float> dropChances = new EnumMap<>(class_1304.class);

	protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
		super(type, world);
		this.field_6207 = new class_1335(this);
		this.lookControl = new class_1333(this);
		this.jumpControl = new class_1330(this);
		this.visibilityCache = new class_1413(this);
		this.field_6189 = this.method_5965(world);
		if (world != null && !world.field_9236) this.method_5959();
	}

	public static class_5132.class_5133 method_26828() {
		return class_1309.method_26827().method_26868(class_5134.field_23717, 16.0);
	}

	protected void method_5959() { }

	@Override
	protected void method_5693() { super.method_5693(); }
	protected class_1408 method_5965(class_1937 world) { return new class_1409(this, world); }

	public class_1408 method_5942() { return field_6189; }
	public class_1335 method_5962() { return field_6207; }
	public class_1333 method_5988() { return lookControl; }
	public class_1330 method_5993() { return jumpControl; }
	public class_1413 method_5985() { return visibilityCache; }
	public class_1309 method_5968() { return target; }
	public void method_5980(class_1309 target) { this.target = target; }
	public boolean method_5987() { return aiDisabled; }
	public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; }
	public void method_5971() { this.field_6200 = true; }
	public boolean method_5974(double distanceSquared) { return true; }
	public void method_5946(class_1304 slot, float chance) { dropChances.put(slot, chance); }
	public void method_5930(float forwardSpeed) { this.field_6250 = forwardSpeed; }
	public void method_5976(float upwardSpeed) { this.field_6227 = upwardSpeed; }

	// leash
	public boolean method_5934() { return holdingEntity != null; }
	public class_1297 method_5933() { return holdingEntity; }

	public void method_5932(boolean sendPacket, boolean dropItem) { this.holdingEntity = null; }

	// AI tick
	// A monster goes away in a peaceful world. (Despawning far from players is not simulated: the stand-in's
	// players stand at the world spawn, far below where tests place mobs.)
	public void method_5982() {
		if (this instanceof class_1588 && this.method_37908().method_8407() == class_1267.field_5801) this.method_31472();
	}

	@Override
	protected void method_6023() {
		this.method_5982();
		if (aiDisabled || this.method_31481()) return;
		visibilityCache.method_6370();
		field_6185.method_6275();
		field_6201.method_6275();
		field_6189.method_6360();
		this.method_5958();
		field_6207.method_6240();
		lookControl.method_6231();
		jumpControl.method_6234();
	}

	// Walking is the move control's; after the AI, or without it for an immobile (frozen) mob, a mob given a velocity
	// (a leap, a knockback) or in the air with gravity flies by it under gravity until it lands on a block, where it
	// stops. A mob with no AI stays put.
	@Override
	public void method_6007() {
		super.method_6007();
		if (this.method_37908().field_9236 || aiDisabled || this.method_31481()) return;
		if (this.method_18798().method_1027() > 0.0 || !this.method_24828() && !this.method_5740()) {
			if (this.method_18798().field_1351 > 0.0) this.method_24830(false);
			this.method_6091(class_243.field_1353);
			if (this.method_24828()) this.method_18799(class_243.field_1353);
		}
	}

	protected void method_5958() { }

	// interaction and combat
	@Override
	public class_1269 method_5688(class_1657 player, class_1268 hand) {
		if (!this.method_5805()) return class_1269.field_5811;
		return this.method_5992(player, hand);
	}

	protected class_1269 method_5992(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

	@Override
	public boolean method_6121(class_1297 target) {
		float damage = (float) this.method_26825(class_5134.field_23721);
		return target.method_5643(this.method_48923().method_48812(this), damage);
	}

	@Override
	protected void method_6099(class_1282 source, int lootingMultiplier, boolean allowDrops) {
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = this.method_6118(slot);
			float chance = dropChances.getOrDefault(slot, 0.085F);
			if (!stack.method_7960() && allowDrops && (chance > 1.0F || this.field_5974.method_43057() < chance)) {
				this.method_5775(stack);
				this.method_5673(slot, class_1799.field_8037);
			}
		}
	}

	// Initializes a freshly spawned mob; the stand-in only hands the spawn data back.
	public class_1315 method_5943(class_1936 world, class_1266 difficulty, class_3730 spawnReason, class_1315 entityData, class_2487 entityNbt) {
		return entityData;
	}

	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		nbt.method_10556("PersistenceRequired", field_6200);
		if (aiDisabled) nbt.method_10556("NoAI", true);
		class_2499 equipment = new class_2499();
		for (class_1304 slot : class_1304.values()) {
			class_1799 stack = this.method_6118(slot);
			if (stack.method_7960()) continue;
			class_2487 entry = stack.method_7953(new class_2487());
			entry.method_10582("Slot", slot.method_5923());
			equipment.add(entry);
		}
		nbt.method_10566("Equipment", equipment);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		this.field_6200 = nbt.method_10577("PersistenceRequired");
		this.aiDisabled = nbt.method_10577("NoAI");
		class_2499 equipment = nbt.method_10554("Equipment", 10);
		for (int i = 0; i < equipment.size(); i++) {
			class_2487 entry = equipment.method_10602(i);
			for (class_1304 slot : class_1304.values())
				if (slot.method_5923().equals(entry.method_10558("Slot"))) this.method_5673(slot, class_1799.method_7915(entry));
		}
	}
}
