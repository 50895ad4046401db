/*
 * Defines four spawn-egg items that place a guardian shell on a four-part pedestal; they differ
 * only in whether the resident is a sentry and whether it is weathered. register() gives each egg
 * a registry id, a dispense behavior and an item-group entry. A player's block use and a dispenser
 * both go through the private place method. place reuses a clicked pedestal or builds a new one,
 * asks the pedestal's block entity to spawn the resident, and rolls back a freshly built pedestal
 * when spawning fails.
 */
package welsario.guardian;

import java.util.List;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2315;
import net.minecraft.class_2338;
import net.minecraft.class_2342;
import net.minecraft.class_2347;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2968;
import net.minecraft.class_3218;
import net.minecraft.class_5712;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

/**
 * Four separate egg item ids, one class.
 */
public final class GuardianSpawnEgg extends class_1826 {
	/**
	 * The two flags pick the colours in the constructor, and in place they pick the resident kind
	 * passed to spawnResident: 2 for a sentry, otherwise 1.
	 */
	public static final GuardianSpawnEgg GUARDIAN = new GuardianSpawnEgg(false, false);
	public static final GuardianSpawnEgg WEATHERED_GUARDIAN = new GuardianSpawnEgg(false, true);
	public static final GuardianSpawnEgg SENTRY = new GuardianSpawnEgg(true, false);
	public static final GuardianSpawnEgg WEATHERED_SENTRY = new GuardianSpawnEgg(true, true);
	/**
	 * The order of ALL sets both the registration order and the order in which eggs are appended
	 * to the item group.
	 */
	public static final List<GuardianSpawnEgg> ALL = List.of(GUARDIAN, WEATHERED_GUARDIAN, SENTRY, WEATHERED_SENTRY);

	private final boolean sentry;
	private final boolean weathered;

	private GuardianSpawnEgg(boolean sentry, boolean weathered) {
		// weathered picks the first colour and sentry the second, so each of the four combinations
		// gets a distinct pair.
		super(GuardianCores.SHELL, weathered ? 0x64765C : 0x878994, sentry ? 0x303541 : 0x75DEED,
				new class_1792.class_1793());
		this.sentry = sentry;
		this.weathered = weathered;
	}

	public static void register() {
		for (GuardianSpawnEgg egg : ALL) {
			// For example, WEATHERED_SENTRY becomes weathered_guardian_sentry_spawn_egg and
			// GUARDIAN becomes village_guardian_spawn_egg.
			String name = (egg.weathered ? "weathered_" : "") + (egg.sentry ? "guardian_sentry" : "village_guardian") + "_spawn_egg";
			class_2378.method_10230(class_7923.field_41178, RuneboundGuardian.id(name), egg);
			class_2315.method_10009(egg, new class_2347() {
				@Override
				protected class_1799 method_10135(class_2342 pointer, class_1799 stack) {
					// The target is one block in the dispenser's facing direction. The context has
					// no player, so place skips the per-player permission checks.
					class_2350 facing = pointer.method_10120().method_11654(class_2315.field_10918);
					class_2338 at = pointer.method_10122().method_10093(facing);
					if (egg.place(new class_2968(pointer.method_10207(), at, facing, stack, class_2350.field_11036), at)) {
						// An egg is used up only on success; a failed attempt returns the stack
						// unchanged.
						stack.method_7934(1);
					}
					return stack;
				}
			});
		}
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).register(entries ->
				ALL.forEach(((class_1761.class_7704) entries)::method_45421));
	}

	@Override
	public class_1269 method_7884(class_1838 usage) {
		// The client returns early, so placement happens only on the server.
		if (usage.method_8045().field_9236) {
			return class_1269.field_5812;
		}
		if (!place(new class_1750(usage), usage.method_8037())) {
			// The failure message goes to the action bar and only when a player exists.
			if (usage.method_8036() != null) {
				usage.method_8036().method_7353(class_2561.method_43471("message.ssc-extras.guardian.egg_space"), true);
			}
			return class_1269.field_5814;
		}
		// A playerless use always consumes an egg; a player in creative mode keeps it.
		if (usage.method_8036() == null || !usage.method_8036().method_31549().field_7477) {
			usage.method_8041().method_7934(1);
		}
		return class_1269.field_21466;
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		// Using the egg without a targeted block just passes with the held stack, so it never
		// spawns anything in mid-air.
		return class_1271.method_22430(player.method_5998(hand));
	}

	private boolean place(class_1750 context, class_2338 clicked) {
		if (!(context.method_8045() instanceof class_3218 world)) {
			return false;
		}
		class_2680 clickedState = world.method_8320(clicked);
		boolean existing = clickedState.method_27852(GuardianPedestal.BLOCK);
		// Clicking any part of an existing pedestal moves placement to that pedestal's corner.
		// Otherwise the new corner is the position the placement context chooses.
		class_2338 corner = existing ? GuardianPedestal.corner(clicked, clickedState) : context.method_8037();
		class_1657 player = context.method_8036();
		for (int i = 0; i < 4; i++) {
			class_2338 at = GuardianPedestal.part(corner, i);
			// Each of the four parts must be inside the world border. With a player, that player
			// must also be allowed to modify and place at each part. Nothing has changed in the
			// world when this check fails.
			if (!world.method_8621().method_11952(at)
					|| player != null && (!world.method_8505(player, at) || !player.method_7343(at, context.method_8038(), context.method_8041()))) {
				return false;
			}
		}
		// Holds the prior state of each part so a failed spawn can restore it; it is filled only
		// when a new pedestal is built.
		class_2680[] previous = new class_2680[4];
		if (!existing) {
			class_2680 state = GuardianPedestal.BLOCK.method_9605(context);
			class_243 center = GuardianPedestal.position(corner);
			// The shell entity's box, centred on the pedestal, must be free of collisions before
			// anything is built.
			if (state == null || !world.method_18026(GuardianCores.SHELL.method_18386().method_30757(center))) {
				return false;
			}
			for (int i = 0; i < 4; i++) {
				class_2338 at = GuardianPedestal.part(corner, i);
				previous[i] = world.method_8320(at);
				// Fluid in any part aborts the build before any block is set.
				if (!world.method_8316(at).method_15769()) {
					return false;
				}
			}
			// Flag 3 notifies neighbours and sends the change to clients; the block's placement
			// hook then runs with a pedestal item stack.
			world.method_8652(corner, state, 3);
			GuardianPedestal.BLOCK.method_9567(world, corner, state, player, GuardianPedestal.ITEM.method_7854());
		}
		GuardianOffering offering = world.method_8321(corner) instanceof GuardianOffering value ? value : null;
		GuardianShellEntity body = offering == null ? null
				: offering.spawnResident(world, sentry ? 2 : 1, weathered);
		// If there is no offering block entity or the spawn is refused, a newly built pedestal is
		// restored part by part; an existing pedestal is left alone.
		if (body == null) {
			if (!existing) {
				for (int i = 0; i < 4; i++) {
					world.method_8652(GuardianPedestal.part(corner, i), previous[i], 3);
				}
			}
			return false;
		}
		if (context.method_8041().method_7938()) {
			body.method_5665(context.method_8041().method_7964());
		}
		// Adding 180 degrees turns the resident to face the placer, and body and head yaw are
		// copied so all three angles agree.
		body.method_36456(context.method_8044() + 180.0F);
		body.field_6283 = body.method_36454();
		body.method_5847(body.method_36454());
		world.method_33596(player, class_5712.field_28738, corner);
		return true;
	}
}
