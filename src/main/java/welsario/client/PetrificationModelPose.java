/*
 * Replaces the model state of a pose-locked entity with values kept in its PetrificationState
 * pose, keyed by path strings. begin opens a Scope that becomes the static current and remembers
 * the previous one, so scopes nest like a stack; pass opens a named Pass inside the current scope
 * in the same way. While a scope for a locked entity is open, apply, playerModel, joint, parameter
 * and transform retain and write back part values, float parameters or matrix changes. The first
 * seen value of each part goes into originals. Scopes and passes must be closed in the reverse of
 * their opening order for current and the pass chain to unwind correctly.
 */
package welsario.client;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import welsario.entities.petrification.Petrification;
import welsario.entities.petrification.PetrificationPose;
import welsario.entities.petrification.PetrificationState;
import welsario.mixin.PetrificationModelChildrenAccessor;

/**
 * Client side of the held Petrification pose. While a pose-locked entity is
 * rendered, model parts, parameters and matrix transforms are replaced by the
 * retained values; original part values are restored when the scope closes,
 * and a pending pose is then sent to the server. Matrices are retained as the
 * change relative to the transform before the original call.
 */
public final class PetrificationModelPose {
    /**
     * Innermost open scope, or null. A scope with a null entity marks a nested render of an entity
     * that is not locked, and it switches posing off until it closes.
     */
    private static Scope current;

    private PetrificationModelPose() {}

    /**
     * Packs the nine local values in the order apply reads them: the first three go to
     * method_2851, the next three to method_33425, and the last three are assigned directly.
     */
    private static float[] read(class_630 part) {
        return new float[] {
            part.field_3657, part.field_3656, part.field_3655,
            part.field_3654, part.field_3675, part.field_3674,
            part.field_37938, part.field_37939, part.field_37940
        };
    }

    private static void apply(class_630 part, float[] value) {
        part.method_2851(value[0], value[1], value[2]);
        part.method_33425(value[3], value[4], value[5]);
        part.field_37938 = value[6];
        part.field_37939 = value[7];
        part.field_37940 = value[8];
    }

    /** One render of one entity. */
    public static final class Scope implements AutoCloseable {
        private final Scope previous = current;
        private final class_1309 entity;
        /** Values of each touched part before posing, restored on close. */
        private final Map<class_630, float[]> originals;
        /** Posed local values of player parts, used for render offsets. */
        private final Map<class_630, float[]> playerParts;
        private Pass pass;

        private Scope(class_1309 entity) {
            this.entity = entity;
            // A null-entity scope gets immutable empty maps; nothing writes to them, because
            // active() is false while such a scope is current.
            this.originals = entity == null ? Map.of() : new IdentityHashMap<>();
            this.playerParts = entity == null ? Map.of() : new IdentityHashMap<>();
            current = this;
        }

        @Override
        public void close() {
            // Puts every touched part back to its first recorded values, so the posed values last
            // only for this render.
            originals.forEach(PetrificationModelPose::apply);
            current = previous;
            if (entity != null) {
                PetrificationState state = Petrification.state(entity);
                // The payload carries the entity id as a var int, then the pose token, then the
                // written pose.
                if (state.submitPose()) {
                    class_2540 payload = PacketByteBufs.create();
                    payload.method_10804(entity.method_5628());
                    payload.method_10797(state.poseToken());
                    payload.method_10794(state.pose().write());
                    ClientPlayNetworking.send(PetrificationPose.PACKET, payload);
                }
            }
        }
    }

    /** One named model pass within the current scope. */
    public static final class Pass implements AutoCloseable {
        /**
         * Captured at construction, so a pass belongs to whichever scope was current when it
         * opened.
         */
        private final Scope scope = current;
        private final Pass previous;
        private final String name;
        /**
         * Identity set of parts already posed in this pass, so a part reached twice keeps the key
         * it got first.
         */
        private final Set<class_630> parts = Collections.newSetFromMap(new IdentityHashMap<>());
        /**
         * Index given to each new root tree. Keys depend on the order in which roots are applied
         * within a pass.
         */
        private int roots;

        private Pass(String name) {
            this.name = name;
            this.previous = scope == null ? null : scope.pass;
            if (scope != null) {
                scope.pass = this;
            }
        }

        @Override
        public void close() {
            if (scope != null) {
                scope.pass = previous;
            }
        }
    }

    public static boolean active() {
        return current != null && current.entity != null;
    }

    /** Returns null when no pose-locked entity is being rendered. */
    public static Pass pass(String name) {
        return active() ? new Pass(name) : null;
    }

    public static Scope begin(class_1297 raw) {
        class_1309 entity = raw instanceof class_1309 living && Petrification.poseLocked(living) ? living : null;
        // Returns null only when the entity is not locked and no scope is open. Inside an open
        // scope, a non-locked entity still gets a null-entity scope, which blocks posing of the
        // outer entity during this nested render.
        return entity == null && current == null ? null : new Scope(entity);
    }

