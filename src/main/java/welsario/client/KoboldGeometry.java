/*
 * Builds and caches blended kobold body meshes for a Shape. It loads the human or slim rig and the
 * strong, average and slender kobold rigs, and blends the two kobold rigs nearest the build value.
 * It then blends that result with the scaled human rig part by part, using each body part's
 * growth. Joints are created in bone order, with each child placed from its parent's pivot and
 * growth, so a parent bone must come before its children. Results sit in a 32-entry
 * least-recently-used cache, and both caches are dropped when FormPlayerModels reports a new
 * generation.
 */
package welsario.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_630;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import welsario.entities.kobold.KoboldMorph;
import welsario.entities.kobold.KoboldParts;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;

final class KoboldGeometry {
    record Shape(Map<class_2960, BodyMorphState.Entry> entries, int baseline, int inherited, int build,
            boolean slim) {
        /**
         * Gives every site the same units, since empty entries make growth fall back to baseline.
         */
        static Shape uniform(int units, int build, boolean slim) {
            return new Shape(Map.of(), units, 0, build, slim);
        }

        /**
         * Returns units over KoboldMorph.MAX; a site without an entry uses baseline, so a baseline
         * of MAX/2 gives 0.5 everywhere.
         */
        float growth(class_2960 site) {
            var entry = this.entries.get(site);
            int units = entry == null ? baseline : KoboldParts.units(entry, inherited);
            return units / (float) KoboldMorph.MAX;
        }
    }

    record Joint(String parent, String owner, float growth, Vector3f pivot, List<RiggedMesh.Part> surface,
            List<RiggedMesh.Part> skin, Vector3f[] bounds) {}

    /**
     * Loaded rigs by file name, shared by every geometry until the generation changes.
     */
    private static final Map<String, RiggedMesh> ENDPOINTS = new HashMap<>();
    /**
     * Access-ordered, so iteration starts at the least recently used shape; Shape keys compare by
     * value because they are records.
     */
    private static final LinkedHashMap<Shape, KoboldGeometry> CACHE = new LinkedHashMap<>(32, .75F, true);
    /**
     * -1 forces the first get() to reset both caches and record the current generation.
     */
    private static int generation = -1;

    /**
     * Insertion order follows the first kobold rig's bone order.
     */
    final Map<String, Joint> joints = new LinkedHashMap<>();
    private final Map<String, class_630> attachments = new HashMap<>();
    final float torso;
    final float floorOffset;
    final float humanWidth;
    final float humanHeight;
    final boolean hasSkin;

    /**
     * Builds the attachment once per joint name from that joint's surface parts at its pivot, with
     * no rotation and unit scale; name must be a key of joints.
     */
    class_630 attachment(String name) {
        return this.attachments.computeIfAbsent(name, key -> {
            var joint = this.joints.get(key);
            return AuthoredPlayerModel.attachmentPart(joint.surface(), joint.pivot(), new Quaternionf(), new Vector3f(1));
        });
    }

    static KoboldGeometry get(Shape shape) {
        // A new model generation invalidates loaded rigs and built geometry, so both are rebuilt
        // on demand.
        if (generation != FormPlayerModels.generation()) {
            ENDPOINTS.clear();
            CACHE.clear();
            generation = FormPlayerModels.generation();
        }
        var mesh = CACHE.get(shape);
        if (mesh != null) return mesh;
        // Evicts the least recently accessed entry before inserting, so the cache never grows past
        // 32.
        if (CACHE.size() == 32) CACHE.remove(CACHE.keySet().iterator().next());
        mesh = new KoboldGeometry(shape);
        CACHE.put(shape, mesh);
        return mesh;
    }

    private static RiggedMesh endpoint(String name) {
        // A failed load throws before anything is stored, so the next call tries the load again.
        return ENDPOINTS.computeIfAbsent(name, key -> {
            try {
                return RiggedMesh.load(BodyParts.id("kobold/" + key + ".json"), BodyParts.id("textures/kobold/"));
            } catch (IOException error) {
                throw new IllegalStateException("Missing Kobold rig " + key, error);
            }
        });
    }

