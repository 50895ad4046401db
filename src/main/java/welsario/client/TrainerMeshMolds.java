/*
 * Fits procedural restraint molds to a posed rigged leg. prepare turns mesh parts into a Surface
 * of distinct vertex positions plus bounds, and each drawing method runs those points through the
 * caller's pose function to measure where its pieces go. footFit takes the lowest slice of the
 * posed paw to place and scale the foot mold. render draws the mold there, and rails recomputes
 * the same fit so the two side rails end at the sole. Positions come out of pose in rig units and
 * are multiplied by 16 before they reach the shared TrainerMoldModel rods, which take model
 * pixels.
 */
package welsario.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Vector3f;

public final class TrainerMeshMolds
{

    private TrainerMeshMolds()
    {
    }

    /**
     * Holds distinct positions in first-seen order and the parts' bounds as a min/max pair; rails
     * and band draw nothing when bounds is null.
     */
    public record Surface(List<Vector3f> points, Vector3f[] bounds)
    {
    }

    public static Surface prepare(List<RiggedMesh.Part> parts)
    {
        // Vertices are read eight floats at a time, and the first three are the position; the set
        // drops repeated positions because Vector3f compares by value, so a corner shared by
        // several faces is measured once.
        LinkedHashSet<Vector3f> points = new LinkedHashSet<>();
        for (RiggedMesh.Part part : parts)
            for (int i = 0; i < part.vertices().length; i += 8)
            {
                float[] v = part.vertices();
                points.add(new Vector3f(v[i], v[i + 1], v[i + 2]));
            }
        return new Surface(List.copyOf(points), RiggedMesh.bounds(parts));
    }

    public static void rails(Surface upper, Surface lower, Surface paw,
                             Vector3f[] joints, class_4587 matrices,
                             class_4597 buffers, int light,
                             UnaryOperator<Vector3f> pose)
    {
        Vector3f[] upperBox = upper.bounds();
        Vector3f[] lowerBox = lower.bounds();
        FootFit foot = footFit(paw, pose);
        // A missing box or an empty paw stops the rails entirely, so no partial rails are drawn.
        if (upperBox == null || lowerBox == null || foot == null) return;

        Vector3f[] centers = {
            new Vector3f(upperBox[0]).add(upperBox[1]).mul(0.5f),
            new Vector3f(lowerBox[0]).add(lowerBox[1]).mul(0.5f)
        };
        // The path holds both box centers plus each joint with larger y than the upper center,
        // sorted by ascending y; footFit treats larger y as lower, so the path runs top to bottom,
        // still unposed.
        ArrayList<Vector3f> path = new ArrayList<>();
        path.add(centers[0]);
        path.add(centers[1]);
        for (Vector3f joint : joints) if (joint.y > centers[0].y) path.add(joint);
        path.sort(Comparator.comparingDouble(p -> p.y));

        // left and right become the extreme posed x over every point of both surfaces; the rails
        // hang just outside them.
        float left = Float.POSITIVE_INFINITY, right = Float.NEGATIVE_INFINITY;
        Vector3f sample = new Vector3f();
        for (Surface part : List.of(upper, lower))
            for (Vector3f p : part.points())
            {
                // sample is reused for every point, so its x is read at once, before the next set
                // overwrites it.
                float x = pose.apply(sample.set(p)).x();
                left = Math.min(left, x);
                right = Math.max(right, x);
            }
        for (int side : new int[] {-1, 1})
        {
            // The 0.040625 offset is 0.65 pixels past the limb; e.g. right = 0.2 puts the rail at
            // (0.2 + 0.040625) * 16 = 3.85 pixels.
            float rail = (side < 0 ? left - 0.040625f
                                   : right + 0.040625f) * 16f;
            Vector3f previous = null;
            for (Vector3f anchor : path)
            {
                // Anchors are copied before posing because pose may write into its argument, which
                // would shift the centers the pins use again below.
                Vector3f point = pose.apply(new Vector3f(anchor)).mul(16f);
                // Only x is replaced, so each segment follows the posed y and z of the limb at a
                // fixed sideways offset.
                point.x = rail;
                // the rail stops where the foot mold begins
                if (point.y >= foot.y * 16f) continue;
                // Skipped anchors leave previous unchanged, so the last rod still starts from the
                // lowest anchor above the foot.
                if (previous != null) MOLD.rod(matrices, buffers, light,
                                               previous, point);
                previous = point;
            }
            // The ankle sits on the rail at the foot's height and depth; if every anchor was
            // skipped, previous stays null and only the inward rod below is drawn.
            Vector3f ankle = new Vector3f(rail, foot.y * 16f, foot.z * 16f);
            if (previous != null) MOLD.rod(matrices, buffers, light,
                                           previous, ankle);
            // The inward rod ends 2.42 pixels times scaleX from the mold center; e.g. foot.x =
            // 0.1, scaleX = 1.2 and side = 1 give 1.6 + 2.904 = 4.504 pixels.
            MOLD.rod(matrices, buffers, light, ankle,
                     new Vector3f(foot.x * 16f
                         + side * 2.42f * foot.scaleX,
                         foot.y * 16f, foot.z * 16f));
            for (int i = 0; i < centers.length; i++)
            {
                Vector3f[] box = i == 0 ? upperBox : lowerBox;
                Vector3f pin = pose.apply(new Vector3f(centers[i]));
                // inset is half the unposed box width in pixels plus 0.15; a width of 0.25 gives 2
                // + 0.15 = 2.15 pixels out from the posed center, where each pin starts its rod to
                // the rail.
                float inset = (box[1].x - box[0].x) * 8f + 0.15f;
                pin.mul(16f);
                pin.x += side * inset;
                MOLD.rod(matrices, buffers, light, pin,
                         new Vector3f(rail, pin.y, pin.z));
            }
        }
    }

