/*
 * Tracks one entity's petrification as a component that the server ticks and that syncs to
 * clients: how doses stack, exposure to the petrifying liquid, the frozen posture, crack stages
 * from mining, and a one-time pose handshake. Doses pass through dose() and touch(), which work
 * out the resulting level and duration. serverTick expires cracks, advances mining and liquid
 * exposure, then calls tickPose, which uses updateLock to snapshot or release the frozen pose. The
 * pose token is made on the server when the lock engages; submitPose fires once per token, and
 * acceptPose stores a body pose only while locked and with a matching token.
 */
package welsario.entities.petrification;

import dev.onyxstudios.cca.api.v3.component.sync.AutoSyncedComponent;
import dev.onyxstudios.cca.api.v3.component.tick.ServerTickingComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1293;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import welsario.blocks.fluids.PetrifyingFluid;
import welsario.config.WelsaRioConfig;
import welsario.entities.golem.AbstractGolemForm;
import welsario.entities.player.StoneBodies;
import welsario.items.statue.StatueCrates;

public final class PetrificationState implements AutoSyncedComponent, ServerTickingComponent {
    class_1309 miningTarget;
    /**
     * The mining fields are package-visible for the mining code; serverTick calls
     * PetrificationMining.tick only for a class_3222 owner whose miningTarget is non-null.
     */
    class_1799 miningTool = class_1799.field_8037; float miningProgress; long miningSignal; public boolean miningPermissionCheck;
    public boolean shattering;
    boolean shatteredBody;
    private final class_1309 owner;
    private long nextDose;
    private boolean liquid;
    private boolean locked;
    private boolean applyingInternalDose;
    private boolean drinking;
    /**
     * Long.MIN_VALUE matches no real tick, so the first tryMovementBreak always gets its roll.
     */
    private long lastMovementBreak = Long.MIN_VALUE;
    /**
     * While liquid keeps the effect endless (-1), this holds the duration to restore on leaving;
     * it counts down each tick and -1 means endless.
     */
    private int bottledTicks;
    public float yaw;
    public float pitch;
    public float headYaw;
    public float bodyYaw;
    public float limbPos, limbSpeed, animationAge, swing;
    /**
     * stage runs 0..9 and expires is the tick when the entry lapses; there is one entry per miner
     * UUID.
     */
    private record Crack(int stage, long expires) {}
    private final Map<UUID, Crack> cracks = new HashMap<>();
    /**
     * The highest stage among all miners, or -1 when there are none; only syncCracks changes it at
     * runtime.
     */
    private int crackStage = -1;
    private UUID poseToken;
    private PetrificationPose pose = new PetrificationPose();
    private boolean poseSaved; private boolean poseSent; private boolean effectDirty;
    public UUID crateId;
    public UUID poseToken() { return poseToken; }
    public PetrificationPose pose() { return pose; }
    public boolean poseSaved() { return poseSaved; }
    /**
     * Returns true at most once per token; poseSent is reset only by a lock change or by a
     * different token arriving in readFromNbt.
     */
    public boolean submitPose() {
        if (poseToken != null && !poseSaved && !poseSent && pose.hasBody()) { poseSent = true; return true; }
        return false;
    }
    public boolean acceptPose(UUID token, PetrificationPose submitted) {
        // Refused when owner.method_37908().field_9236 is set, the pose is not locked, a pose is
        // already saved, the token is missing or different, or the submitted pose has no body.
        if (owner.method_37908().field_9236 || !Petrification.poseLocked(owner) || poseSaved || poseToken == null || !poseToken.equals(token) || !submitted.hasBody()) return false;
        pose = submitted; poseSaved = true; PetrificationComponents.KEY.sync(owner); return true;
    }
    public void effectChanged() { if (!owner.method_37908().field_9236) effectDirty = true; }
    public void effectRemoved() {
        // Crated bodies and golem statues keep their lock, token and pose; only a resync is
        // flagged.
        if (crateId != null || StatueBodies.golem(owner)) {
            effectChanged(); return;
        }
        locked = false; poseToken = null; pose = new PetrificationPose(); poseSent = false;
        poseSaved = false; liquid = false; bottledTicks = 0; effectChanged();
    }

