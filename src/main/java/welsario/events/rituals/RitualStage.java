package welsario.events.rituals;

import java.util.function.Predicate;

/// One stage of a ritual: it lasts its duration, then runs its action once its condition holds.
public record RitualStage<C>(String id, int duration, Predicate<C> when, Predicate<C> action) {

    /// The action returns true when the stage is done, false to try again next tick.
    public static <C> RitualStage<C> afterAndWhen(String id, int duration, Predicate<C> when, Predicate<C> action) {
        return new RitualStage<>(id, duration, when, action);
    }
}
