package welsario.events.rituals;

import java.util.List;

/// Walks a ritual's stages in order, keeping its checkpoint in a RitualProgress.
public final class RitualStageRunner<C> {
    public enum Result {
        RUNNING,
        COMPLETE,
        CANCELLED
    }

    private final List<RitualStage<C>> stages;
    private final RitualProgress progress;
    private int index;

    public RitualStageRunner(List<RitualStage<C>> stages, RitualProgress progress) {
        if (stages.isEmpty()) throw new IllegalArgumentException("A ritual needs at least one stage");
        this.stages = List.copyOf(stages);
        this.progress = progress;
        // An empty checkpoint starts at the first stage
        if (progress.stage.isEmpty()) progress.stage = stages.get(0).id();
        index = -1;
        for (int i = 0; i < stages.size(); i++)
            if (stages.get(i).id().equals(progress.stage)) index = i;
        if (index < 0) throw new IllegalArgumentException("Unknown ritual checkpoint " + progress.stage);
    }

    public RitualStage<C> current() {
        return stages.get(index);
    }

    /// Ticks since the ritual began: the stages before the current one plus its elapsed time.
    public int timeline() {
        int ticks = progress.elapsed;
        for (int i = 0; i < index; i++) ticks += stages.get(i).duration();
        return ticks;
    }

    /// Advances by the given ticks while ready; a stage ends once its time is up and its action succeeds.
    public Result tick(C context, int ticks, boolean ready) {
        if (progress.finished) return Result.COMPLETE;
        if (!ready) return Result.RUNNING;
        while (true) {
            RitualStage<C> stage = current();
            int step = Math.max(0, Math.min(ticks, stage.duration() - progress.elapsed));
            progress.elapsed += step;
            ticks -= step;
            if (progress.elapsed < stage.duration()) return Result.RUNNING;
            if (!stage.when().test(context) || !stage.action().test(context)) {
                progress.waiting += ticks;
                return Result.RUNNING;
            }
            progress.completed.add(stage.id());
            progress.waiting = 0;
            if (index == stages.size() - 1) {
                progress.finished = true;
                return Result.COMPLETE;
            }
            progress.stage = stages.get(++index).id();
            progress.elapsed = 0;
        }
    }
}
