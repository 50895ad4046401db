/*
 * Changes three steps of the server world's sleep handling. The player list used when counting
 * sleepers is passed through GuardianSleep.nightVoters. The first plain player list in tick drops
 * players that GuardianRaids exempts. The time the skip jumps to comes from
 * GuardianSleep.skipTarget, and it is reported to GuardianSleep.skipped before it is applied.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import welsario.entities.guardian.GuardianRaids;
import welsario.entities.guardian.GuardianSleep;

/** The night skip: guardians done with tonight's raid take no part in the vote, and a day rest skips to sundown. */
@Mixin(class_3218.class)
public abstract class GuardianNightSkipMixin {
	/**
	 * The vanilla predicate has already filtered this list; nightVoters gets the last word on who
	 * counts.
	 */
	@ModifyExpressionValue(method = "updateSleepingPlayers", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/server/world/ServerWorld;getPlayers(Ljava/util/function/Predicate;)Ljava/util/List;"))
	private List<class_3222> welsaRio$nightVoters(List<class_3222> players) {
		return GuardianSleep.nightVoters(players);
	}

	/**
	 * ordinal = 0 limits the change to the first getPlayers() call in tick; later calls keep the
	 * full list.
	 */
	@ModifyExpressionValue(method = "tick", at = @At(value = "INVOKE",
			target = "Lnet/minecraft/server/world/ServerWorld;getPlayers()Ljava/util/List;", ordinal = 0))
	private List<class_3222> welsaRio$restedVoters(List<class_3222> players) {
		return players.stream().filter(player -> !GuardianRaids.exemptFromNightVote(player)).toList();
	}

	/**
	 * The argument is the vanilla target. skipped sees the new time while the world still holds
	 * the old one, because setTimeOfDay runs only after this returns.
	 */
	@ModifyArg(method = "tick", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/world/ServerWorld;setTimeOfDay(J)V"))
	private long welsaRio$skipTarget(long vanillaTarget) {
		class_3218 world = (class_3218) (Object) this;
		long target = GuardianSleep.skipTarget(world, vanillaTarget);
		GuardianSleep.skipped(world, target);
		return target;
	}
}
