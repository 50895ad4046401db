package welsario.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1355;
import net.minecraft.class_1640;
import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_3611;
import net.minecraft.class_4048;
import net.minecraft.class_4050;
import net.minecraft.class_5134;
import net.minecraft.class_6862;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

import welsario.entities.drakes.DrakeFaction;
import welsario.events.drakes.FeralMobBrain;

/**
 * Lets a mob think on behalf of a bound player: the player's body state is
 * mirrored onto the mob, the mob runs its own tick, and the resulting look
 * and jump input are handed back to the player.
 */
@Mixin(class_1308.class)
public abstract class FeralMobBrainMixin extends class_1309 implements FeralMobBrain.Bridge {
	/**
	 * Shadowed so the bridge can hand out this mob's own goal selector.
	 */
	@Shadow protected class_1355 field_6201;

	@Shadow protected abstract void method_6023();

	@Unique private class_3222 welsaRio$feralPlayer;
	@Unique private boolean welsaRio$familiar;

	/**
	 * Holds the last value of the player's method_6117. The attacker is copied only when that
	 * value changes. It starts at 0, so nothing is copied until the player's value moves off 0.
	 */
	@Unique private int welsaRio$lastAttacked;

	protected FeralMobBrainMixin(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
	}

	@Override
	public class_3222 welsaRio$feralPlayer() {
		return this.welsaRio$feralPlayer;
	}

	@Override
	public class_1355 welsaRio$feralGoals() {
		return this.field_6201;
	}

	@Override
	public void welsaRio$bindFeralPlayer(class_3222 player, boolean familiar) {
		this.welsaRio$feralPlayer = player;
		this.welsaRio$familiar = familiar;
		if (player != null) {
			this.method_18382();
			this.method_49477(player.method_49476());
		}
	}

	@Override
	public void welsaRio$thinkForPlayer() {
		class_3222 player = this.welsaRio$feralPlayer;
		this.field_6012++;

		// Refresh the hitbox when the player's size differs
		if (this.method_17681() != player.method_17681() || this.method_17682() != player.method_17682()) {
			this.method_18382();
		}

		// Mirror the player's body onto the mob
		this.method_33574(player.method_19538());
		// The player's box is set after the position, so it replaces any box derived from the new
		// position.
		this.method_5857(player.method_5829());
		this.method_24830(player.method_24828());
		this.method_18799(player.method_18798());
		this.field_5976 = player.field_5976;
		this.field_5992 = player.field_5992;
		this.field_5957 = player.method_5799();
		this.field_6000 = player.method_5869();
		this.method_36456(player.method_36454());
		this.method_36457(player.method_36455());
		this.field_6241 = player.field_6241;
		this.field_6283 = player.field_6283;

		// Health and attack strength are the player's
		this.method_5996(class_5134.field_23716).method_6192(player.method_6063());
		this.method_6033(player.method_6032());
		// Some mobs have no attack attribute; for them this step is skipped.
		class_1324 attack = this.method_5996(class_5134.field_23721);
		if (attack != null) {
			attack.method_6192(player.method_26825(class_5134.field_23721));
		}
		if (this.welsaRio$lastAttacked != player.method_6117()) {
			this.welsaRio$lastAttacked = player.method_6117();
			this.method_6015(player.method_6065());
		}

		// Let the mob's own AI run
		this.method_6023();

		// Hand the resulting look and jump back to the player
		player.method_36456(this.method_36454());
		player.method_5847(this.method_5791());
		player.field_6283 = this.field_6283;
		player.method_36457(this.method_36455());
		player.method_6100(this.field_6282);
		player.method_5660(false);
		player.method_5728(false);
	}

	@Override
	public class_4048 method_18377(class_4050 pose) {
		return this.welsaRio$feralPlayer == null
				? super.method_18377(pose)
				: this.welsaRio$feralPlayer.method_18377(pose);
	}

	@Override
	public boolean method_5799() {
		return this.welsaRio$feralPlayer == null
				? super.method_5799()
				: this.welsaRio$feralPlayer.method_5799();
	}

	@Override
	public boolean method_5869() {
		return this.welsaRio$feralPlayer == null
				? super.method_5869()
				: this.welsaRio$feralPlayer.method_5869();
	}

	@Override
	public boolean method_5777(class_6862<class_3611> fluid) {
		return this.welsaRio$feralPlayer == null
				? super.method_5777(fluid)
				: this.welsaRio$feralPlayer.method_5777(fluid);
	}

	@Override
	public boolean method_5771() {
		return this.welsaRio$feralPlayer == null
				? super.method_5771()
				: this.welsaRio$feralPlayer.method_5771();
	}

	@Override
	public double method_5861(class_6862<class_3611> fluid) {
		return this.welsaRio$feralPlayer == null
				? super.method_5861(fluid)
				: this.welsaRio$feralPlayer.method_5861(fluid);
	}

	/** Never target the bound player, anything their drake faction shields, nor, as a familiar, a witch. */
	@Override
	public boolean method_18395(class_1309 target) {
		// When bound, the player, faction-shielded targets and, for familiars, witches are
		// excluded before super is asked. When unbound, only super decides.
		return (this.welsaRio$feralPlayer == null
				|| (target != this.welsaRio$feralPlayer
						&& !DrakeFaction.blocksAttack(this.welsaRio$feralPlayer, target)
						&& !(this.welsaRio$familiar && target instanceof class_1640)))
				&& super.method_18395(target);
	}

	/** A bound mob shares its player's team. */
	@Override
	public boolean method_5722(class_1297 other) {
		// When bound, super is never consulted; the team check uses the player's teams instead.
		return this.welsaRio$feralPlayer == null ? super.method_5722(other)
				: other == this.welsaRio$feralPlayer
						|| this.welsaRio$feralPlayer.method_5722(other)
						|| (this.welsaRio$familiar && other instanceof class_1640);
	}
}