    public PetrificationState(class_1309 owner) { this.owner = owner; }

    public int crackStage() {
        // Damage-based stage, for example 6 of 20 health gives (1 - 0.3) * 10 = 7; full health or
        // a non-stone look gives -1, and the larger of this and the mining stage wins.
        int health = Petrification.stoneAppearance(owner) && owner.method_6032() < owner.method_6063()
                ? class_3532.method_15340((int) ((1f - owner.method_6032() / owner.method_6063()) * 10f), 0, 9)
                : -1;
        return Math.max(crackStage, health);
    }
    void miningCracks(UUID miner, float progress) {
        // Progress 0.55 gives stage 5, capped at 9; the entry lapses 8 ticks after the last
        // update, so a miner who stops is cleared by serverTick.
        cracks.put(miner, new Crack(Math.min(9, (int) (progress * 10f)), owner.method_37908().method_8510() + 8));
        syncCracks();
    }
    void clearCracks(UUID miner) {
        if (cracks.remove(miner) != null) syncCracks();
    }
    private void syncCracks() {
        // The max is recomputed over all miners, and a sync is sent only when it changes and the
        // owner is not removed (method_31481).
        int next = cracks.values().stream().mapToInt(Crack::stage).max().orElse(-1);
        if (next == crackStage) return;
        crackStage = next;
        if (!owner.method_37908().field_9236 && !owner.method_31481()) PetrificationComponents.KEY.sync(owner);
    }

    public boolean rejectsDose() {
        // An internal or drunk dose is passed to petrificationImmune as true, so it can get past
        // immunity that blocks plain doses.
        return !owner.method_37908().field_9236 && StoneBodies.petrificationImmune(owner, applyingInternalDose || drinking);
    }

    public boolean drink(BooleanSupplier apply) {
        var old = drinking;
        drinking = true;
        // The previous flag is restored even if apply throws, so nested drink calls keep the outer
        // state.
        try { return apply.getAsBoolean(); } finally { drinking = old; }
    }

    public class_1293 dose(class_1293 incoming) {
        // Other effects, calls where owner.method_37908().field_9236 is set, internal doses and
        // rejected doses pass through unchanged.
        if (incoming.method_5579() != Petrification.EFFECT || owner.method_37908().field_9236 || applyingInternalDose || rejectsDose()) return incoming;
        var current = owner.method_6112(Petrification.EFFECT);
        // A level-0 dose on an existing effect steps it up, for example current 1 plus incoming 0
        // gives 2; otherwise the incoming level is used, capped at 2 either way.
        int amp = incoming.method_5578() == 0 && current != null ? Math.min(2, current.method_5578() + 1) : Math.min(2, incoming.method_5578());
        int duration = incoming.method_5584();
        if (amp == 2) duration = Petrification.STONE_DURATION;
        // In liquid the applied effect stays endless (-1) and the longer duration is banked in
        // bottledTicks for when the owner leaves.
        if (liquid) { bottledTicks = longer(bottledTicks, duration); duration = -1; }
        else if (current != null) duration = longer(current.method_5584(), duration);
        return new class_1293(Petrification.EFFECT, duration, amp, incoming.method_5591(), incoming.method_5581(), incoming.method_5592());
    }
    /**
     * -1 means endless and always wins; otherwise the larger value is kept.
     */
    private static int longer(int first, int second) { return first == -1 || second == -1 ? -1 : Math.max(first, second); }

