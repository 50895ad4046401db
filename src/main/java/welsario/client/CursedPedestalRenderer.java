/*
 * Draws the cursed pedestal's machinery around a player while FarmPresentation reports the player
 * as cursed. Actions below CursedPedestalBlockEntity.TUBE go to fit, which slides a mold,
 * stretcher or goggles onto a body part and joins it to the pedestal with two rods and a coupler.
 * Later actions go to feed, which draws a hose from the pedestal to the snout mold's mouth, with
 * liquid or a fruit moving through it. Both paths share one lazily loaded RiggedMesh of named
 * bones, and points are kept in sixteenths until translating or building vertices.
 */
package welsario.client;

import java.io.IOException;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_287;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_811;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import welsario.blocks.pedestal.CursedPedestalBlockEntity;
import welsario.blocks.pedestal.PedestalFitting;
import welsario.client.bodymorph.NeckDeformation;
import welsario.client.bodymorph.SnoutDeformation;
import welsario.client.bodymorph.StretcherEquipmentModel;
import welsario.client.bodymorph.StretcherMeshes;
import welsario.entities.player.bodymorph.MorphTraining;
import welsario.events.farm.FarmPresentation;
import welsario.items.goggles.HypnoGoggles;
import welsario.items.morph.Clawthorn;
import welsario.items.potions.SizePotion;

/** Renders the cursed pedestal's animated fitting hardware and feeding tube. */
public final class CursedPedestalRenderer {
    /**
     * Feeder mesh shared by every renderer instance; null until mesh() first loads it, and null
     * again after clear().
     */
    private static RiggedMesh mesh;

    private final TrainerMoldModel hardware = new TrainerMoldModel();
    private final TrainerEquipmentModel molds = new TrainerEquipmentModel();
    private final StretcherEquipmentModel stretchers = new StretcherEquipmentModel();
    private final class_4597.class_4598 servingBuffers =
            class_4597.method_22991(new class_287(1024));

    /**
     * Drops the cached mesh so the next mesh() call reads feeder.json and its textures again.
     */
    public static void clear() {
        mesh = null;
    }

    /**
     * Loads on first use; a failed read becomes an IllegalStateException, so drawing stops with an
     * error instead of going on without the feeder.
     */
    private static RiggedMesh mesh() {
        if (mesh == null) {
            try {
                mesh = RiggedMesh.load(
                        new class_2960("ssc-extras", "models/pedestal/feeder.json"),
                        new class_2960("ssc-extras", "textures/pedestal/"));
            } catch (IOException error) {
                throw new IllegalStateException("Missing cursed pedestal feeder", error);
            }
        }
        return mesh;
    }

    public void render(class_591<?> model, class_742 player,
                       class_4587 matrices, class_4597 buffers, int light,
                       float delta) {
        if (!FarmPresentation.cursed(player)) return;
        int action = FarmPresentation.action(player);
        float ticks = FarmPresentation.actionTicks(player, delta);
        if (action < CursedPedestalBlockEntity.TUBE) fit(model, player, matrices, buffers, light, action, ticks);
        else feed(model, player, matrices, buffers, light, action, ticks);
    }

