/*
 * Loads named ornament meshes from guardian/equipment.json on first render and caches them in a
 * static map until reload clears it. The JSON has a textures array of identifier strings and a
 * meshes object. Each mesh lists parts, and each part has a texture index and a flat vertex array.
 * render looks a mesh up by name and writes each part's vertices into the buffer chosen for its
 * texture, transforming positions and normals by the current matrix stack entry.
 */
package welsario.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import welsario.entities.guardian.RuneboundGuardian;

public final class GuardianAdornmentMesh {
    private record Part(class_2960 texture, float[] vertices) {}
    /**
     * Null means not loaded. load assigns this only after every mesh has been parsed, so a failed
     * load leaves it null and the next render tries again.
     */
    private static Map<String, List<Part>> meshes;

    private GuardianAdornmentMesh() {
    }

    public static void reload() {
        meshes = null;
    }

    public static void render(String name, class_4587 matrices,
                              class_4597 buffers, int light) {
        if (meshes == null) load();
        List<Part> parts = meshes.get(name);
        // An unknown name draws nothing.
        if (parts == null) return;
        for (Part part : parts) {
            class_4588 consumer = buffers.getBuffer(class_1921.method_23578(part.texture));
            float[] v = part.vertices;
            // Each vertex: position xyz, texture uv, normal xyz.
            for (int i = 0; i < v.length; i += 8) {
                consumer.method_22918(matrices.method_23760().method_23761(), v[i], v[i + 1], v[i + 2])
                        .method_22915(1f, 1f, 1f, 1f)
                        .method_22913(v[i + 3], v[i + 4])
                        .method_22922(class_4608.field_21444)
                        .method_22916(light)
                        .method_23763(matrices.method_23760().method_23762(), v[i + 5], v[i + 6], v[i + 7])
                        .method_1344();
            }
        }
    }

    private static void load() {
        try (var reader = class_310.method_1551().method_1478()
                .getResourceOrThrow(RuneboundGuardian.id("guardian/equipment.json"))
                .method_43039()) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            JsonArray textures = data.getAsJsonArray("textures");
            HashMap<String, List<Part>> result = new HashMap<>();
            for (var entry : data.getAsJsonObject("meshes").entrySet()) {
                ArrayList<Part> parts = new ArrayList<>();
                for (var element : entry.getValue().getAsJsonObject().getAsJsonArray("parts")) {
                    JsonObject part = element.getAsJsonObject();
                    JsonArray vertices = part.getAsJsonArray("vertices");
                    float[] values = new float[vertices.size()];
                    for (int i = 0; i < values.length; i++) values[i] = vertices.get(i).getAsFloat();
                    // texture holds an index into the top-level textures array, so parts that
                    // share a texture store its identifier only once.
                    parts.add(new Part(new class_2960(textures.get(part.get("texture").getAsInt()).getAsString()),
                            values));
                }
                result.put(entry.getKey(), parts);
            }
            meshes = result;
        } catch (IOException exception) {
            // A failed resource lookup or read is rethrown unchecked, so render callers need no
            // checked exception handling.
            throw new IllegalStateException("Missing Guardian ornament meshes", exception);
        }
    }
}
