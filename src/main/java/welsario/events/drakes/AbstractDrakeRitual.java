package welsario.events.drakes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1604;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.entities.drakes.DrakeFaction;
import welsario.events.rituals.AbstractRitual;
import welsario.events.rituals.RitualComposition;
import welsario.events.rituals.RitualProgress;
import welsario.events.rituals.RitualStage;
import welsario.structures.drakes.DrakeStableLayout;

/** Shared player, stall and attendant handling for the rituals pillagers hold over a drake at its hay bed. */
public abstract class AbstractDrakeRitual extends AbstractRitual<AbstractDrakeRitual.Context> {
    public record Context(class_3222 player, DrakeOutpostOwnership.Claim claim) {
    }

    protected final class_3222 player;
    protected final DrakeOutpostOwnership.Claim claim;
    protected final class_3218 world;
    private final List<UUID> participants;
    protected List<class_1604> attendants = List.of();

    protected AbstractDrakeRitual(class_3222 player, DrakeOutpostOwnership.Claim claim, List<RitualStage<Context>> stages,
            RitualProgress progress) {
        super(stages, progress);
        this.player = player;
        this.claim = claim;
        this.world = player.method_5682().method_3847(claim.world);
        this.participants = new ArrayList<>(claim.attendants);
        participants.add(player.method_5667());
    }

    public abstract RitualComposition composition();

    /** What the attendant shows in its hand while the drake lies restrained. */
    public abstract class_1799 displayedItem(Context context, int index);

    /** Whether the attendant carries the lead while the drake is brought in. */
    public abstract boolean holds(int index);

    /** The pose of an attendant standing at its station. */
    public abstract int actorRole(Context context, int index);

    /** The paw being shod, or -1. */
    public abstract int paw();

    /** Whether the drake lies held at its bed. */
    abstract boolean restrained();

    /** An attendant's station around the hay bed, facing the gate. */
    public class_243 position(DrakeOutpostOwnership.Claim claim, int index) {
        return composition().position(DrakeSoulbinding.hayPosition(claim), DrakeStableLayout.inward(claim.stable, claim.gate()), index);
    }

    final class_3222 player() {
        return player;
    }

    final boolean assign() {
        return claim.attendants.size() == composition().size()
                && reserve(DrakeOutpostOwnership.get(player.method_5682()).assignments(), participants);
    }

    protected final boolean resolveActors() {
        if (!player.method_5805() || world == null || player.method_37908() != world) {
            return false;
        }
        attendants = claim.attendants.stream().map(world::method_14190)
                .filter(entity -> entity instanceof class_1604 && entity.method_5805())
                .map(class_1604.class::cast).toList();
        return attendants.size() == composition().size();
    }

    /** Every attendant stands at its station. */
    protected final boolean positioned() {
        for (int i = 0; i < attendants.size(); i++) {
            if (attendants.get(i).method_5707(position(claim, i)) > 1.44) return false;
        }
        return true;
    }

    @Override
    protected void releaseParticipants() {
        for (class_1604 attendant : attendants) {
            if (!owns(attendant.method_5667())) continue;
            DrakeSoulbinding.role(attendant, 0);
            ((DrakeFaction.EquipmentDisplay) attendant).welsaRio$showEquipment(class_1799.field_8037);
            if (DrakeLeashing.holder(player) == attendant) DrakeLeashing.detach(player, false);
        }
    }
}
