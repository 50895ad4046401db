/*
 * Abstract base for player models built from authored meshes, on top of the game's player model
 * with its second constructor flag false. Subclasses supply per-frame preparation, hand rendering
 * and clearing, and may expose joints for posing. attachmentPart turns RiggedMesh surfaces into
 * box-shaped parts around a pivot.
 */
package welsario.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Base for authored player models. */
public abstract class AuthoredPlayerModel extends class_591<class_742> {
    public static final List<String> PLAYER_JOINTS = List.of(
        "bipedBody", "bipedHead", "bipedLeftArm", "bipedRightArm",
        "bipedLeftLeg", "bipedRightLeg");

    protected AuthoredPlayerModel(class_630 root) {
        super(root, false);
    }

    /** One cuboid per surface, bounding its vertices in the pivot's local frame, in model pixels. */
    protected static class_630 attachmentPart(List<RiggedMesh.Part> surfaces,
                                              Vector3f pivot,
                                              Quaternionf basis,
                                              Vector3f scale) {
        // Vertices are read in strides of 8 floats with the position first. Each is moved relative
        // to the pivot, rotated by the inverse basis, divided by scale and multiplied by 16; a
        // vertex 0.5 above the pivot, with identity basis and unit scale, lands at y = 8.
        ArrayList<class_630.class_628> cubes = new ArrayList<>();
        Quaternionf inverse = new Quaternionf(basis).conjugate();
        for (RiggedMesh.Part surface : surfaces) {
            Vector3f min = new Vector3f(Float.POSITIVE_INFINITY), max = new Vector3f(Float.NEGATIVE_INFINITY);
            float[] vertices = surface.vertices();
            for (int vertex = 0; vertex < vertices.length; vertex += 8) {
                Vector3f relative = new Vector3f(vertices[vertex], vertices[vertex + 1], vertices[vertex + 2])
                    .sub(pivot).rotate(inverse).div(scale).mul(16f);
                min.min(relative);
                max.max(relative);
            }
            // Skips a surface with no vertices, whose bounds would still be infinite.
            if (vertices.length == 0) continue;
            Vector3f size = new Vector3f(max).sub(min);
            // Each box starts at the bounding minimum and spans the bounding size; the resulting
            // part has no children.
            cubes.add(new class_630.class_628(0, 0, min.x, min.y, min.z,
                size.x, size.y, size.z, 0f, 0f, 0f, false, 64f, 64f, Set.of()));
        }
        return new class_630(cubes, Map.of());
    }

    public abstract void prepare(class_742 player, class_4597 buffers);
    public void animate(float delta) {}
    /** Resets poseable state. */
    public abstract void clear();
    public abstract void renderHand(class_4587 matrices, int light, boolean left);
    public float renderScale() { return 1f; }
    /** Named joints available for posing; none by default. */
    public Map<String, class_630> poseJoints() { return Map.of(); }
    /** Called after a pose has been restored. */
    public void onPoseRestored() {}
}