    public boolean tryMovementBreak() {
        if (owner instanceof class_3222 player && Petrification.stone(owner) && crateId == null && !StoneBodies.petrificationImmune(owner, true)) {
            long time = owner.method_37908().method_8510();
            // At most one roll per tick, however many movement attempts arrive.
            if (lastMovementBreak == time) return false;
            lastMovementBreak = time;
            // Succeeds only when the random float is below the configured chance, so a chance of
            // 0.1 frees the body about one time in ten.
            if (owner.method_6051().method_43057() >= WelsaRioConfig.petrificationIIIMovementBreakChance()) return false;
            liquid = false;
            bottledTicks = 0;
            // The liquid state is cleared first so the 1200-tick level-0 effect is not banked or
            // forced endless.
            setInternalEffect(new class_1293(Petrification.EFFECT, 1_200, 0));
            updateLock();
            player.method_7353(class_2561.method_43471("message.ssc-extras.petrification.break_free"), true);
            return true;
        }
        return false;
    }

    private void setInternalEffect(class_1293 effect) {
        var old = applyingInternalDose;
        applyingInternalDose = true;
        // While set, dose() passes the effect through and rejectsDose treats it as internal.
        try { owner.method_26082(effect, null); } finally { applyingInternalDose = old; }
    }

    public void touch() {
        if (owner.method_37908().field_9236 || !owner.method_5805() || owner.method_7325() || !liquidExposure()) return;
        var effect = owner.method_6112(Petrification.EFFECT);
        long now = owner.method_37908().method_8510();
        // With no effect, renewed contact does nothing until nextDose.
        if (effect == null && now < nextDose) return;
        if (!liquid) {
            // On entering liquid the remaining duration is banked so it can be restored on exit.
            bottledTicks = effect == null ? 0 : effect.method_5584();
            liquid = true;
        }
        int amp = effect == null ? -1 : effect.method_5578();
        // Each DOSE_INTERVAL raises the level by one up to 2; starting from no effect, -1 becomes
        // level 0.
        if (now >= nextDose) { amp = Math.min(2, amp + 1); nextDose = now + Petrification.DOSE_INTERVAL; }
        // The effect is reapplied only when it is not already endless at the target level.
        if (effect == null || effect.method_5584() != -1 || effect.method_5578() != amp) {
            var continuous = new class_1293(Petrification.EFFECT, -1, Math.max(0, amp));
            applyingInternalDose = true;
            try {
                boolean absorbed = owner.method_6092(continuous);
                // If method_6092 accepted the effect but the stored one still has a finite
                // duration, method_26082 forces the endless one.
                if (absorbed && owner.method_6112(Petrification.EFFECT).method_5584() != -1) owner.method_26082(continuous, null);
            } finally { applyingInternalDose = false; }
            // If the effect was refused outright, the liquid state is dropped.
            if (owner.method_6112(Petrification.EFFECT) == null) {
                liquid = false;
                bottledTicks = 0;
            }
        }
        updateLock();
    }

    private boolean liquidExposure() { return !StoneBodies.petrificationImmune(owner, PetrifyingFluid.headSubmerged(owner)); }

    private boolean touching() {
        // The box is grown by 0.001 so fluid against its faces counts; a STILL fluid block counts
        // when its surface, the block y plus the fluid height, lies above the box bottom.
        class_238 expanded = owner.method_5829().method_1011(0.001);
        for (class_2338 pos : class_2338.method_10097(class_2338.method_49637(expanded.field_1323, expanded.field_1322, expanded.field_1321), class_2338.method_49637(expanded.field_1320, expanded.field_1325, expanded.field_1324))) {
            var fluid = owner.method_37908().method_8316(pos);
            if (fluid.method_15772().method_15780(Petrification.STILL) && expanded.field_1322 < pos.method_10264() + fluid.method_15763(owner.method_37908(), pos)) return true;
        }
        return false;
    }

