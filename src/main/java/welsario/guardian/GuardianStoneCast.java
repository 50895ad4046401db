/*
 * Builds a shell of stone around a pedestal and then has villagers chisel it away one block at a
 * time. harden checks and fills the shell, carve is called once per tick to work on the first
 * block still in the queue, and finished reports when every placed block is gone. The queue of
 * positions, the crack overlay and the chisel counter are shared state between these calls. write
 * and read save and restore the queue, and read accepts only positions inside the shell.
 */
package welsario.guardian;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3417;

final class GuardianStoneCast {
    /**
     * Number of carve calls spent on one block; the crack stage sent each tick is chiselTicks * 10
     * / 10, so it runs 0 to 9.
     */
    private static final int CHISEL_TICKS = 10;
    /**
     * Positions placed by harden that are still to be carved, kept in the order of volume so
     * carving starts at the top and outside.
     */
    private final List<class_2338> remaining = new ArrayList<>();
    private boolean hardened;
    private int chiselTicks;
    private class_2338 cracking;
    private int breaker;

    // Shell around the pedestal, ordered top-down and from the outer columns inward.
    private static List<class_2338> volume(class_2338 pedestal) {
        var blocks = new ArrayList<class_2338>();
        for (int y = 0; y <= 3; y++) for (int x = -1; x <= 2; x++) for (int z = -1; z <= 2; z++) {
            if (y == 0 && x >= 0 && x <= 1 && z >= 0 && z <= 1) continue;
            blocks.add(pedestal.method_10069(x, y, z));
        }
        blocks.sort(Comparator.comparingInt(class_2382::method_10264).reversed()
                .thenComparing(Comparator.<class_2382>comparingDouble(p -> Math.abs(p.method_10263() - pedestal.method_10263() - 0.5)).reversed())
                .thenComparingInt(class_2382::method_10260).thenComparingInt(class_2382::method_10263));
        return blocks;
    }

    /**
     * Returns true without doing anything once hardened. Otherwise it places nothing unless every
     * position passes both world checks, is empty, and holds no live, non-spectator entity other
     * than body.
     */
    boolean harden(class_3218 world, class_2338 pedestal, GuardianShellEntity body) {
        if (hardened) return true;
        var positions = volume(pedestal);
        for (var pos : positions) if (!world.method_24794(pos) || !world.method_22340(pos)
                || !world.method_8320(pos).method_26215() || !world.method_8333(body, new class_238(pos), e ->
                e instanceof class_1309 && e.method_5805() && !e.method_7325()).isEmpty()) return false;
        // A position enters remaining only after its block is set, so if a later placement fails,
        // clear removes just the blocks already placed and hardened stays false.
        for (var pos : positions) if (!world.method_8501(pos, class_2246.field_10340.method_9564())) { clear(world); return false; }
        else remaining.add(pos);
        hardened = true;
        GuardianRitual.sound(world, body.method_19538(), class_3417.field_14574, 0.7f);
        return true;
    }

    /**
     * carvers must not be empty, because orElseThrow throws when no worker is found.
     */
    void carve(class_3218 world, List<class_1646> carvers) {
        if (remaining.isEmpty()) return;
        var pos = remaining.get(0);
        // A queued block that is no longer the cast block is dropped without chiselling, and the
        // counter restarts for the next one.
        if (!world.method_8320(pos).method_27852(class_2246.field_10340)) { clearCracks(world); remaining.remove(0); chiselTicks = 0; return; }
        var target = class_243.method_24953(pos);
        var worker = carvers.stream().min(Comparator.comparingDouble(v -> v.method_5707(target))).orElseThrow();
        worker.method_5988().method_20248(target.field_1352, target.field_1351, target.field_1350);
        // The crack overlay belongs to one breaker id and position, so it is wiped whenever either
        // changes before a new one is drawn.
        if (cracking == null || !cracking.equals(pos) || breaker != worker.method_5628()) clearCracks(world);
        cracking = pos;
        breaker = worker.method_5628();
        // The swing and sound play at counter values 0 and 5, twice per block.
        if (chiselTicks % 5 == 0) { worker.method_6104(class_1268.field_5808); GuardianRitual.sound(world, target, class_3417.field_14658, 1); }
        world.method_8517(breaker, pos, chiselTicks * 10 / CHISEL_TICKS);
        if (++chiselTicks < CHISEL_TICKS) return;
        clearCracks(world);
        // If the break fails, the position stays at the head of the queue and is chiselled again
        // from zero.
        if (world.method_8651(pos, false, worker)) remaining.remove(0);
        chiselTicks = 0;
    }

    boolean finished() { return hardened && remaining.isEmpty(); }

    void clearCracks(class_3218 world) {
        if (cracking != null) world.method_8517(breaker, cracking, -1);
        cracking = null;
    }

    void clear(class_3218 world) {
        clearCracks(world);
        // Removes only positions still holding the cast block, so anything that has replaced it is
        // left alone.
        for (var pos : remaining) if (world.method_8320(pos).method_27852(class_2246.field_10340)) world.method_8650(pos, false);
        remaining.clear();
        hardened = false;
        chiselTicks = 0;
    }

    class_2487 write() {
        var nbt = new class_2487();
        nbt.method_10556("Hardened", hardened);
        nbt.method_10569("ChiselTicks", chiselTicks);
        nbt.method_10564("Remaining", remaining.stream().mapToLong(class_2338::method_10063).toArray());
        return nbt;
    }

    void read(class_2487 nbt, class_2338 pedestal) {
        remaining.clear();
        var allowed = volume(pedestal);
        for (var encoded : nbt.method_10565("Remaining")) {
            var pos = class_2338.method_10092(encoded);
            if (allowed.contains(pos) && !remaining.contains(pos)) remaining.add(pos);
        }
        hardened = nbt.method_10577("Hardened");
        // The counter is clamped to 0..9, the range carve expects before its increment reaches
        // CHISEL_TICKS. The crack position is not saved, so the first carve after loading draws a
        // fresh overlay.
        chiselTicks = Math.max(0, Math.min(CHISEL_TICKS - 1, nbt.method_10550("ChiselTicks")));
    }
}
