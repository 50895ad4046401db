package net.minecraft;

// Stand-in for Minecraft's raid (class_3765); not the game's code, only what ssc-extras uses.
// Each tick (method_16509, from its raid manager) drops dead raiders; with none left it counts down the pre-raid
// ticks and spawns the next wave (method_16522: method_20018 + method_20019 raiders of each member type, then
// method_16523 updates the bar), or wins once every wave was spawned. 600 ticks after the end it stops.

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_3765 {
	private final Map<Integer, Set<class_3763>> waveToRaiders = new HashMap<>();
	private final Set<UUID> heroes = new HashSet<>();
	private final int field_16616;
	private final class_3218 field_16619;
	private class_2338 field_16613;
	private final class_3213 field_16607 = new class_3213(class_2561.method_43471("event.minecraft.raid"));
	private final int field_19022;
	private int field_16614 = 300;
	private int field_16621;
	private int field_16623 = 1;
	private float field_16620;
	private long field_16605;
	private int postRaidTicks;
	private class_4259 status = class_4259.field_19028;

	public class_3765(int id, class_3218 world, class_2338 pos) {
		this.field_16616 = id;
		this.field_16619 = world;
		this.field_16613 = pos;
		// Always three waves here; the game sets the count from the difficulty: 3 on easy, 5 on
		// normal, 7 on hard.
		this.field_19022 = 3;
	}

	public class_3765(class_3218 world, class_2487 nbt) {
		this.field_16619 = world;
		this.field_16616 = nbt.method_10550("Id");
		this.field_16605 = nbt.method_10537("TicksActive");
		this.field_16623 = nbt.method_10550("BadOmenLevel");
		this.field_16621 = nbt.method_10550("GroupsSpawned");
		this.field_16614 = nbt.method_10550("PreRaidTicks");
		this.postRaidTicks = nbt.method_10550("PostRaidTicks");
		this.field_16620 = nbt.method_10583("TotalHealth");
		this.field_16613 = new class_2338(nbt.method_10550("CX"), nbt.method_10550("CY"), nbt.method_10550("CZ"));
		this.field_19022 = nbt.method_10550("NumGroups");
		this.status = class_4259.valueOf(nbt.method_10558("Status"));
	}

	public int method_16494() { return field_16616; }
	public class_2338 method_16495() { return field_16613; }
	public class_1937 method_16831() { return field_16619; }
	public boolean method_16832() { return status == class_4259.field_19031; }
	public boolean method_20022() { return status == class_4259.field_19029 || status == class_4259.field_19030; }
	public int method_16490() { return field_16621; }
	public float method_35212() { return field_16620; }
	public Set<UUID> standIn$heroes() { return heroes; }

	public int method_16517() {
		int count = 0;
		for (Set<class_3763> raiders : waveToRaiders.values()) count += raiders.size();
		return count;
	}

	public float method_16513() {
		float health = 0.0F;
		for (Set<class_3763> raiders : waveToRaiders.values())
			for (class_3763 raider : raiders) health += raider.method_6032();
		return health;
	}

	public void method_16523() { field_16607.method_5408(field_16620 <= 0.0F ? 0.0F : Math.min(1.0F, this.method_16513() / field_16620)); }

	public void method_20017(class_1297 hero) { heroes.add(hero.method_5667()); }

	public void method_16506() {
		status = class_4259.field_19031;
		for (Set<class_3763> raiders : waveToRaiders.values())
			for (class_3763 raider : raiders) raider.method_16476(null);
		waveToRaiders.clear();
	}

	/**
	 * No timeout and no loss checks here: the game's raid also stops after 48000 active ticks and
	 * can end in a loss, which this tick never sets.
	 */
	public void method_16509() {
		if (this.method_16832()) return;
		field_16605++;
		if (this.method_20022()) {
			if (++postRaidTicks >= 600) this.method_16506();
			return;
		}
		this.method_16834();
		if (this.method_16517() > 0) return;
		if (field_16621 >= field_19022 && !this.method_20013()) {
			status = class_4259.field_19029;
			return;
		}
		if (field_16614 > 0) {
			field_16614--;
			return;
		}
		this.method_16522(field_16613);
		field_16614 = 300;
	}

	private void method_16834() {
		for (Set<class_3763> raiders : waveToRaiders.values())
			raiders.removeIf(raider -> !raider.method_5805() || raider.method_31481() || raider.method_37908() != field_16619);
	}

	/**
	 * Always false here; the game's raid adds one extra wave when the bad omen level is above one.
	 */
	private boolean method_20013() { return false; }

	private void method_16522(class_2338 pos) {
		int wave = field_16621 + 1;
		field_16620 = 0.0F;
		class_1266 difficulty = field_16619.method_8404(pos);
		for (class_3766 member : class_3766.values()) {
			int count = this.method_20018(member, wave, false) + this.method_20019(member, field_16619.field_9229, wave, difficulty, false);
			for (int i = 0; i < count; i++) {
				class_3763 raider = member.field_16629.method_5883(field_16619);
				if (raider == null) continue;
				// Raiders appear at the center block here, while the game picks a spawn spot out
				// from the village.
				raider.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0.0F, 0.0F);
				this.method_16487(wave, raider, true);
				field_16619.method_8649(raider);
			}
		}
		field_16621 = wave;
		this.method_16523();
	}

	public boolean method_16487(int wave, class_3763 raider, boolean countHealth) {
		if (!waveToRaiders.computeIfAbsent(wave, w -> new HashSet<>()).add(raider)) return false;
		raider.method_16476(this);
		raider.method_16477(wave);
		if (countHealth) field_16620 += raider.method_6032();
		return true;
	}

	// Vanilla raids bring no raiders in the stand-in; the mod decides its own raids' counts.
	private int method_20018(class_3766 member, int wave, boolean extra) { return 0; }
	private int method_20019(class_3766 member, class_5819 random, int wave, class_1266 difficulty, boolean extra) { return 0; }

	/**
	 * The heroes are neither written nor read here, unlike the game's raid.
	 */
	public class_2487 method_16502(class_2487 nbt) {
		nbt.method_10569("Id", field_16616);
		nbt.method_10544("TicksActive", field_16605);
		nbt.method_10569("BadOmenLevel", field_16623);
		nbt.method_10569("GroupsSpawned", field_16621);
		nbt.method_10569("PreRaidTicks", field_16614);
		nbt.method_10569("PostRaidTicks", postRaidTicks);
		nbt.method_10548("TotalHealth", field_16620);
		nbt.method_10569("NumGroups", field_19022);
		nbt.method_10582("Status", status.name());
		nbt.method_10569("CX", field_16613.method_10263());
		nbt.method_10569("CY", field_16613.method_10264());
		nbt.method_10569("CZ", field_16613.method_10260());
		return nbt;
	}

	public enum class_3766 {
		field_19014(class_1299.field_6117),
		field_19015(class_1299.field_6090),
		field_19016(class_1299.field_6105),
		field_19017(class_1299.field_6145),
		field_19018(class_1299.field_6134);

		final class_1299<? extends class_3763> field_16629;

		class_3766(class_1299<? extends class_3763> type) {
			this.field_16629 = type;
		}
	}

	enum class_4259 {
		field_19028,
		field_19029,
		field_19030,
		field_19031
	}
}
