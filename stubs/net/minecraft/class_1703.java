/*
 * Player-facing slot clicks, shift-click loops and stack merging are imitated here only as far as
 * ssc-extras needs, with the client-sync hooks left empty.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Minecraft's screen handler (class_1703); not the game's code, only what ssc-extras uses.
// Holds the slots and properties its subclass adds, and the stack on the cursor. method_7593 (a slot click)
// moves stacks between cursor, slots and the player's inventory; shift-clicks go to the subclass's method_7601.
// Syncing to a client does nothing here.
public abstract class class_1703 {
	public final List<class_1735> field_7761 = new ArrayList<>();
	private final List<class_3915> properties = new ArrayList<>();
	private final class_3917<?> field_17493;
	public final int field_7763;
	private class_1799 cursorStack = class_1799.field_8037;
	private int revision;

	protected class_1703(class_3917<?> type, int syncId) {
		this.field_17493 = type;
		this.field_7763 = syncId;
	}

	public class_3917<?> method_17358() { return field_17493; }

	protected static void method_17359(class_1263 inventory, int expectedSize) {
		if (inventory.method_5439() < expectedSize) throw new IllegalArgumentException("Container size " + inventory.method_5439() + " is smaller than expected " + expectedSize);
	}

	// True while the block at the context position is still the block and the player is within 8 blocks
	protected static boolean method_17695(class_3914 context, class_1657 player, class_2248 block) {
		return context.method_17396((world, pos) -> world.method_8320(pos).method_27852(block)
			&& player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) <= 64.0, true);
	}

	protected class_1735 method_7621(class_1735 slot) {
		slot.field_7874 = field_7761.size();
		field_7761.add(slot);
		return slot;
	}

	protected class_3915 method_17362(class_3915 property) {
		properties.add(property);
		return property;
	}

	protected void method_17360(class_3913 delegate) {
		for (int i = 0; i < delegate.method_17389(); ++i) this.method_17362(class_3915.method_17406(delegate, i));
	}

	public class_1735 method_7611(int index) {
		return field_7761.get(index);
	}

	public abstract class_1799 method_7601(class_1657 player, int slot);

	public abstract boolean method_7597(class_1657 player);

	public boolean method_7604(class_1657 player, int id) {
		return false;
	}

	// Closing hands the cursor stack back to the player
	public void method_7595(class_1657 player) {
		// Unlike Minecraft, which drops the cursor stack on the ground when the player is dead or
		// disconnected, this stub always offers it to the inventory, which drops what does not
		// fit.
		if (!cursorStack.method_7960()) {
			player.method_31548().method_7398(cursorStack);
			cursorStack = class_1799.field_8037;
		}
	}

	public void method_7623() {
	}

	public void method_34252() {
	}

	public void method_7605() {
	}

	public void method_7609(class_1263 inventory) {
		this.method_7623();
	}

	public class_1799 method_34255() {
		return cursorStack;
	}

	public void method_34254(class_1799 stack) {
		this.cursorStack = stack;
	}

	// What a client was last told a slot holds: nothing is synced here
	public void method_34245(int slot, class_1799 stack) {
	}

	public int method_37422() {
		revision = revision + 1 & 32767;
		return revision;
	}

	public void method_7593(int slotIndex, int button, class_1713 action, class_1657 player) {
		// Only quick-move, pickup, swap and throw are handled; Minecraft's clone, quick-craft
		// (drag) and pick-all actions do nothing in this stub.
		if (action == class_1713.field_7794) {
			if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
			class_1735 slot = field_7761.get(slotIndex);
			if (!slot.method_7674(player)) return;
			// Unlike Minecraft, whose shift-click repeats for as long as items of the same kind
			// keep moving, this stub stops after 64 rounds.
			for (int guard = 0; guard < 64; ++guard) {
				class_1799 moved = this.method_7601(player, slotIndex);
				if (moved.method_7960() || !slot.method_7681() || slot.method_7677().method_7909() != moved.method_7909()) break;
			}
		} else if (action == class_1713.field_7790) {
			this.pickup(slotIndex, button, player);
		} else if (action == class_1713.field_7791) {
			if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
			class_1735 slot = field_7761.get(slotIndex);
			class_1661 inventory = player.method_31548();
			class_1799 held = inventory.method_5438(button);
			class_1799 inSlot = slot.method_7677();
			if (!slot.method_7674(player) || (!held.method_7960() && !slot.method_7680(held))) return;
			inventory.method_5447(button, inSlot);
			slot.method_48931(held);
			slot.method_7667(player, inSlot);
		} else if (action == class_1713.field_7795) {
			if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
			class_1735 slot = field_7761.get(slotIndex);
			if (!slot.method_7681() || !slot.method_7674(player)) return;
			class_1799 thrown = slot.method_7671(button == 0 ? 1 : slot.method_7677().method_7947());
			slot.method_7667(player, thrown);
			player.method_7328(thrown, true);
		}
	}

	// Left button moves whole stacks, right button one item or half a stack; -999 is outside the screen
	private void pickup(int slotIndex, int button, class_1657 player) {
		if (slotIndex == -999) {
			if (cursorStack.method_7960()) return;
			player.method_7328(button == 0 ? cursorStack : cursorStack.method_7971(1), true);
			if (button == 0) cursorStack = class_1799.field_8037;
			return;
		}
		if (slotIndex < 0 || slotIndex >= field_7761.size()) return;
		class_1735 slot = field_7761.get(slotIndex);
		class_1799 inSlot = slot.method_7677();
		if (inSlot.method_7960()) {
			if (cursorStack.method_7960() || !slot.method_7680(cursorStack)) return;
			int amount = Math.min(button == 0 ? cursorStack.method_7947() : 1, slot.method_7676(cursorStack));
			slot.method_48931(cursorStack.method_7971(amount));
		} else if (cursorStack.method_7960()) {
			if (!slot.method_7674(player)) return;
			int amount = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
			cursorStack = slot.method_7671(amount);
			slot.method_7667(player, cursorStack);
		} else if (class_1799.method_31577(inSlot, cursorStack)) {
			if (!slot.method_7680(cursorStack)) return;
			int room = slot.method_7676(cursorStack) - inSlot.method_7947();
			int amount = Math.min(room, button == 0 ? cursorStack.method_7947() : 1);
			if (amount <= 0) return;
			inSlot.method_7933(amount);
			cursorStack.method_7934(amount);
			slot.method_7668();
		} else if (slot.method_7680(cursorStack) && slot.method_7674(player) && cursorStack.method_7947() <= slot.method_7676(cursorStack)) {
			class_1799 taken = inSlot;
			slot.method_48931(cursorStack);
			cursorStack = taken;
			slot.method_7667(player, taken);
		}
	}

	// Moves the stack into the slots start..end-1: first onto matching stacks, then into empty slots
	protected boolean method_7616(class_1799 stack, int start, int end, boolean fromLast) {
		boolean moved = false;
		if (stack.method_7914() > 1) {
			for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
				class_1735 slot = field_7761.get(i);
				class_1799 target = slot.method_7677();
				if (target.method_7960() || !class_1799.method_31577(stack, target)) continue;
				int limit = slot.method_7676(target);
				int amount = Math.min(stack.method_7947(), limit - target.method_7947());
				if (amount > 0) {
					target.method_7933(amount);
					stack.method_7934(amount);
					slot.method_7668();
					moved = true;
				}
			}
		}
		// Unlike Minecraft, which fills one empty slot and stops, this stub keeps filling empty
		// slots until the stack is used up.
		for (int i = fromLast ? end - 1 : start; !stack.method_7960() && (fromLast ? i >= start : i < end); i += fromLast ? -1 : 1) {
			class_1735 slot = field_7761.get(i);
			if (slot.method_7681() || !slot.method_7680(stack)) continue;
			int amount = Math.min(stack.method_7947(), slot.method_7676(stack));
			slot.method_48931(stack.method_7971(amount));
			moved = true;
		}
		return moved;
	}
}
