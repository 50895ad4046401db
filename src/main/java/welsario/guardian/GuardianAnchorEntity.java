/*
 * Anchor entity with no clipping or gravity that tracks another entity's network id, synced to
 * clients, and saves only its owner's UUID. On the server, after its first 40 ticks, it removes
 * itself once the owner is offline, or is neither detached nor packed according to StatueCrates.
 */
package welsario.guardian;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2604;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;

import welsario.statue.StatueCrates;

public final class GuardianAnchorEntity extends class_1297 {
    /**
     * Network id of the followed entity, or -1 when there is none; follows compares an entity's id
     * against it.
     */
    private static final class_2940<Integer> SOURCE =
            class_2945.method_12791(GuardianAnchorEntity.class, class_2943.field_13327);
    public UUID owner;

    public GuardianAnchorEntity(class_1299<?> type, class_1937 world) {
        super(type, world);
        field_5960 = true;
        method_5875(true);
    }

    @Override
    public boolean method_5757() {
        return false;
    }

    @Override
    protected void method_5693() {
        field_6011.method_12784(SOURCE, -1);
    }

    public void source(class_1297 entity) {
        field_6011.method_12778(SOURCE, entity == null ? -1 : entity.method_5628());
    }

    public boolean follows(class_1297 entity) {
        return entity.method_5628() == field_6011.method_12789(SOURCE);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        // A missing Owner tag leaves owner null, which makes the server tick remove the anchor
        // once it is past 40 ticks.
        owner = nbt.method_25928("Owner") ? nbt.method_25926("Owner") : null;
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        if (owner != null) nbt.method_25927("Owner", owner);
    }

    @Override
    public class_2596<class_2602> method_18002() {
        return (class_2596<class_2602>) (class_2596<?>) new class_2604(this);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Client copies never remove themselves here, and the first 40 ticks of age are exempt
        // from the owner check.
        if (method_37908().field_9236 || field_6012 <= 40) return;
        class_3222 player = owner == null ? null : method_5682().method_3760().method_14602(owner);
        // Removed once its owner is gone or no longer detached or packed
        if (player == null || !RuneboundGuardian.state(player).detached && !StatueCrates.packed(player)) method_31472();
    }
}