    public static void band(Surface part, class_4587 matrices,
                            class_4597 buffers, int light,
                            UnaryOperator<Vector3f> pose)
    {
        Vector3f[] bounds = part.bounds();
        if (bounds == null) return;
        Vector3f lo = bounds[0], hi = bounds[1];
        Vector3f center = new Vector3f(lo).add(hi).mul(0.5f);
        // top and bottom are the ends of the part's vertical center line, posed; their y-z
        // difference sets the tilt, so an unposed upright part gets atan2(0, h) = 0 and no
        // rotation.
        Vector3f top = pose.apply(new Vector3f(center.x, lo.y, center.z));
        Vector3f bottom = pose.apply(new Vector3f(center.x, hi.y, center.z));
        Vector3f fitted = pose.apply(center);
        // Widths are in pixels with 0.3 added so the cuff clears the surface; a 0.25-wide part
        // gives 4.3.
        float x = (hi.x - lo.x) * 16f + 0.3f;
        float z = (hi.z - lo.z) * 16f + 0.3f;

        matrices.method_22903();
        matrices.method_46416(fitted.x, fitted.y, fitted.z);
        matrices.method_22907(class_7833.field_40714.rotation(
                (float) Math.atan2(bottom.z - top.z, bottom.y - top.y)));
        // fittedBand leaves its scale on the matrices; the surrounding save and restore keeps it
        // from reaching later draws.
        MOLD.fittedBand(matrices, buffers, light, x, z, 1f);
        matrices.method_22909();
    }

    public static void render(Surface paw, class_4587 matrices,
                              class_4597 buffers, int light,
                              UnaryOperator<Vector3f> pose, boolean restraints)
    {
        FootFit fit = footFit(paw, pose);
        if (fit == null) return;
        matrices.method_22903();
        matrices.method_46416(fit.x, fit.y, fit.z);
        // Only x and z are scaled, so the mold keeps its height while its footprint follows the
        // paw.
        matrices.method_22905(fit.scaleX, 1f, fit.scaleZ);
        MOLD.foot(matrices, buffers, light);
        if (restraints)
        {
            // The band sits 0.1 toward smaller y, the direction this code treats as up, inside the
            // same scaled frame.
            matrices.method_22904(0.0, -0.1, 0.0);
            MOLD.band(matrices, buffers, light);
        }
        matrices.method_22909();
    }

    private static FootFit footFit(Surface part, UnaryOperator<Vector3f> pose)
    {
        // An empty paw has no fit, and every caller then draws nothing.
        if (part.points().isEmpty()) return null;
        Vector3f sample = new Vector3f();
        // top ends as the smallest posed y and bottom as the largest.
        float top = Float.POSITIVE_INFINITY, bottom = Float.NEGATIVE_INFINITY;
        for (Vector3f point : part.points())
        {
            Vector3f p = pose.apply(sample.set(point));
            top = Math.min(top, p.y);
            bottom = Math.max(bottom, p.y);
        }
        Vector3f lo = new Vector3f(Float.POSITIVE_INFINITY);
        Vector3f hi = new Vector3f(Float.NEGATIVE_INFINITY);
        // only the lowest slice of the paw decides the sole's footprint
        for (Vector3f point : part.points())
        {
            Vector3f p = pose.apply(sample.set(point));
            // The slice is 45% of the paw's height but never under 0.08; top 0.5 and bottom 1.5
            // keep points with y >= 1.05, while a 0.1-tall paw keeps y >= bottom - 0.08.
            if (p.y >= bottom - Math.max(0.08f, (bottom - top) * 0.45f))
            {
                lo.min(p);
                hi.max(p);
            }
        }
        // Footprint widths in pixels are divided by 4.8 and 6.0 and floored at 0.35; a 0.3-wide
        // slice gives 4.8 / 4.8 = 1.
        float x = Math.max(0.35f, (hi.x - lo.x) * 16f / 4.8f);
        float z = Math.max(0.35f, (hi.z - lo.z) * 16f / 6.0f);
        // x and z are the slice's center in rig units; y sits 0.15625, or 2.5 pixels, past the
        // lowest point, and z shifts by 0.046875 per unit of scaleZ.
        return new FootFit((lo.x + hi.x) * 0.5f, bottom - 0.15625f,
                           (lo.z + hi.z) * 0.5f + 0.046875f * z, x, z);
    }

    private record FootFit(float x, float y, float z, float scaleX, float scaleZ) {}
    /**
     * One model instance serves every static draw in this class.
     */
    private static final TrainerMoldModel MOLD = new TrainerMoldModel();
}
