/*
 * Base for rituals run as NPC events; each one builds a single stage runner from a stage list and
 * a progress record.
 */
package welsario.events.rituals;

import java.util.List;

import welsario.events.AssignedNpcEvent;

public abstract class AbstractRitual<C> extends AssignedNpcEvent {
    protected final RitualStageRunner<C> stages;

    protected AbstractRitual(List<RitualStage<C>> definition, RitualProgress progress) {
        this.stages = new RitualStageRunner<>(definition, progress);
    }

}