    private void fit(class_591<?> model, class_742 player, class_4587 m,
                     class_4597 b, int light, int action, float ticks) {
        // Draws nothing once PedestalFitting.present reports this action's item in place, or for
        // the goggles action once the worn goggles match HypnoGoggles.CURSED by method_31574.
        if (PedestalFitting.present(player, action)
                || (action == CursedPedestalBlockEntity.GOGGLES && HypnoGoggles.worn(player, false).method_31574(HypnoGoggles.CURSED))) return;
        float amount = FarmFittingPose.fittingSlide(ticks);
        float close = FarmFittingPose.fittingClosure(amount);
        // Even actions sit on the +1 side and odd actions on the -1 side; this sign mirrors every
        // x offset below, including the rod base.
        float side = action % 2 == 0 ? 1f : -1f;
        m.method_22903();
        Vector3f end;
        // Actions 0 to 3 are limbs: 0 and 1 choose arm roots, 2 and 3 leg roots, and even values
        // take the left variant.
        if (action < 4) {
            boolean arm = action < 2;
            boolean left = action % 2 == 0;
            class_630 root = arm ? (left ? model.field_27433 : model.field_3401)
                    : (left ? model.field_3397 : model.field_3392);
            boolean changed = TrainerLimbModel.active(player, arm);
            // Example: amount 0 gives slide 14 and, with close 0, opening 1.3; at amount 1 and
            // close 1 these reach 0 and 1, so the mold ends at its grip point.
            float slide = 14f * (1f - amount);
            float opening = 1f + .3f * (1f - close);
            // A changed limb grips 2.9 to the side of its upper joint; otherwise the grip sits 2.9
            // beside the straight mold's x, at y 1.5 for an arm or 3.5 for a leg.
            Vector3f grip = changed
                    ? TrainerLimbModel.localPoint(TrainerLimbModel.joint(root, "upper"),
                    side * 2.9f, 2f, 0f)
                    : new Vector3f(TrainerLimbModel.straightMold(root, arm, left, true, true).x()
                    + side * 2.9f, arm ? 1.5f : 3.5f, 0f);
            // The rod's end follows the grip, spread by opening in x and z and moved by slide in
            // y, so it tracks the mold as it slides in.
            end = TrainerLimbModel.localPoint(root, grip.x * opening, grip.y + slide, grip.z * opening);
            molds.limb(m, b, light, root, arm, left, changed, true, true, slide, opening);
        } else {
            // Actions from 4 up use the field_3398 root, except action 6, which uses field_3391.
            class_630 root = action == 6 ? model.field_3391 : model.field_3398;
            Vector3f center = TrainerLimbModel.localPoint(root, 0f,
                    action == 6 ? 11f : action == CursedPedestalBlockEntity.GOGGLES ? -4f : 0f, 0f);
            // Starting offset in the root's frame: 20 along y for action 6, -18 along z for action
            // 5, and -18 along y for the rest.
            Vector3f offset = action == 6 ? new Vector3f(0f, 20f, 0f)
                    : action == 5 ? new Vector3f(0f, 0f, -18f) : new Vector3f(0f, -18f, 0f);
            // Removing root's field_3657, field_3656 and field_3655 from the transformed point
            // turns it into a displacement; multiplying by 1 - amount shrinks it to zero as the
            // slide completes.
            offset = TrainerLimbModel.localPoint(root, offset.x, offset.y, offset.z)
                    .sub(root.field_3657, root.field_3656, root.field_3655)
                    .mul(1f - amount);
            // The fitting flares open and then closes on: with close 0 the neck gear scales by 2.3
            // and the others by 1.4; snout and spine widen in x and y, the rest in x and z.
            float aperture = (action == 4 ? 1.3f : .4f) * (1f - close);
            float sx = 1f + aperture;
            float sy = action == 5 || action == 6 ? 1f + aperture : 1f;
            float sz = action == 5 || action == 6 ? 1f : 1f + aperture;
            end = new Vector3f(center).add(offset).add(side * (action == 4 ? 4f : action == 6 ? 5f : 4.6f) * sx,
                    action == CursedPedestalBlockEntity.GOGGLES ? -1f : 0f, 0f);
            // Translate by the slide offset, then scale about center by moving there, scaling and
            // moving back; another order would scale the offset too or scale about the pose
            // origin.
            m.method_46416(offset.x / 16f, offset.y / 16f, offset.z / 16f);
            m.method_46416(center.x / 16f, center.y / 16f, center.z / 16f);
            m.method_22905(sx, sy, sz);
            m.method_46416(-center.x / 16f, -center.y / 16f, -center.z / 16f);
            // Each fitting draws under the current transform: the neck gear with NeckDeformation's
            // gear matrices, snout and spine through stretchers, and otherwise the cursed goggles
            // fitted to the head.
            if (action == 4) StretcherMeshes.at("neck", NeckDeformation.renderAmount(player))
                    .emit("gear", 1, m, NeckDeformation.gearMatrices(model, player, m),
                            b.getBuffer(class_1921.method_23578(StretcherMeshes.MATERIAL)),
                            light, 1f, 1f, 1f, 1f, class_4608.field_21444);
            else if (action == 5) stretchers.snout(model, player, m, b, light);
            else if (action == 6) stretchers.spine(model, player, m, b, light);
            else {
                float extension = HypnoGogglesModel.fitPlayerHead(m, model, player);
                HypnoGogglesModel.render(m, b, light, HypnoGoggles.CURSED.method_7854(), extension);
            }
        }
        // Closes the method_22903 bracket before the rods, whose points are already in pose space
        // and would otherwise be slid and scaled again.
        m.method_22909();
        // The rod base sits 15 to the side on the pedestal, at z 14 for actions 2, 3 and 6 and at
        // -12 otherwise.
        Vector3f base = FarmFittingPose.pedestalPoint(player, side * 15f, 0f,
                action == 2 || action == 3 || action == 6 ? 14f : -12f);
        // The elbow is 2 further out, at the lower of 4 below the base and 5 below the end.
        Vector3f elbow = new Vector3f(base.x + side * 2f,
                Math.min(base.y - 4f, end.y - 5f), base.z);
        hardware.rod(m, b, light, base, elbow, 2.5f, .65f);
        hardware.rod(m, b, light, elbow, end, 1.8f, .8f);
        joint(m, b, light, end, 1.1f);
    }

