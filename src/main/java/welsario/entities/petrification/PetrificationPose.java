/*
 * Keeps named float arrays for a petrified body's pose, capped at 512 entries and at MAX_BYTES of
 * estimated size, and stores them as an NBT compound of float lists. The first valid value stored
 * under a key wins; later calls to retain get a copy of it back. Clients send poses on PACKET. The
 * server parses them with read and passes them to the body's state only when the sender is the
 * body or is tracking it.
 */
package welsario.entities.petrification;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2960;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Bounded, validated store of pose values for a petrified body. */
public final class PetrificationPose {
    public static final class_2960 PACKET = Petrification.id("frozen_pose");
    public static final int MAX_BYTES = 60_000;
    /**
     * A TreeMap keeps keys sorted, so write emits them in a fixed order.
     */
    private final Map<String, float[]> values = new TreeMap<>();
    /**
     * Running total of size for stored entries; it only grows.
     */
    private int bytes;

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * Rotates the two matrix entries about Y in place. Their 25 floats are a 4x4 position matrix
     * followed by a 3x3 normal matrix at offset 16, so both parts are turned.
     */
    public void turn(float degrees) {
        float radians = (float) Math.toRadians(-degrees);
        for (String name : new String[]{"matrix/body", "matrix/stable_drake"}) {
            float[] saved = values.get(name);
            if (saved == null) continue;
            Matrix4f position = new Matrix4f().rotationY(radians).mul(new Matrix4f().set(saved));
            Matrix3f normal = new Matrix3f().rotationY(radians).mul(new Matrix3f().set(Arrays.copyOfRange(saved, 16, 25)));
            position.get(saved);
            normal.get(saved, 16);
        }
    }

    public float[] retain(String key, float[] value) {
        float[] saved = values.get(key);
        // A value that passes valid always has the same length as the stored one, so an existing
        // key always returns the stored copy.
        if (saved != null && saved.length == value.length) return saved.clone();
        // A value that fails a check or a cap is not stored, but it is still returned to the
        // caller.
        if (valid(key, value) && values.size() < 512 && bytes + size(key, value) <= MAX_BYTES) {
            values.put(key, value.clone());
            bytes += size(key, value);
        }
        return value;
    }

    private static int size(String key, float[] value) {
        // Estimate: "matrix/body" with 25 floats costs 16 + 33 + 100 = 149.
        return 16 + key.length() * 3 + value.length * 4;
    }

    private static boolean valid(String key, float[] value) {
        // The key prefix fixes the length: matrix 25, parameter 1, part and bone 9.
        if (key.length() > 192 || !(key.startsWith("part/") || key.startsWith("bone/") || key.startsWith("matrix/") || key.startsWith("parameter/")) || value.length != (key.startsWith("matrix/") ? 25 : key.startsWith("parameter/") ? 1 : 9)) return false;
        for (float n : value) if (!Float.isFinite(n) || Math.abs(n) > 1_000_000F) return false;
        return true;
    }

    public class_2487 write() {
        class_2487 tag = new class_2487();
        values.forEach((key, value) -> {
            class_2499 list = new class_2499();
            for (float n : value) list.add(class_2494.method_23244(n));
            tag.method_10566(key, list);
        });
        return tag;
    }

    public static PetrificationPose read(class_2487 tag) {
        PetrificationPose pose = new PetrificationPose();
        // A missing tag or one with more than 512 keys yields an empty pose.
        if (tag == null || tag.method_10546() > 512) return pose;
        for (String key : tag.method_10541()) {
            // 5 is the float tag type
            class_2499 list = tag.method_10554(key, 5);
            float[] value = new float[list.size()];
            for (int i = 0; i < value.length; i++) value[i] = list.method_10604(i);
            // One bad entry or a size overflow discards the whole pose, not just that entry.
            if (!valid(key, value) || pose.bytes + size(key, value) > MAX_BYTES) return new PetrificationPose();
            pose.retain(key, value);
        }
        return pose;
    }

    /**
     * True once any body part or bone entry is stored.
     */
    public boolean hasBody() { return values.keySet().stream().anyMatch(key -> key.startsWith("part/body/") || key.startsWith("bone/")); }

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(PACKET, (server, player, handler, buffer, response) -> {
            // Reject oversized or truncated packets before parsing them.
            if (buffer.readableBytes() > MAX_BYTES || buffer.readableBytes() < 17) return;
            int id = buffer.method_10816();
            UUID token = buffer.method_10790();
            PetrificationPose pose = read(buffer.method_10798());
            server.execute(() -> {
                // Only an entity in the sender's own world that is the sender or is tracked by the
                // sender accepts the pose.
                if (!(player.method_37908().method_8469(id) instanceof class_1309 body)) return;
                if (body != player && !PlayerLookup.tracking(body).contains(player)) return;
                Petrification.state(body).acceptPose(token, pose);
            });
        });
    }
}
