package welsario.events.rituals;

import java.util.List;

import net.minecraft.class_243;

/// The attendants a ritual needs, each with a role and a station around the ritual's centre.
public final class RitualComposition {
    public record Participant(String role, class_243 offset, boolean escortRequired) {
    }

    private final List<Participant> participants;

    public RitualComposition(List<Participant> participants) {
        this.participants = List.copyOf(participants);
    }

    public List<Participant> participants() {
        return participants;
    }

    public int size() {
        return participants.size();
    }

    public int index(String role) {
        for (int i = 0; i < participants.size(); i++)
            if (participants.get(i).role().equals(role)) return i;
        return -1;
    }

    /// The station of a participant; a facing of -1 turns the layout around the centre.
    public class_243 position(class_243 center, int facing, int index) {
        class_243 offset = participants.get(index).offset();
        return center.method_1031(offset.field_1352 * facing, offset.field_1351, offset.field_1350 * facing);
    }
}