    /** Applies the held pose to a part tree, once per part and pass. */
    public static void apply(class_630 bone) {
        if (!active() || current.pass == null || current.pass.parts.contains(bone)) {
            return;
        }
        // Player part trees are not retained here.
        if (current.entity instanceof class_1657) {
            return;
        }
        // Example: the first two roots in pass "wings" get the keys part/wings/0 and part/wings/1.
        applyTree(bone, "part/" + current.pass.name + "/" + current.pass.roots++);
    }

    /** Applies the held pose to the shared player model parts and, for
     *  authored player models, to their pose joints. */
    public static void playerModel(class_591<?> body) {
        if (!active()) {
            return;
        }
        // The array index forms each key, so reordering these twelve parts would attach stored
        // poses to the wrong parts.
        class_630[] shared = new class_630[] {
            body.field_3398, body.field_3394, body.field_3391, body.field_3483,
            body.field_27433, body.field_3484, body.field_3401, body.field_3486,
            body.field_3397, body.field_3482, body.field_3392, body.field_3479
        };
        for (int i = 0; i < shared.length; i++) {
            class_630 part = shared[i];
            // computeIfAbsent keeps the value from before the first posing in this scope, even if
            // playerModel runs several times.
            current.originals.computeIfAbsent(part, PetrificationModelPose::read);
            float[] value = Petrification.state(current.entity).pose()
                .retain("part/body/player/" + i, read(part));
            current.playerParts.put(part, value);
            apply(part, value);
        }
        if (body instanceof AuthoredPlayerModel authored) {
            authored.poseJoints().forEach((name, part) -> {
                current.originals.computeIfAbsent(part, PetrificationModelPose::read);
                float[] value = Petrification.state(current.entity).pose()
                    .retain("part/body/authored/" + name, read(part));
                current.playerParts.put(part, value);
                apply(part, value);
            });
            // After the model updates from the restored pose, record the resulting part values.
            authored.onPoseRestored();
            // playerParts is overwritten with the part values after onPoseRestored, so render
            // offsets reflect the updated model rather than the raw retained values.
            for (class_630 part : shared) {
                current.playerParts.put(part, read(part));
            }
            authored.poseJoints().values().forEach(part -> current.playerParts.put(part, read(part)));
        }
    }

    public static void joint(String name, class_630 part) {
        if (!active()) {
            return;
        }
        current.originals.computeIfAbsent(part, PetrificationModelPose::read);
        float[] value = Petrification.state(current.entity).pose().retain("part/body/joint/" + name, read(part));
        current.playerParts.put(part, value);
        apply(part, value);
    }

    public static float parameter(String name, float value) {
        return active() ? Petrification.state(current.entity).pose()
            .retain("parameter/body/" + name, new float[] {value})[0] : value;
    }

    /** Offset of a posed player part's recorded pivot from its current pivot. */
    public static class_243 playerRenderOffset(class_630 part) {
        // Zero when no scope is open or the part was not recorded. Example: a recorded first value
        // of 3 and a current field_3657 of 1 give an x offset of 2.
        float[] value = current == null ? null : current.playerParts.get(part);
        return value == null ? class_243.field_1353 : new class_243(
            value[0] - part.field_3657,
            value[1] - part.field_3656,
            value[2] - part.field_3655);
    }

    private static void applyTree(class_630 bone, String key) {
        // Stops at parts already done in this pass, which also ends recursion when a part is
        // reached a second time.
        if (!current.pass.parts.add(bone)) {
            return;
        }
        current.originals.computeIfAbsent(bone, PetrificationModelPose::read);
        apply(bone, Petrification.state(current.entity).pose().retain(key, read(bone)));
        Map<String, class_630> children = ((PetrificationModelChildrenAccessor) bone).petrificationChildren();
        int child = 0;
        // Children are visited in sorted name order, so each child's index stays stable whatever
        // the map's iteration order is. Under part/p/0, children named arm and leg get part/p/0/0
        // and part/p/0/1.
        for (String name : new TreeSet<>(children.keySet())) {
            applyTree(children.get(name), key + "/" + child++);
        }
    }

    public static void transform(String pass, class_4587 matrices, Runnable original) {
        if (!active()) {
            // Without a locked entity, the original transform runs unchanged.
            original.run();
            return;
        }
        class_4587.class_4665 top = matrices.method_23760();
        Matrix4f beforePosition = new Matrix4f(top.method_23761());
        Matrix3f beforeNormal = new Matrix3f(top.method_23762());
        original.run();

        // The change made by original is before⁻¹·after for the position matrix (16 floats,
        // columns first) and the normal matrix (9 floats from offset 16), packed into one 25-float
        // array.
        float[] delta = new float[25];
        new Matrix4f(beforePosition).invert().mul(top.method_23761()).get(delta);
        new Matrix3f(beforeNormal).invert().mul(top.method_23762()).get(delta, 16);
        float[] value = Petrification.state(current.entity).pose().retain("matrix/" + pass, delta);
        // The top entry is rebuilt as before·retained delta, so a stored change replaces whatever
        // change original just applied.
        top.method_23761().set(beforePosition).mul(new Matrix4f().set(value));
        top.method_23762().set(beforeNormal).mul(new Matrix3f().set(Arrays.copyOfRange(value, 16, 25)));
    }
}
