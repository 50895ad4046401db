package net.minecraft;

// Stand-in for Minecraft's player (class_1657); not the game's code, only what ssc-extras uses.
// The inventory, abilities, hunger and experience hold. Messages sent to the player (method_7353) are kept:
// standIn$messages() lists the chat lines and standIn$overlayMessages() the action-bar lines, oldest first.
// method_17355 opens a screen: the factory's handler becomes field_7512 (method_7346 closes it again).

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
	private final class_1661 inventory = new class_1661(this);
	private final class_1656 abilities = new class_1656();
	protected class_1702 field_7493 = new class_1702(this);
	public final class_1723 field_7498;
	public class_1703 field_7512;
	private final GameProfile gameProfile;
	public int field_7520;
	public int field_7495;
	public float field_7510;
	private int lastAttackedTicks;
	private int sleepTimer;
	private int screenHandlerSyncId;
	private final List<class_2561> messages = new ArrayList<>();
	private final List<class_2561> overlayMessages = new ArrayList<>();
	private class_1916 tradeOffers;

	public class_1657(class_1937 world, class_2338 pos, float yaw, GameProfile gameProfile) {
		super(class_1299.field_6097, world);
		this.method_5826(gameProfile.getId());
		this.gameProfile = gameProfile;
		this.field_7498 = new class_1723(inventory, !world.field_9236, this);
		this.field_7512 = this.field_7498;
		this.method_5808(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5, yaw, 0.0F);
	}

	/**
	 * Luck is not registered here, unlike Minecraft's player attributes.
	 */
	public static class_5132.class_5133 method_26956() {
		return class_1309.method_26827().method_26868(class_5134.field_23721, 1.0).method_26868(class_5134.field_23719, 0.1)
				.method_26868(class_5134.field_23723, class_5134.field_23723.method_6194());
	}

	public abstract boolean method_7325();
	public abstract boolean method_7337();

	@Override
	protected void method_5693() { super.method_5693(); }

	@Override
	public void method_5783(class_3414 sound, float volume, float pitch) { super.method_5783(sound, volume, pitch); }

	// The name decorated by the player's team.
	@Override
	public class_2561 method_5476() { return class_268.method_1142(this.method_5781(), this.method_5477()); }

	public class_1661 method_31548() { return inventory; }
	public class_1656 method_31549() { return abilities; }
	public class_1702 method_7344() { return field_7493; }
	public GameProfile method_7334() { return gameProfile; }
	public void method_7355() { }

	@Override
	public class_2561 method_5477() { return class_2561.method_43470(gameProfile.getName()); }

	@Override
	public String method_5820() { return gameProfile.getName(); }

	@Override
	public class_3419 method_5634() { return class_3419.field_15248; }

	// messages
	public void method_7353(class_2561 message, boolean overlay) { (overlay ? overlayMessages : messages).add(message); }
	public List<class_2561> standIn$messages() { return Collections.unmodifiableList(messages); }
	public List<class_2561> standIn$overlayMessages() { return Collections.unmodifiableList(overlayMessages); }

	// trading: the offers a merchant last sent to this player (what its trade screen shows), or null
	public void method_17354(int syncId, class_1916 offers, int levelProgress, int experience, boolean leveled, boolean refreshable) {
		this.tradeOffers = offers;
	}

	public class_1916 standIn$tradeOffers() { return tradeOffers; }

	// screens
	public OptionalInt method_17355(class_3908 factory) {
		if (factory == null) return OptionalInt.empty();
		if (field_7512 != field_7498) this.method_7346();
		screenHandlerSyncId = screenHandlerSyncId % 100 + 1;
		class_1703 handler = factory.createMenu(screenHandlerSyncId, inventory, this);
		if (handler == null) return OptionalInt.empty();
		this.field_7512 = handler;
		return OptionalInt.of(screenHandlerSyncId);
	}

	public void method_7346() {
		field_7512.method_7595(this);
		this.field_7512 = field_7498;
	}

	// ticking
	@Override
	public void method_5773() {
		this.field_5960 = this.method_7325();
		super.method_5773();
		this.method_7330();
		this.method_7318();
		lastAttackedTicks++;
		// After waking, Minecraft's timer counts on to 110 before resetting; here it drops to 0 at
		// once.
		if (this.method_6113()) sleepTimer = Math.min(sleepTimer + 1, 100);
		else sleepTimer = 0;
		if (this.method_37908().field_9236) return;
		field_7493.method_7588(this);
		inventory.method_7381();
		if (field_7512 != field_7498 && !field_7512.method_7597(this)) this.method_7346();
		if (this.method_5805() && !this.method_7325()) {
			// Only item entities are touched here; Minecraft lets the player collide with every
			// entity in that box.
			for (class_1542 item : this.method_37908().method_8390(class_1542.class, this.method_5829().method_1009(1.0, 0.5, 1.0), e -> !e.method_31481()))
				item.method_5694(this);
		}
	}

	@Override
	protected void method_6108() { field_6213++; }

	// A player moves by travel with its movement input (mobs here walk through their move control instead).
	@Override
	public void method_6007() {
		super.method_6007();
		if (this.method_5787()) this.method_6091(new class_243(field_6212, field_6227, field_6250));
	}

	@Override
	public void method_6091(class_243 movementInput) { super.method_6091(movementInput); }

	@Override
	protected void method_6043() { super.method_6043(); }

	// A turtle helmet lets its wearer breathe under water for a while after leaving the water.
	private void method_7330() {
		class_1799 head = this.method_6118(class_1304.field_6169);
		if (head.method_31574(class_1802.field_8090) && !this.method_5777(class_3486.field_15517))
			this.method_6092(new class_1293(class_1294.field_5923, 200, 0, false, false, true));
	}

	// The pose follows what the player does: sleeping lies, sneaking crouches, anything else stands.
	protected void method_7318() {
		// No gliding, swimming or riptide pose and no check that the pose fits, and flying players
		// still crouch, unlike Minecraft.
		class_4050 pose = this.method_6113() ? class_4050.field_18078 : this.method_5715() ? class_4050.field_18081 : class_4050.field_18076;
		if (!this.method_41328(pose)) this.method_18380(pose);
	}

	public boolean method_18276() { return this.method_41328(class_4050.field_18081); }
	public boolean method_7317() { return this.method_6032() > 0.0F && this.method_6032() < this.method_6063(); }
	public boolean method_7276() { return this.method_6113() && sleepTimer >= 100; }

	// equipment lives in the inventory
	@Override
	public class_1799 method_6118(class_1304 slot) {
		if (slot == class_1304.field_6173) return inventory.method_7391();
		if (slot == class_1304.field_6171) return inventory.field_7544.get(0);
		return inventory.field_7548.get(slot.method_5927());
	}

	@Override
	public void method_5673(class_1304 slot, class_1799 stack) {
		if (slot == class_1304.field_6173) inventory.field_7547.set(inventory.field_7545, stack);
		else if (slot == class_1304.field_6171) inventory.field_7544.set(0, stack);
		else inventory.field_7548.set(slot.method_5927(), stack);
	}

	// combat and interaction
	@Override
	public boolean method_5679(class_1282 source) {
		// The drowning, fall, fire and freeze damage game rules play no part here, unlike
		// Minecraft.
		return super.method_5679(source) || abilities.field_7480 && !source.method_49708(class_8111.GENERIC_KILL);
	}

	/**
	 * Drops everything even with keepInventory on, and items with curse of vanishing are not
	 * destroyed first.
	 */
	@Override
	protected void method_16078() { inventory.method_7388(); }

	/**
	 * Always true in this stub; Minecraft returns false for teammates when friendly fire is off.
	 */
	public boolean method_7256(class_1657 other) { return true; }

	// A player that may fly takes no fall damage.
	@Override
	public boolean method_5747(float fallDistance, float damageMultiplier, class_1282 damageSource) {
		if (abilities.field_7478) return false;
		return super.method_5747(fallDistance, damageMultiplier, damageSource);
	}

	// Slot references of the inventory by command slot number (hotbar 0-8, inventory 9-35, armor 100-103, off hand 99).
	public class_5630 method_32318(int mappedIndex) {
		if (mappedIndex >= 0 && mappedIndex < 36) return class_5630.method_32328(inventory, mappedIndex);
		if (mappedIndex >= 100 && mappedIndex < 104) return class_5630.method_32328(inventory, 36 + mappedIndex - 100);
		if (mappedIndex == 99) return class_5630.method_32328(inventory, 40);
		return class_5630.field_27860;
	}

	public Iterable<class_1799> method_5661() { return inventory.field_7548; }
	public float method_7279() { return (float) (1.0 / this.method_26825(class_5134.field_23723) * 20.0); }
	public float method_7261(float baseTime) { return Math.max(0.0F, Math.min(1.0F, (lastAttackedTicks + baseTime) / this.method_7279())); }
	public void method_7350() { lastAttackedTicks = 0; }

	public void method_7324(class_1297 target) {
		// Only base damage scaled by the cooldown: no crits, sweeps, knockback, enchantments or
		// exhaustion as in Minecraft; at cooldown progress 0.5 the factor is 0.2+0.25*0.8=0.4.
		float progress = this.method_7261(0.5F);
		float damage = (float) this.method_26825(class_5134.field_23721) * (0.2F + progress * progress * 0.8F);
		this.method_7350();
		if (damage > 0.0F) target.method_5643(this.method_48923().method_48802(this), damage);
	}

	public class_1269 method_7287(class_1297 entity, class_1268 hand) {
		if (this.method_7325()) return class_1269.field_5811;
		class_1269 result = entity.method_5688(this, hand);
		if (result.method_23665()) return result;
		class_1799 stack = this.method_5998(hand);
		if (!stack.method_7960() && entity instanceof class_1309 living) return stack.method_7920(this, living, hand);
		return class_1269.field_5811;
	}

	@Override
	public class_1799 method_18866(class_1937 world, class_1799 stack) {
		if (stack.method_19267()) field_7493.method_7579(stack.method_7909(), stack);
		return super.method_18866(world, stack);
	}

	// Mining speed is the main-hand stack's speed on the block; every block drops, whatever the tool.
	public float method_7351(class_2680 state) { return this.method_6118(class_1304.field_6173).method_7924(state); }
	public boolean method_7305(class_2680 state) { return true; }

	// hunger, building and drops
	public void method_7322(float exhaustion) {
		if (!abilities.field_7480 && !this.method_37908().field_9236) field_7493.method_7583(exhaustion);
	}

	public boolean method_7332(boolean ignoreHunger) { return abilities.field_7480 || ignoreHunger || field_7493.method_7587(); }
	public boolean method_7294() { return abilities.field_7476; }
	public boolean method_7343(class_2338 pos, class_2350 facing, class_1799 stack) { return abilities.field_7476; }
	public void method_7259(class_3445<?> stat) { }
	public void method_7281(class_2960 stat) { }

	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) { return this.method_7329(stack, false, retainOwnership); }

	public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
		if (stack.method_7960()) return null;
		// No throw speed or thrower here, so both flags change nothing, unlike Minecraft.
		class_1542 item = new class_1542(this.method_37908(), this.method_23317(), this.method_23320() - 0.3, this.method_23321(), stack);
		item.method_6982(40);
		if (!this.method_37908().field_9236) this.method_37908().method_8649(item);
		return item;
	}

	// NBT
	@Override
	protected void method_5652(class_2487 nbt) {
		super.method_5652(nbt);
		// Ender chest, score and XP seed are not saved here.
		nbt.method_10566("Inventory", inventory.method_7384(new class_2499()));
		nbt.method_10569("SelectedItemSlot", inventory.field_7545);
		nbt.method_10569("XpLevel", field_7520);
		nbt.method_10569("XpTotal", field_7495);
		nbt.method_10548("XpP", field_7510);
		field_7493.method_7582(nbt);
		abilities.method_7251(nbt);
	}

	@Override
	protected void method_5749(class_2487 nbt) {
		super.method_5749(nbt);
		inventory.method_7397(nbt.method_10554("Inventory", 10));
		inventory.field_7545 = nbt.method_10550("SelectedItemSlot");
		field_7520 = nbt.method_10550("XpLevel");
		field_7495 = nbt.method_10550("XpTotal");
		field_7510 = nbt.method_10583("XpP");
		field_7493.method_7584(nbt);
		abilities.method_7249(nbt);
	}

	public enum class_1658 {
		field_7529("block.minecraft.bed.no_sleep"),
		field_7528("block.minecraft.bed.no_sleep"),
		field_7530("block.minecraft.bed.too_far_away"),
		field_18592("block.minecraft.bed.obstructed"),
		field_7531(null),
		field_7532("block.minecraft.bed.not_safe");

		private final class_2561 message;

		class_1658(String key) {
			this.message = key == null ? null : class_2561.method_43471(key);
		}

		public class_2561 method_19206() { return message; }
	}
}