    public void serverTick() {
        // A crated player is handled only by StatueCrates.tick and skips everything else this
        // tick.
        if (crateId != null && owner instanceof class_3222 player) {
            StatueCrates.tick(player); return;
        }
        if (!cracks.isEmpty()) {
            // Bodies that can no longer be mined lose all cracks; otherwise only expired entries
            // are dropped.
            if (!StoneBodies.mineable(owner)) cracks.clear();
            else cracks.values().removeIf(it -> it.expires() <= owner.method_37908().method_8510());
            syncCracks();
        }
        if (owner instanceof class_3222 player && miningTarget != null) PetrificationMining.tick(player);
        if (liquid) {
            if (bottledTicks > 0) bottledTicks--;
            var effect = owner.method_6112(Petrification.EFFECT);
            if (effect == null) { liquid = false; bottledTicks = 0; }
            else if (!liquidExposure() || !touching()) {
                liquid = false;
                setInternalEffect(new class_1293(Petrification.EFFECT, effect.method_5578() >= 2 ? Petrification.STONE_DURATION : longer(100, bottledTicks), effect.method_5578()));
                bottledTicks = 0;
            } else { touch(); }
        }
        tickPose();
        // A pending effect change is synced once per tick, after tickPose.
        if (effectDirty) { effectDirty = false; PetrificationComponents.KEY.sync(owner); }
    }

    public void updateLock() { updateLock(Petrification.poseLocked(owner)); }

    private void updateLock(boolean next) {
        if (next == locked) {
            // With the lock unchanged, a locked server-side state that has no token, as after
            // loading one, still gets a fresh token.
            if (next && poseToken == null && !owner.method_37908().field_9236) poseToken = UUID.randomUUID();
            return;
        }
        locked = next;
        // Any lock change discards the pose and the handshake flags, so an old submission cannot
        // be accepted.
        pose = new PetrificationPose();
        poseSent = false; poseSaved = false; poseToken = (next && !owner.method_37908().field_9236) ? UUID.randomUUID() : null;
        if (next) {
            // The rotation and limb animation are snapshotted so holdLocked and face can keep
            // reapplying them.
            yaw = owner.method_36454();
            pitch = owner.method_36455();
            headYaw = owner.field_6241;
            bodyYaw = owner.field_6283;
            limbPos = owner.field_42108.method_48569(); limbSpeed = owner.field_42108.method_48566(); animationAge = owner.field_6012; swing = owner.field_6251;
            // method_5848 is called only on the server; a mob's navigation also gets method_6340.
            if (!owner.method_37908().field_9236) owner.method_5848();
            if (owner instanceof class_1308 mob) mob.method_5942().method_6340();
        }
        if (!owner.method_37908().field_9236) {
            // This sync also carries any pending effect change, so the dirty flag is cleared.
            effectDirty = false;
            PetrificationComponents.KEY.sync(owner);
        }
    }

    public void hold() {
        if (!StatueBodies.locked(owner)) return;
        updateLock(true);
        holdLocked();
    }

    public void tickPose() {
        var physicallyLocked = StatueBodies.locked(owner);
        // An entity is locked when it is physically locked or only looks like stone, but only a
        // physically locked one is held in place.
        updateLock(physicallyLocked || Petrification.stoneAppearance(owner));
        if (physicallyLocked) holdLocked();
    }

    private void holdLocked() {
        if (StatueBodies.falls(owner)) {
            // Falling bodies keep only downward vertical speed, so a positive y becomes 0, and a
            // player's method_31549().field_7479 flag is cleared.
            owner.method_18800(0, Math.min(0, owner.method_18798().field_1351), 0);
            if (owner instanceof class_1657 player && player.method_31549().field_7479) { player.method_31549().field_7479 = false; if (!player.method_37908().field_9236) player.method_7355(); }
        } else { owner.method_18799(class_243.field_1353); owner.field_6017 = 0; }
        // Both the current and previous rotation fields are set, so nothing interpolates between
        // them.
        owner.method_36456(yaw); owner.field_5982 = yaw; owner.method_36457(pitch); owner.field_6004 = pitch;
        owner.field_6241 = owner.field_6259 = headYaw; owner.field_6283 = owner.field_6220 = bodyYaw;
        owner.method_5728(false);
    }

