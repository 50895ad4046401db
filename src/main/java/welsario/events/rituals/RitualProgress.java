/*
 * Mutable record of where a ritual stands: the current stage id, the ticks elapsed in it, the ids
 * of completed stages and a finished flag. The fields are package-private, so code in this package
 * can change them while others read them through the accessors. fromTimeline rebuilds progress
 * from a plain tick count. write and read convert it to and from a tag.
 */
package welsario.events.rituals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;

public final class RitualProgress {
    String stage = "";
    int elapsed;
    int waiting;
    boolean finished;
    final Set<String> completed = new HashSet<>();

    public String stage() {
        return stage;
    }

    public int elapsed() {
        return elapsed;
    }

    public boolean finished() {
        return finished;
    }

    public boolean completed(String id) {
        return completed.contains(id);
    }

    /**
     * Stage ids must be distinct and durations positive, or completion could not be told apart.
     */
    public static RitualProgress fromTimeline(List<? extends RitualStage<?>> stages, int ticks) {
        if (stages.isEmpty() || ticks < 0) throw new IllegalArgumentException("Invalid legacy ritual timeline");
        var ids = new HashSet<String>();
        for (var stage : stages)
            if (stage.duration() <= 0 || !ids.add(stage.id()))
                throw new IllegalArgumentException("Timeline migration requires distinct, positive-duration stages");
        var progress = new RitualProgress();
        // Walk the stages, consuming ticks until one is only partly done
        for (var stage : stages) {
            progress.stage = stage.id();
            progress.elapsed = Math.min(ticks, stage.duration());
            if (ticks < stage.duration()) return progress;
            progress.completed.add(stage.id());
            ticks -= stage.duration();
        }
        progress.finished = true;
        return progress;
    }

    public class_2487 write() {
        var tag = new class_2487();
        tag.method_10582("Stage", stage);
        tag.method_10569("Elapsed", elapsed);
        tag.method_10556("Finished", finished);
        var commits = new class_2499();
        // Sorting makes the same completed set always write the same list order.
        completed.stream().sorted().forEach(id -> commits.add(class_2519.method_23256(id)));
        tag.method_10566("Completed", commits);
        return tag;
    }

    public static RitualProgress read(class_2487 tag) {
        var progress = new RitualProgress();
        progress.stage = tag.method_10558("Stage");
        // A negative stored value is clamped to zero.
        progress.elapsed = Math.max(0, tag.method_10550("Elapsed"));
        progress.finished = tag.method_10577("Finished");
        for (var id : tag.method_10554("Completed", 8))
            progress.completed.add(id.method_10714());
        return progress;
    }
}
