package welsario.entities.drakes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1409;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import welsario.events.drakes.DrakeCaptureGoal;
import welsario.structures.drakes.DrakeStablePiece;

/**
 * Ground navigation for stable guards: it knows the guard's home stable, saved with the guard, and opens
 * the fence gates the guard asks for, closing them again once no longer asked for and clear.
 */
public final class DrakeStableNavigation extends class_1409 {
    /** How far from a guard a home stable is looked for. */
    public static final int HOME_RANGE = 64;
    /** Ticks a gate stays open after the last request. */
    private static final int HOLD_TICKS = 40;

    private DrakeStablePiece home;
    private int nextSearch;
    private final Map<class_2338, Long> opened = new HashMap<>();

    public DrakeStableNavigation(class_1308 mob, class_1937 world) {
        super(mob, world);
    }

    /** The guard's home stable, looked for near the guard until found; null without one. */
    public DrakeStablePiece stable() {
        if (home == null && field_6677 instanceof class_3218 world && field_6684.field_6012 >= nextSearch) {
            nextSearch = field_6684.field_6012 + 200;
            home = DrakeCaptureGoal.findStable(world, field_6684.method_24515(), HOME_RANGE);
        }
        return home;
    }

    /** Opens the gate at {@code gate} (each fence gate of it) and keeps it open while asked again. */
    public void open(class_2338 gate) {
        for (class_2338 pos : gateBlocks(gate)) setOpen(pos, true);
        opened.put(gate.method_10062(), field_6677.method_8510());
    }

    public void close(class_2338 gate) {
        opened.remove(gate);
        for (class_2338 pos : gateBlocks(gate)) setOpen(pos, false);
    }

    @Override
    public void method_6360() {
        super.method_6360();
        long now = field_6677.method_8510();
        for (Iterator<Map.Entry<class_2338, Long>> it = opened.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<class_2338, Long> entry = it.next();
            if (now - entry.getValue() < HOLD_TICKS) continue;
            List<class_2338> blocks = gateBlocks(entry.getKey());
            // Nobody is shut in the gateway.
            if (blocks.stream().anyMatch(pos -> !field_6677.method_8390(class_1309.class, new class_238(pos), class_1309::method_5805).isEmpty()))
                continue;
            it.remove();
            for (class_2338 pos : blocks) setOpen(pos, false);
        }
    }

    public void writeHome(class_2487 nbt) {
        if (home != null) nbt.method_10566("DrakeStableHome", MountMarket.writeStable(home));
    }

    public void readHome(class_2487 nbt) {
        if (nbt.method_10573("DrakeStableHome", 10)) home = MountMarket.readStable(nbt.method_10562("DrakeStableHome"));
    }

    // The fence gate at the position and those beside it that make up one gateway.
    private List<class_2338> gateBlocks(class_2338 gate) {
        return List.of(gate, gate.method_10069(1, 0, 0), gate.method_10069(-1, 0, 0), gate.method_10069(0, 0, 1),
                gate.method_10069(0, 0, -1)).stream()
                .filter(pos -> field_6677.method_8320(pos).method_26204() instanceof class_2349).toList();
    }

    private void setOpen(class_2338 pos, boolean open) {
        class_2680 state = field_6677.method_8320(pos);
        if (state.method_26204() instanceof class_2349 && state.method_11654(class_2349.field_11026) != open)
            field_6677.method_8652(pos, state.method_11657(class_2349.field_11026, open), 10);
    }
}