    public void face(float normalized) {
        // The wrapped difference from bodyYaw is added to yaw, head, body and the pose alike, so
        // their relative offsets are kept.
        float delta = class_3532.method_15393(normalized - bodyYaw);
        yaw += delta; headYaw += delta; bodyYaw += delta; pose.turn(delta);
        if (owner instanceof class_1657 player) {
            var form = AbstractGolemForm.get(player);
            // A golem form is told the new yaw so it turns along with the statue.
            if (form != null) form.turnStatue(player, yaw);
        }
        owner.method_36456(yaw); owner.field_5982 = yaw; owner.method_36457(pitch); owner.field_6004 = pitch;
        owner.field_6283 = owner.field_6220 = bodyYaw; owner.field_6241 = owner.field_6259 = headYaw;
        if (!owner.method_37908().field_9236) PetrificationComponents.KEY.sync(owner);
    }

    public void writeToNbt(class_2487 tag) {
        // Crate is written only when set, and readFromNbt reads its absence as null.
        if (crateId != null) tag.method_25927("Crate", crateId);
        tag.method_10544("NextDose", nextDose); tag.method_10556("Liquid", liquid); tag.method_10569("BottledTicks", bottledTicks);
        tag.method_10556("Locked", locked);
        tag.method_10548("Yaw", yaw); tag.method_10548("Pitch", pitch); tag.method_10548("HeadYaw", headYaw); tag.method_10548("BodyYaw", bodyYaw);
        tag.method_10548("LimbPos", limbPos); tag.method_10548("LimbSpeed", limbSpeed); tag.method_10548("AnimationAge", animationAge); tag.method_10548("Swing", swing);
        if (poseToken != null) tag.method_25927("PoseToken", poseToken);
        // ModelPose is written only once saved; on read, poseSaved is set from whether the pose
        // has a body.
        if (poseSaved) tag.method_10566("ModelPose", pose.write());
    }

    public void readFromNbt(class_2487 tag) {
        crateId = tag.method_25928("Crate") ? tag.method_25926("Crate") : null;
        // Cracks are not persisted; they start empty after every read.
        cracks.clear(); crackStage = -1;
        nextDose = tag.method_10537("NextDose"); liquid = tag.method_10577("Liquid"); bottledTicks = tag.method_10550("BottledTicks");
        locked = tag.method_10577("Locked");
        yaw = tag.method_10583("Yaw"); pitch = tag.method_10583("Pitch"); headYaw = tag.method_10583("HeadYaw"); bodyYaw = tag.method_10583("BodyYaw");
        limbPos = tag.method_10583("LimbPos"); limbSpeed = tag.method_10583("LimbSpeed"); animationAge = tag.method_10583("AnimationAge"); swing = tag.method_10583("Swing");
        var token = tag.method_25928("PoseToken") ? tag.method_25926("PoseToken") : null;
        // A different token, from a load or a sync, reopens submitPose for the new token.
        if (!Objects.equals(token, poseToken)) poseSent = false;
        poseToken = token;
        pose = PetrificationPose.read(tag.method_10562("ModelPose")); poseSaved = pose.hasBody();
    }

    @Override public void writeSyncPacket(class_2540 buffer, class_3222 recipient) {
        AutoSyncedComponent.super.writeSyncPacket(buffer, recipient);
        // crackStage and the current effect's tag, or null, follow the base data; applySyncPacket
        // reads them back in the same order.
        buffer.method_10804(crackStage);
        var effect = owner.method_6112(Petrification.EFFECT);
        buffer.method_10794(effect == null ? null : effect.method_5582(new class_2487()));
    }

    @Override public void applySyncPacket(class_2540 buffer) {
        AutoSyncedComponent.super.applySyncPacket(buffer);
        crackStage = buffer.method_10816();
        var tag = buffer.method_10798();
        var effect = tag == null ? null : class_1293.method_5583(tag);
        // The receiver mirrors the sender: it applies the effect when one is present and otherwise
        // removes it.
        if (effect != null && effect.method_5579() == Petrification.EFFECT) owner.method_26082(effect, null);
        else owner.method_6016(Petrification.EFFECT);
    }
}