    /** Pose-space position of the snout mold's mouth. */
    public static Vector3f mouth(class_591<?> model, class_1657 player) {
        // Takes the mouth pivot of the snout mesh at the player's current snout amount, scales it
        // by 16 to match the head root's local units, and shifts it by -.2 in z.
        Vector3f local = StretcherMeshes.at("snout", SnoutDeformation.renderAmount(player))
                .pivot("mouth").mul(16f);
        return TrainerLimbModel.localPoint(model.field_3398, local.x, local.y, local.z - .2f);
    }

    public static Vector3f tubeBase(class_1657 player) {
        return FarmFittingPose.pedestalPoint(player, 14f, 1f, -18f);
    }

    /**
     * Four points: the base, a rise to 4 below the mouth and 7 less in z, a run across to the
     * mouth's x, and the tip. attach 0 leaves the tip 7 short in z; attach 1 puts it on the mouth.
     */
    public static Vector3f[] tubePath(class_591<?> model, class_1657 player, float attach) {
        Vector3f mouth = mouth(model, player);
        Vector3f base = tubeBase(player);
        return new Vector3f[]{base, new Vector3f(base.x, mouth.y - 4f, mouth.z - 7f),
                new Vector3f(mouth.x, mouth.y - 4f, mouth.z - 7f),
                new Vector3f(mouth).add(0f, 0f, -7f * (1f - attach))};
    }

    /** Parallel-transported circular frame at every pose-space tube point. */
    public static Vector3f[][] tubeRings(Vector3f[] path) {
        // The first frame rotates the y axis onto the first segment and carries x and z with it.
        Vector3f direction = new Vector3f(path[1]).sub(path[0]).normalize();
        Quaternionf rotation = new Quaternionf()
                .rotationTo(new Vector3f(0f, 1f, 0f), direction);
        Vector3f x = new Vector3f(1f, 0f, 0f).rotate(rotation);
        Vector3f z = new Vector3f(0f, 0f, 1f).rotate(rotation);
        Vector3f[][] rings = new Vector3f[path.length][2];
        rings[0] = new Vector3f[]{new Vector3f(x), new Vector3f(z)};
        // Interior rings lie in the mitre plane: adding k times direction, with k = -x·next / (1 +
        // direction·next), makes each axis perpendicular to direction + next, so adjacent segments
        // meet at the bend. The frame then turns by the rotation from direction to next.
        for (int i = 1; i < path.length - 1; i++) {
            Vector3f next = new Vector3f(path[i + 1]).sub(path[i]).normalize();
            float divisor = 1f + direction.dot(next);
            rings[i][0] = new Vector3f(x).fma(-x.dot(next) / divisor, direction);
            rings[i][1] = new Vector3f(z).fma(-z.dot(next) / divisor, direction);
            rotation.rotationTo(direction, next);
            x.rotate(rotation);
            z.rotate(rotation);
            direction.set(next);
        }
        // The last ring is the frame carried onto the final segment, perpendicular to it instead
        // of mitred.
        rings[path.length - 1] = new Vector3f[]{x, z};
        return rings;
    }