    private KoboldGeometry(Shape shape) {
        this.torso = shape.growth(BodyParts.BODY);
        this.humanWidth = KoboldMorph.widthFactor(shape.build);
        this.humanHeight = KoboldMorph.heightFactor(shape.build);
        boolean foundSkin = false;
        float floorY = Float.NEGATIVE_INFINITY;
        // The build axis runs strong to average to slender.
        float build = shape.build * 2 / (float) KoboldMorph.MAX;
        RiggedMesh human = endpoint(shape.slim ? "slim" : "human");
        // Example: a build of three quarters of MAX gives 1.5, so the average and slender rigs are
        // blended at 0.5; exactly 1 gives the strong and average rigs at blend 1.
        RiggedMesh first = endpoint(build <= 1 ? "strong" : "average");
        RiggedMesh second = endpoint(build <= 1 ? "average" : "slender");
        float blend = build <= 1 ? build : build - 1;
        for (var bone : first.bones.values()) {
            String name = bone.name();
            String parentName = bone.parent();
            // Rigs are matched by bone name and part index, so all three must share bones and
            // per-bone part counts.
            var secondBone = second.bones.get(name);
            var humanBone = human.bones.get(name);
            var endpointPivot = new Vector3f(bone.pivot()).lerp(secondBone.pivot(), blend);
            // A bone's growth is that of its first part; a bone without parts follows the torso.
            float content = bone.parts().isEmpty() ? this.torso : shape.growth(bone.parts().get(0).bodyPart());
            var humanPivot = humanPoint(new Vector3f(humanBone.pivot()));
            var pivot = new Vector3f(humanPivot).lerp(endpointPivot, content);
            // A child instead keeps its offset from its parent, blending the scaled human offset
            // with the kobold offset by the parent's growth, so it stays attached wherever the
            // parent went; the parent must already be in joints.
            if (parentName != null) {
                var parent = this.joints.get(parentName);
                var parentEndpoint = new Vector3f(first.bones.get(parentName).pivot())
                        .lerp(second.bones.get(parentName).pivot(), blend);
                var humanParent = human.bones.get(parentName).pivot();
                pivot.set(humanBone.pivot()).sub(humanParent)
                        .mul(this.humanWidth, this.humanHeight, this.humanWidth)
                        .lerp(new Vector3f(endpointPivot).sub(parentEndpoint), parent.growth()).add(parent.pivot());
            }
            // A bone belongs to the nearest player joint up its parent chain.
            String owner = AuthoredPlayerModel.PLAYER_JOINTS.contains(name) ? name : parentName == null ? null
                    : this.joints.get(parentName).owner;
            var parts = new ArrayList<RiggedMesh.Part>();
            var skinParts = new ArrayList<RiggedMesh.Part>();
            boolean eyelid = name.endsWith("_eyelid");
            for (int index = 0; index < bone.parts().size(); index++) {
                var firstPart = bone.parts().get(index);
                var secondPart = secondBone.parts().get(index);
                var humanPart = humanBone.parts().get(index);
                float partContent = shape.growth(firstPart.bodyPart());
                // Parts whose human counterpart does not use texture index 1 vanish at zero
                // growth, except on eyelids, and non-core texture-1 parts vanish once fully grown.
                if (humanPart.texture() != 1 && partContent == 0 && !eyelid
                        || humanPart.texture() == 1 && !firstPart.core() && partContent == 1) continue;
                // Shifts a part that grows at a different rate from its bone, so it stays placed
                // relative to the bone's pivot.
                var offset = new Vector3f(pivot).sub(new Vector3f(humanPivot).lerp(endpointPivot, partContent));
                if (partContent != content && (firstPart.bodyPart().method_12832().endsWith("/pads")
                        || firstPart.bodyPart().method_12832().endsWith("/claw"))) {
                    // Pads and claws growing at a different rate than their bone stay at their socket.
                    var socket = socket(firstPart, secondPart, blend, endpointPivot);
                    var humanSocket = humanPoint(new Vector3f(humanPart.vertices()[0], humanPart.vertices()[1],
                            humanPart.vertices()[2]));
                    // Moves the part back onto its socket by the socket's displacement, kobold
                    // minus human relative to each pivot, scaled by the growth gap.
                    offset.add(socket.sub(endpointPivot).sub(humanSocket.sub(humanPivot)).mul(content - partContent));
                }
                // A fully grown part on an exact rig with no shift is reused unchanged, with blend
                // 0 picking the first rig and 1 the second.
                if (partContent == 1 && (blend == 0 || blend == 1) && offset.lengthSquared() < 1.0E-12F) {
                    parts.add(blend == 0 ? firstPart : secondPart);
                    continue;
                }
                var vertices = firstPart.vertices().clone();
                // Each vertex is eight floats: position, texture u and v, then normal.
                for (int base = 0; base < vertices.length; base += 8) {
                    for (int axis = 0; axis < 8; axis++) {
                        int slot = base + axis;
                        float endpoint = class_3532.method_16439(blend, firstPart.vertices()[slot],
                                secondPart.vertices()[slot]);
                        float humanValue = humanPart.vertices()[slot];
                        if (axis == 0 || axis == 2) humanValue *= this.humanWidth;
                        // Human height scales about y 1.5, matching humanPoint, so that level
                        // stays fixed.
                        if (axis == 1) humanValue = 1.5F + (humanValue - 1.5F) * this.humanHeight;
                        // Texture coordinates always come from the kobold rigs, while positions
                        // and normals blend from human toward kobold by partContent.
                        vertices[slot] = axis == 3 || axis == 4 ? endpoint
                                : class_3532.method_16439(partContent, humanValue, endpoint);
                        if (axis < 3) vertices[slot] += offset.get(axis);
                    }
                    float length = class_3532.method_15355(vertices[base + 5] * vertices[base + 5]
                            + vertices[base + 6] * vertices[base + 6] + vertices[base + 7] * vertices[base + 7]);
                    // Blended normals are renormalized, and a zero-length normal is left as is.
                    if (length > 0) for (int axis = 5; axis < 8; axis++) vertices[base + axis] /= length;
                }
                parts.add(new RiggedMesh.Part(0, firstPart.core(), vertices, null));
                // While a texture-1 part is not fully grown, it gets a copy with human texture
                // coordinates plus an outer layer thickened by the remaining human share.
                if (partContent < 1 && humanPart.texture() == 1) {
                    var skinVertices = vertices.clone();
                    for (int base = 0; base < skinVertices.length; base += 8) {
                        skinVertices[base + 3] = humanPart.vertices()[base + 3];
                        skinVertices[base + 4] = humanPart.vertices()[base + 4];
                    }
                    skinParts.add(new RiggedMesh.Part(0, false, skinVertices, null));
                    skinParts.add(outerSkin(owner, humanPart, skinVertices, 1 - partContent));
                }
            }
            // Bounds come from the core parts when there are any.
            var coreParts = parts.stream().filter(RiggedMesh.Part::core).toList();
            var bounds = RiggedMesh.bounds(coreParts.isEmpty() ? parts : coreParts);
            this.joints.put(name, new Joint(parentName, owner, content, pivot, List.copyOf(parts),
                    List.copyOf(skinParts), bounds));
            foundSkin |= !skinParts.isEmpty();
            // Feet and toes set the floor, which is the largest second-corner y among them;
            // floorOffset then moves that level to 1.5.
            if (name.endsWith("_foot") || name.contains("_toe_")) {
                var footBounds = RiggedMesh.bounds(parts);
                if (footBounds != null) floorY = Math.max(floorY, footBounds[1].y);
            }
        }
        this.floorOffset = 1.5F - floorY;
        this.hasSkin = foundSkin;
    }

