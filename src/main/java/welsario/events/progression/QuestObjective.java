/*
 * Identifies a quest objective by its id string, compared by value.
 */
package welsario.events.progression;

public record QuestObjective(String id) {
}
