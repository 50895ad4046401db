/*
 * Holds what every guardian ritual shares: the player, the village record, the village's world,
 * the pedestal center and the attendant villagers stored on the village. Attendants are kept as
 * UUIDs and turned into live villagers by resolveActors, which must succeed before positionActors
 * runs, since that loop reads the villagers list it fills. assign reserves the player and all
 * attendants together through the drake outpost assignments, and releaseParticipants later frees
 * only those of them this ritual owns.
 */
package welsario.events.guardian;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.rituals.AbstractRitual;
import welsario.events.rituals.RitualComposition;
import welsario.events.rituals.RitualProgress;
import welsario.events.rituals.RitualStage;

/** Shared player, village and attendant handling for guardian rituals. */
public abstract class AbstractGuardianRitual<C> extends AbstractRitual<C> {
    protected final class_3222 player;
    protected final GuardianWorldState.Village village;
    protected final class_3218 world;
    protected final class_243 center;
    protected final RitualComposition composition;
    /**
     * Attendant UUIDs copied from the village when the ritual is built, so later changes to the
     * village's attendant list don't reach this ritual.
     */
    private final List<UUID> actors;
    /**
     * Attendants plus the player: the group assign tries to reserve at once.
     */
    private final List<UUID> participants;
    /**
     * Valid only after resolveActors last returned true; index i then matches role i of the
     * composition.
     */
    protected List<class_1646> villagers = List.of();

    protected AbstractGuardianRitual(class_3222 player, GuardianWorldState.Village village,
            RitualComposition composition, List<RitualStage<C>> stages,
            RitualProgress progress) {
        super(stages, progress);
        this.player = player;
        this.village = village;
        this.composition = composition;
        // Null when the village's world isn't loaded, which resolveActors and releaseParticipants
        // both check.
        this.world = player.method_5682().method_3847(village.world);
        this.center = GuardianPedestal.position(village.pedestal);
        this.actors = List.copyOf(village.attendants);
        this.participants = new ArrayList<>(actors);
        participants.add(player.method_5667());
    }

    final boolean assign() {
        // Reserves nothing when the village holds more or fewer attendants than the composition
        // has roles.
        return actors.size() == composition.size()
                && reserve(DrakeOutpostOwnership.get(player.method_5682()).assignments(), participants);
    }

    protected final boolean resolveActors() {
        if (!player.method_5805() || world == null || player.method_37908() != world
                || !GuardianPedestal.intact(world, village.pedestal)) {
            return false;
        }
        villagers = actors.stream().map(world::method_14190)
                .filter(entity -> entity instanceof class_1646 && entity.method_5805())
                .map(class_1646.class::cast).toList();
        // A dead, missing or non-villager attendant drops out of the list, so the size check fails
        // and this returns false.
        return villagers.size() == composition.size();
    }

    protected final GuardianState state() {
        return RuneboundGuardian.state(player);
    }

    /** Walks each attendant to its station facing the pedestal; true once every one is in place. */
    protected final boolean positionActors() {
        boolean ready = true;
        for (int i = 0; i < villagers.size(); i++) {
            class_1646 villager = villagers.get(i);
            class_243 target = GuardianRitual.safeStation(villager, composition.position(center, 1, i));
            // The compound assignment still evaluates its right side for every villager, so all
            // attendants keep walking even after one is found not ready.
            ready &= target != null && GuardianRitual.walk(villager, target, 0.8, true);
            // Each attendant faces a point 1.6 above the center whether or not it has reached its
            // station.
            villager.method_5988().method_20248(center.field_1352, center.field_1351 + 1.6, center.field_1350);
        }
        return ready;
    }

    @Override
    protected void releaseParticipants() {
        if (owns(player.method_5667())) GuardianRitual.stopEscort(player);
        if (world == null) return;
        // Only attendants this ritual owns are released, so ones held by another event are left
        // alone.
        for (UUID id : actors) {
            if (owns(id) && world.method_14190(id) instanceof class_1646 villager) {
                GuardianRitual.releaseWorker(villager);
            }
        }
    }
}
