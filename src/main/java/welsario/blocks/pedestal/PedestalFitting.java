/*
 * Holds one player fixed on a DrakePedestal during a fitting ritual and equips Drake training
 * pieces by action number. hold is meant to be called repeatedly: the first call, or any call
 * after control is lost, takes a quadrupedal stance and a PlayerControl handle whose brain keeps
 * re-aligning the player, and every call advances the fitting presentation and marks the ritual
 * view. close releases handle, stance, presentation and ritual view and resets the counter, so a
 * later hold starts over. The static helpers map actions to pieces, test which pieces are worn,
 * list missing ones and equip a single piece.
 */
package welsario.blocks.pedestal;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.entities.drakes.EarthenDrake;
import welsario.entities.player.PlayerBrain;
import welsario.entities.player.PlayerControl;
import welsario.entities.player.PlayerStance;
import welsario.events.NpcEvent;
import welsario.events.farm.FarmPresentation;
import welsario.events.rituals.RitualView;
import welsario.items.morph.Stretchers;
import welsario.items.trainer.TrainerLoot;
import welsario.items.trainer.TrainingSetKind;

/** Owns one pedestal ritual's player control, stance, and presentation state. */
public final class PedestalFitting implements AutoCloseable {
	private final class_3222 player;
	private final class_2960 source;
	private final NpcEvent owner;
	/**
	 * Null until hold starts control, and set back to null by close.
	 */
	private PlayerControl.Handle control;
	private PlayerStance.Request stance;
	/**
	 * Counts hold calls since the last reset; extended() is true once it reaches 40.
	 */
	private int extension;
	/**
	 * Whether the presentation was set, so close clears it only in that case.
	 */
	private boolean presented;

	public PedestalFitting(class_3222 player, class_2960 source, NpcEvent owner) {
		this.player = player;
		this.source = source;
		this.owner = owner;
	}

	public boolean active() {
		return this.control != null && this.control.active();
	}

	public boolean extended() {
		return this.extension >= 40;
	}

	/**
	 * Returns false when the pedestal is broken, a ritual view is already open for the player, or
	 * control cannot be taken.
	 */
	public boolean hold(class_2338 home, int action, int actionTicks, boolean cursed) {
		class_3218 world = this.player.method_51469();
		if (!DrakePedestal.intact(world, home)) return false;
		class_243 center = DrakePedestal.position(home, world.method_8320(home));
		float yaw = world.method_8320(home).method_11654(DrakePedestal.FACING).method_10144();
		if (!active()) {
			// Clears any stale stance or dead handle first, which also resets the extension count
			// to zero.
			close();
			if (RitualView.active(this.player)) return false;
			this.stance = PlayerStance.request(this.player, this.source, PlayerStance.Stance.QUADRUPEDAL);
			this.control = PlayerControl.tryStart(this.player, this.source, () -> new PlayerBrain() {
				public class_1937 world() { return world; }
				public class_243 movement() { return class_243.field_1353; }
				public void think() { DrakePedestal.align(PedestalFitting.this.player, center, yaw); }
				public void stop() { }
				// Control survives a form change only in the original body or at a Drake stage of
				// 0 or more.
				public boolean retainOnFormChange() { return Stretchers.originalBody(PedestalFitting.this.player) || EarthenDrake.stage(PedestalFitting.this.player) >= 0; }
			}, 0);
			// A refused control start still left a stance request behind, so close releases it.
			if (this.control == null) {
				close();
				return false;
			}
			DrakePedestal.align(this.player, center, yaw);
			// Aligns before syncing so the client receives the snapped position at once.
			PlayerControl.syncPosition(this.player);
		}
		DrakePedestal.align(this.player, center, yaw);
		// Pre-increment makes the first call show 1; from the 40th call on the value passed stays
		// at 40.
		FarmPresentation.fitting(this.player, Math.min(40, ++this.extension), action, actionTicks, cursed);
		this.presented = true;
		RitualView.begin(this.player, this.owner);
		return true;
	}

	/** Maps a fitting action to its Drake piece: actions 0-1 and 2-3 each share a piece, later actions map one to one. */
	public static int pieceIndex(int action) {
		// For example action 1 maps to 0, action 3 to 1 and action 6 to 4.
		return action < 2 ? 0 : action < 4 ? 1 : action - 2;
	}

	/** Whether the piece belonging to this action is already on the player. */
	public static boolean present(class_1657 player, int action) {
		// Actions outside 0 to 6 are never present.
		return action >= 0 && action < 7 && present(player, TrainingSetKind.DRAKE.pieces().get(pieceIndex(action)));
	}

	public static boolean present(class_1657 player, TrainingSetKind.Piece piece) {
		// Counts either a completed item at the piece's location or any equipped piece at that
		// location.
		return piece.item().complete(player, piece.location()) || piece.item().equipped(player).stream().anyMatch(worn -> worn.location().equals(piece.location()));
	}

	public static boolean fullyFitted(class_1657 player) {
		return TrainingSetKind.DRAKE.pieces().stream().allMatch(piece -> present(player, piece));
	}

	public static List<class_1799> missing(class_3222 player) {
		class_2371<class_1799> supply = TrainingSetKind.DRAKE.createStacks();
		// Relies on createStacks listing pieces in the same order as pieces(); the result keeps
		// that order, with empty stacks for pieces already worn.
		for (int i = 0; i < supply.size(); i++) if (present(player, TrainingSetKind.DRAKE.pieces().get(i))) supply.set(i, class_1799.field_8037);
		return supply;
	}

	/** Equips the action's piece and confirms it is present; actions 0 and 2 equip nothing and always succeed. */
	public static boolean fit(class_3222 player, int action, Consumer<class_1799> displaced) {
		if (action < 0 || action >= 7) return false;
		if (action == 0 || action == 2) return true;
		int index = pieceIndex(action);
		TrainingSetKind.Piece piece = TrainingSetKind.DRAKE.pieces().get(index);
		// An already-worn piece succeeds without equipping anything.
		if (present(player, piece)) return true;
		class_2371<class_1799> supply = TrainingSetKind.DRAKE.createStacks();
		// Empties every other slot so only this action's piece is offered to equipFromMob.
		for (int i = 0; i < supply.size(); i++) if (i != index) supply.set(i, class_1799.field_8037);
		// Success also needs the piece to show as present afterwards.
		return TrainerLoot.equipFromMob(player, TrainingSetKind.DRAKE, supply, displaced) && present(player, piece);
	}

	@Override
	public void close() {
		// An inactive handle is dropped without being closed again.
		if (this.control != null && this.control.active()) this.control.close();
		this.control = null;
		if (this.stance != null) this.stance.close();
		this.stance = null;
		if (this.presented) ((FarmPresentation) this.player).welsaRio$fitting(0);
		this.presented = false;
		this.extension = 0;
		// Ends the ritual view even when hold never began one.
		RitualView.end(this.player, this.owner);
	}
}