    private void feed(class_591<?> model, class_742 player, class_4587 m,
                      class_4597 b, int light, int action, float ticks) {
        // During the TUBE action the hose slides on over TUBE_TICKS; every later action draws it
        // fully attached.
        float attach = action == CursedPedestalBlockEntity.TUBE ? class_3532.method_15363(ticks / CursedPedestalBlockEntity.TUBE_TICKS, 0f, 1f) : 1f;
        Vector3f[] path = tubePath(model, player, attach);
        Vector3f[][] rings = tubeRings(path);
        float total = 0f;
        for (int i = 1; i < path.length; i++) total += path[i - 1].distance(path[i]);
        boolean sizing = action == CursedPedestalBlockEntity.ENLARGE || action == CursedPedestalBlockEntity.SHRINK;
        // Liquid colour is the potion colour for the sizing actions, otherwise
        // MorphTraining.MORPHABLE's method_5556, split below from 0xRRGGBB into 0 to 1 channels.
        int color = action == CursedPedestalBlockEntity.ENLARGE ? SizePotion.ENLARGING.color()
                : action == CursedPedestalBlockEntity.SHRINK ? SizePotion.SHRINKING.color()
                : MorphTraining.MORPHABLE.method_5556();
        float red = (color >> 16 & 255) / 255f;
        float green = (color >> 8 & 255) / 255f;
        float blue = (color & 255) / 255f;
        // Potion and sizing actions fill the hose over LIQUID_TRAVEL_TICKS, TRAINING shows it
        // full, and other actions show no liquid.
        float fill = action == CursedPedestalBlockEntity.POTION || sizing ? class_3532.method_15363(ticks / CursedPedestalBlockEntity.LIQUID_TRAVEL_TICKS, 0f, 1f)
                : action == CursedPedestalBlockEntity.TRAINING ? 1f : 0f;
        // The fruit travels the whole path over FRUIT_TRAVEL_TICKS while spinning; it goes into
        // servingBuffers, which method_22993 flushes straight away, not into b.
        if (action == CursedPedestalBlockEntity.CLAWTHORN) {
            float travel = class_3532.method_15363(ticks / CursedPedestalBlockEntity.FRUIT_TRAVEL_TICKS, 0f, 1f);
            item(m, servingBuffers, light, Clawthorn.ITEM.method_7854(),
                    along(path, total * travel), .12f, ticks * .06f);
            servingBuffers.method_22993();
        }
        float passed = 0f;
        // Each segment fills by what is left of fill times total after earlier segments. Example:
        // lengths 10, 20, 10 with fill .5 give 20 units, so amounts 1, .5 and 0, and the last
        // segment draws no liquid inside its .3-alpha tube.
        for (int i = 1; i < path.length; i++) {
            float length = path[i - 1].distance(path[i]);
            float amount = class_3532.method_15363((fill * total - passed) / length, 0f, 1f);
            if (amount > 0f) hoseSegment("liquid", m, b, light, path, rings, i,
                    amount, .72f, red, green, blue, .9f);
            hoseSegment("tube", m, b, light, path, rings, i, 1f, 1.1f,
                    .85f, .9f, 1f, .3f);
            passed += length;
        }
        joint(m, b, light, path[0], 1.2f);
        if (fill > 0f) {
            // A bead cycles the path every 40 ticks from field_6012 plus class_310's method_1488,
            // drawn only inside the filled part, in the liquid colour brightened halfway to white.
            float travel = (player.field_6012 % 40
                    + class_310.method_1551().method_1488()) / 40f;
            if (travel < fill) {
                Vector3f point = along(path, total * travel);
                segment("liquid", m, b, light, point,
                        new Vector3f(point).add(0f, .35f, 0f), .48f,
                        (1f + red) / 2f, (1f + green) / 2f, (1f + blue) / 2f, 1f);
            }
        }
    }

    /**
     * Walks the segments until distance fits in one and interpolates there; a distance beyond the
     * total length returns the last point.
     */
    private static Vector3f along(Vector3f[] path, float distance) {
        for (int i = 1; i < path.length; i++) {
            float length = path[i - 1].distance(path[i]);
            if (distance <= length) return new Vector3f(path[i - 1])
                    .lerp(path[i], distance / length);
            distance -= length;
        }
        return new Vector3f(path[path.length - 1]);
    }

