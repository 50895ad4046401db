/*
 * Holds a quest id, its objectives and a point reward, all checked once at construction.
 */
package welsario.events.progression;

import java.util.List;
import java.util.Objects;

import net.minecraft.class_2960;

public record QuestDefinition(class_2960 id, List<QuestObjective> objectives, long rewardPoints) {
    public QuestDefinition {
        Objects.requireNonNull(id);
        objectives = List.copyOf(objectives);
        // Duplicate objective ids show up as a distinct count smaller than the list size.
        if (objectives.isEmpty() || rewardPoints < 0
                || objectives.stream().map(QuestObjective::id).distinct().count() != objectives.size()) {
            throw new IllegalArgumentException("Quest requires unique objectives and a nonnegative reward");
        }
    }
}
