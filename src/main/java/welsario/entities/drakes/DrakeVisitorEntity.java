package welsario.entities.drakes;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1604;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;

import welsario.structures.drakes.DrakeStablePiece;

/**
 * A peaceful pillager come to see the drakes of a stable: it pets one, then walks back to the ground it
 * came from and leaves. Visitors never pick a target.
 */
public final class DrakeVisitorEntity extends class_1604 {
    /** Ticks a visitor stays before it leaves, petted or not. */
    public static final int STAY = 2400;
    /** Ticks a leaving visitor walks before it is gone anyway. */
    public static final int LEAVE = 1200;

    private DrakeStablePiece stable;
    private class_2338 ground;
    private boolean leaving;
    private int visited, left;

    public DrakeVisitorEntity(class_1299<? extends class_1604> type, class_1937 world) {
        super(type, world);
    }

    /** Starts a visit of {@code stable}, arriving from {@code ground}. */
    public void visit(DrakeStablePiece stable, class_2338 ground) {
        this.stable = stable;
        this.ground = ground.method_10062();
        this.leaving = false;
        this.visited = 0;
    }

    public DrakeStablePiece stable() {
        return stable;
    }

    public boolean leaving() {
        return leaving;
    }

    public void finishedPet() {
        leaving = true;
    }

    @Override
    public void method_5980(class_1309 target) {
        super.method_5980(null);
    }

    @Override
    protected void method_5958() {
        super.method_5958();
        if (method_37908().field_9236) return;
        if (!leaving && ++visited > STAY) leaving = true;
        if (!leaving) return;
        if (ground == null || ++left > LEAVE || method_5707(class_243.method_24955(ground)) < 4.0) {
            method_31472();
        } else if (left % 20 == 1) {
            method_5942().method_6337(ground.method_10263() + 0.5, ground.method_10264(), ground.method_10260() + 0.5, 0.65);
        }
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (stable != null) nbt.method_10566("VisitedStable", MountMarket.writeStable(stable));
        if (ground != null) nbt.method_10544("VisitGround", ground.method_10063());
        nbt.method_10556("Leaving", leaving);
        nbt.method_10569("Visited", visited);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        stable = nbt.method_10573("VisitedStable", 10) ? MountMarket.readStable(nbt.method_10562("VisitedStable")) : null;
        ground = nbt.method_10545("VisitGround") ? class_2338.method_10092(nbt.method_10537("VisitGround")) : null;
        leaving = nbt.method_10577("Leaving");
        visited = nbt.method_10550("Visited");
    }
}
