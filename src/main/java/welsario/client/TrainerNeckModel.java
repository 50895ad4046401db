/*
 * Builds a neck support mesh once and emits it through RiggedMesh, either scaled to given extents
 * or at a fixed offset and a 45-degree tilt. Each of four wall blocks becomes eight corners and
 * six quads, and each vertex is packed as position, UV and normal, eight floats apiece, the stride
 * TrainerMeshMolds.prepare walks.
 */
package welsario.client;

import java.util.ArrayList;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

import org.joml.Vector3f;

/** Neck support built from four wall blocks with a slanted lower edge. */
public final class TrainerNeckModel
{
    private static final class_2960 TEXTURE =
        new class_2960("ssc-extras", "textures/entity/collar.png");
    private final RiggedMesh.Part support;

    public TrainerNeckModel()
    {
        support = support();
    }

    private static RiggedMesh.Part support()
    {
        ArrayList<Float> data = new ArrayList<>();
        // Each row is x-min, x-max, z-min, z-max in pixels: front and back walls span the full
        // width and the side walls fill between them, leaving a hollow 4.7-pixel square.
        for (float[] bounds : new float[][] {
            { -3f, 3f, -3f, -2.35f },
            { -3f, 3f, 2.35f, 3f },
            { -3f, -2.35f, -2.35f, 2.35f },
            { 2.35f, 3f, -2.35f, 2.35f }
        })
        {
            Vector3f[] corners = new Vector3f[8];
            for (int i = 0; i < 8; i++)
            {
                // Bit 0 of i picks the x bound, bit 1 the y level and bit 2 the z bound.
                float z = bounds[(i & 4) == 0 ? 2 : 3];
                // The low y edge rises with z at 45/120 per pixel, from -3 at z = -3 to -0.75 at z
                // = 3, while the high edge stays flat at 1.5; corners are then divided by 16.
                corners[i] = new Vector3f((i & 1) == 0 ? bounds[0] : bounds[1],
                    (i & 2) == 0 ? -3f + (z + 3f) * (45f/120f) : 1.5f, z
                ).div(16f);
            }
            for (int[] face : new int[][] {
                { 0, 4, 6, 2 }, { 1, 3, 7, 5 }, { 0, 1, 5, 4 },
                { 2, 6, 7, 3 }, { 0, 2, 3, 1 }, { 4, 5, 7, 6 }
            })
            {
                // The normal is the cross product of the first two edges out of face[0], so the
                // winding of each face list sets its sign.
                Vector3f normal = new Vector3f(corners[face[1]]).sub(corners[face[0]])
                    .cross(new Vector3f(corners[face[2]]).sub(corners[face[0]])).normalize();
                // Every face maps to the same 3/16 by 2/16 UV rectangle at the texture origin,
                // with corners taken in face order.
                for (int i = 0; i < 4; i++)
                {
                    Vector3f v = corners[face[i]];
                    // position, uv, normal
                    for (float value : new float[] { v.x, v.y, v.z,
                            i == 1 || i == 2 ? 3f/16f : 0f,
                            i >= 2 ? 2f/16f : 0f,
                            normal.x, normal.y, normal.z })
                        data.add(value);
                }
            }
        }
        // 4 blocks times 6 faces times 4 vertices times 8 floats give 768 values, unboxed here.
        float[] vertices = new float[data.size()];
        for (int i = 0; i < vertices.length; i++) vertices[i] = data.get(i);
        return new RiggedMesh.Part(0, false, vertices, null);
    }

    public void renderFitted(class_4587 matrices,
                             class_4597 buffers, int light,
                             Vector3f extents)
    {
        matrices.method_22903();
        // Extents of (2.35, 2.25, 2.35) draw the support at its built size; doubling extents.x
        // doubles its width.
        matrices.method_22905(extents.x / 2.35f, extents.y / 2.25f,
                       extents.z / 2.35f);
        // The offset follows the scale, so the 3/64 lift is stretched by the y factor too.
        matrices.method_22904(0.0, 3f/64f, 0.0);
        RiggedMesh.emit(support, matrices, null,
                        buffers.getBuffer(class_1921.method_23578(TEXTURE)),
                        light, 0.72f, 0.76f, 0.82f, 1f,
                        class_4608.field_21444);
        matrices.method_22909();
    }

    /** Renders the support shifted back and tilted by 45 degrees. */
    public void render(class_4587 matrices,
                       class_4597 buffers, int light)
    {
        matrices.method_22903();
        // The shift comes before the rotation, so the support moves in unrotated space and is then
        // tilted about that new point.
        matrices.method_22904(0.0, 1f / 64f, 5f / 32f);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(45f));

        RiggedMesh.emit(support, matrices, null,
                        buffers.getBuffer(class_1921.method_23578(TEXTURE)),
                        light, 0.72f, 0.76f, 0.82f, 1f,
                        class_4608.field_21444);
        matrices.method_22909();
    }
}