    private Vector3f humanPoint(Vector3f point) {
        // Mutates and returns point; for example, y 0.5 with height factor 1.2 becomes (0.5 - 1.5)
        // * 1.2 + 1.5 = 0.3.
        return point.sub(0, 1.5F, 0).mul(this.humanWidth, this.humanHeight, this.humanWidth).add(0, 1.5F, 0);
    }

    private static Vector3f socket(RiggedMesh.Part first, RiggedMesh.Part second, float blend, Vector3f joint) {
        // Pads use the blended center of their bounds; other parts, such as claws, use the blended
        // vertex nearest the joint, or the origin when there are no vertices.
        if (first.bodyPart().method_12832().endsWith("/pads")) {
            var firstBounds = RiggedMesh.bounds(List.of(first));
            var secondBounds = RiggedMesh.bounds(List.of(second));
            return new Vector3f(firstBounds[0]).add(firstBounds[1]).mul(.5F)
                    .lerp(new Vector3f(secondBounds[0]).add(secondBounds[1]).mul(.5F), blend);
        }
        var best = new Vector3f();
        float distance = Float.POSITIVE_INFINITY;
        var point = new Vector3f();
        for (int index = 0; index < first.vertices().length; index += 8) {
            point.set(class_3532.method_16439(blend, first.vertices()[index], second.vertices()[index]),
                    class_3532.method_16439(blend, first.vertices()[index + 1], second.vertices()[index + 1]),
                    class_3532.method_16439(blend, first.vertices()[index + 2], second.vertices()[index + 2]));
            float next = point.distanceSquared(joint);
            if (next < distance) {
                best.set(point);
                distance = next;
            }
        }
        return best;
    }

    private RiggedMesh.Part outerSkin(String owner, RiggedMesh.Part human, float[] inner, float growth) {
        // owner must not be null; the u shift counts in 64ths, so the head moves by half the
        // texture width.
        int uOffset = switch (owner) {
            case "bipedHead" -> 32;
            case "bipedLeftArm" -> 16;
            case "bipedLeftLeg" -> -16;
            default -> 0;
        };
        // Owners without a u shift move down by a quarter in v instead.
        float v = uOffset == 0 ? .25F : 0;
        // Example: a fully human head at growth 1 thickens by 0.5 / 16 = 0.03125 per axis, and
        // other owners by half that.
        float amount = growth * (owner.equals("bipedHead") ? .5F : .25F) / 16;
        var bounds = RiggedMesh.bounds(List.of(human));
        var center = new Vector3f(bounds[0]).add(bounds[1]).mul(.5F);
        var outer = inner.clone();
        for (int index = 0; index < outer.length; index += 8) {
            for (int axis = 0; axis < 3; axis++) {
                // Each vertex moves outward per axis by the sign of the human vertex against its
                // part's center, so a vertex on a center plane stays put; inner and the human part
                // must share their vertex layout.
                outer[index + axis] += amount * (axis == 1 ? this.humanHeight : this.humanWidth)
                        * Math.signum(human.vertices()[index + axis] - center.get(axis));
            }
            outer[index + 3] += uOffset / 64F;
            outer[index + 4] += v;
        }
        // The outer layer uses texture index 1, while the inner skin copy uses 0.
        return new RiggedMesh.Part(1, false, outer, null);
    }
}