    /**
     * Places the stack at a sixteenths-based point, turns it by turn radians about y, and scales
     * it with y and z negated before the item renderer draws it.
     */
    private static void item(class_4587 m, class_4597 b, int light,
                             class_1799 stack, Vector3f at, float scale, float turn) {
        m.method_22903();
        m.method_46416(at.x / 16f, at.y / 16f, at.z / 16f);
        m.method_22907(new Quaternionf().rotationY(turn));
        m.method_22905(scale, -scale, -scale);
        class_310.method_1551().method_1480().method_23178(stack, class_811.field_4319,
                light, class_4608.field_21444, m, b, null, 0);
        m.method_22909();
    }

    /**
     * Coupler centred on at, running from .25 below to .25 above it.
     */
    private static void joint(class_4587 m, class_4597 b, int light, Vector3f at, float radius) {
        segment("coupler", m, b, light, new Vector3f(at).add(0f, -.25f, 0f),
                new Vector3f(at).add(0f, .25f, 0f), radius, .55f, .49f, .62f, 1f);
    }

    /**
     * Bends a feeder bone into a hose piece from path[index-1] toward path[index], cut at fill:
     * both the end point and the end ring are interpolated by fill, so a partial piece ends inside
     * the tube.
     */
    private static void hoseSegment(String name, class_4587 m, class_4597 b,
                                    int light, Vector3f[] path, Vector3f[][] rings, int index,
                                    float fill, float radius, float r, float g, float blue,
                                    float alpha) {
        Vector3f start = new Vector3f(path[index - 1]).div(16f);
        Vector3f end = new Vector3f(path[index - 1]).lerp(path[index], fill).div(16f);
        Vector3f[] first = rings[index - 1];
        Vector3f lastX = new Vector3f(first[0]).lerp(rings[index][0], fill);
        Vector3f lastZ = new Vector3f(first[1]).lerp(rings[index][1], fill);
        Vector3f tip = new Vector3f();
        Vector3f origin = new Vector3f();
        RiggedMesh feeder = mesh();
        for (RiggedMesh.Part part : feeder.bones.get(name).parts()) {
            // Each vertex uses point.y times 16 as its fraction along the piece and its x, z times
            // radius as ring coordinates; the ring axes blend from the start frame to the cut end
            // frame. tip and origin are reused for every vertex.
            RiggedMesh.emitMapped(part, point -> {
                float along = point.y * 16f;
                float x = point.x * radius;
                float z = point.z * radius;
                tip.set(lastX).mul(x).fma(z, lastZ);
                point.set(first[0]).mul(x).fma(z, first[1]).lerp(tip, along);
                return point.add(origin.set(start).lerp(end, along));
            }, m, b.getBuffer(class_1921.method_23580(feeder.textures[part.texture()])),
                    light, r, g, blue, alpha, class_4608.field_21444);
        }
    }

    /**
     * Unlike hoseSegment, this goes through the matrix: translate to from, rotate y onto the
     * direction, then scale y by the length and x, z by radius.
     */
    private static void segment(String name, class_4587 m, class_4597 b, int light,
                                Vector3f from, Vector3f to, float radius,
                                float r, float g, float blue, float alpha) {
        Vector3f direction = new Vector3f(to).sub(from);
        float length = direction.length();
        // A length below .001 draws nothing, which also keeps direction.div(length) off a zero
        // length.
        if (length < .001f) return;
        m.method_22903();
        m.method_46416(from.x / 16f, from.y / 16f, from.z / 16f);
        m.method_22907(new Quaternionf().rotationTo(new Vector3f(0f, 1f, 0f),
                direction.div(length)));
        m.method_22905(radius, length, radius);
        RiggedMesh feeder = mesh();
        for (RiggedMesh.Part part : feeder.bones.get(name).parts()) {
            // Alpha below 1 selects method_23580, the layer hoseSegment always uses; opaque
            // colours use method_23578.
            RiggedMesh.emit(part, m, null,
                    alpha < 1f ? b.getBuffer(class_1921.method_23580(feeder.textures[part.texture()]))
                    : b.getBuffer(class_1921.method_23578(feeder.textures[part.texture()])),
                    light, r, g, blue, alpha, class_4608.field_21444);
        }
        m.method_22909();
    }
}
