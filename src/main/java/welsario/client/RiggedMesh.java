/*
 * Loads a bone hierarchy of textured quads from a JSON resource, then builds, cuts, deforms and
 * draws those quads as flat float arrays. Each Part packs eight floats per vertex (position, UV,
 * normal) and four vertices per quad, with an optional joint index per vertex. load parses the
 * JSON, resolves texture and optional emission ids, and rejects duplicate bone names and unknown
 * parents. cuboids captures a model part's cubes into the same layout. clip and deform cut quads
 * along planes into triangles, stored as quads whose last vertex repeats. The emit methods feed
 * vertices to a vertex consumer through either the matrix stack or per-vertex joint poses.
 */
package welsario.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import net.minecraft.class_1058;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.joml.Vector3f;

public final class RiggedMesh {
	/**
	 * texture indexes the mesh's textures and emission arrays. tailJoints, when present, holds one
	 * joint index per vertex (vertex n is at vertices[n * 8]). exterior, set only by withExterior,
	 * is a copy of the part with its listed interior quads removed.
	 */
	public record Part(int texture, boolean core, float[] vertices, int[] tailJoints,
	                   class_2960 bodyPart, Part exterior) {
		/**
		 * The shorter constructors leave exterior, and then bodyPart, null.
		 */
		public Part(int texture, boolean core, float[] vertices, int[] tailJoints, class_2960 bodyPart) {
			this(texture, core, vertices, tailJoints, bodyPart, null);
		}

		public Part(int texture, boolean core, float[] vertices, int[] tailJoints) {
			this(texture, core, vertices, tailJoints, null);
		}
	}

	/**
	 * parent is null only for a root bone. pivot comes from the JSON "pivot" array, and parts is
	 * an immutable copy of the parsed list.
	 */
	public record Bone(String name, String parent, Vector3f pivot, List<Part> parts) {}

	/**
	 * Backed by a LinkedHashMap, so iteration follows the order of bones in the JSON.
	 */
	public final Map<String, Bone> bones;
	/**
	 * Parallel to emission: both are indexed by Part.texture. An emission entry stays null when no
	 * matching "_emission" resource exists.
	 */
	public final class_2960[] textures;
	public final class_2960[] emission;

	private RiggedMesh(Map<String, Bone> bones, class_2960[] textures, class_2960[] emission) {
		this.bones = Collections.unmodifiableMap(bones);
		this.textures = textures;
		this.emission = emission;
	}

	/**
	 * Reads the file through the client's resource manager, which throws when the resource is
	 * absent. A duplicate bone name or a parent name that matches no bone also raises IOException,
	 * after the whole bone list has been parsed.
	 */
	public static RiggedMesh load(class_2960 path, class_2960 textureDirectory) throws IOException {
		var manager = class_310.method_1551().method_1478();
		JsonObject data;
		try (var reader = manager.getResourceOrThrow(path).method_43039()) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		var textureNames = data.getAsJsonArray("textures");
		var textures = new class_2960[textureNames.size()];
		var emission = new class_2960[textureNames.size()];
		for (int i = 0; i < textureNames.size(); i++) {
			// The texture path is the directory path with the name appended, adding no separator.
			// For example, "textures/rig/" plus "body.png" gives "textures/rig/body.png" in the
			// directory's namespace, so the directory path needs its own trailing slash.
			textures[i] = new class_2960(textureDirectory.method_12836(), textureDirectory.method_12832() + textureNames.get(i).getAsString());
			// The replacement runs on the full id string, so ".../body.png" becomes
			// ".../body_emission.png". The id is kept only if the resource manager can find that
			// resource.
			var id = new class_2960(textures[i].toString().replace(".png", "_emission.png"));
			if (manager.method_14486(id).isPresent()) emission[i] = id;
		}

		var bones = new LinkedHashMap<String, Bone>();
		for (var element : data.getAsJsonArray("bones")) {
			var bone = element.getAsJsonObject();
			var parts = new ArrayList<Part>();
			for (var partElement : bone.getAsJsonArray("parts")) {
				var part = partElement.getAsJsonObject();
				// Stays null without "tail_joints", which makes emit use the matrix stack for the
				// whole part.
				int[] joints = null;
				if (part.has("tail_joints")) {
					var array = part.getAsJsonArray("tail_joints");
					joints = new int[array.size()];
					for (int j = 0; j < joints.length; j++) joints[j] = array.get(j).getAsInt();
				}
				var parsed = new Part(part.get("texture").getAsInt(), part.get("core").getAsBoolean(),
						floats(part.getAsJsonArray("vertices")), joints,
						part.has("body_part") ? new class_2960(part.get("body_part").getAsString()) : null);
				parts.add(part.has("interior_quads") ? withExterior(parsed, part.getAsJsonArray("interior_quads")) : parsed);
			}
			// A JSON null parent marks a root. The "parent" key itself must still be present.
			var parent = bone.get("parent").isJsonNull() ? null : bone.get("parent").getAsString();
			var name = bone.get("name").getAsString();
			// put returns the earlier bone under the same name, so a non-null result means the
			// name appeared twice.
			if (bones.put(name, new Bone(name, parent, new Vector3f(floats(bone.getAsJsonArray("pivot"))), List.copyOf(parts))) != null)
				throw new IOException("Duplicate rig bone in " + path + ": " + name);
		}
		// Parents are checked only after every bone is read, so a child may appear in the file
		// before its parent.
		for (var bone : bones.values()) {
			if (bone.parent() != null && !bones.containsKey(bone.parent()))
				throw new IOException("Missing parent in " + path + ": " + bone.parent());
		}
		return new RiggedMesh(bones, textures, emission);
	}

	private static float[] floats(JsonArray array) {
		var values = new float[array.size()];
		for (int i = 0; i < values.length; i++) values[i] = array.get(i).getAsFloat();
		return values;
	}

	/**
	 * Keeps the full part as is and attaches an exterior that holds only the quads not listed. The
	 * indices must be strictly ascending and below the quad count, and the part must have whole
	 * quads and no joints. For example, 3 quads (96 floats) with interior [1] keep quads {0, 2},
	 * giving an exterior of 64 floats. An empty list returns the part unchanged, with no exterior.
	 */
	private static Part withExterior(Part full, JsonArray interior) throws IOException {
		if (interior.isEmpty()) return full;
		var vertices = full.vertices();
		int quads = vertices.length / 32;
		if (full.tailJoints() != null || vertices.length % 32 != 0 || interior.size() > quads)
			throw new IOException("Invalid interior quads on a rigged mesh part");
		var keep = new BitSet(quads);
		keep.set(0, quads);
		int previous = -1;
		for (var element : interior) {
			int quad = element.getAsInt();
			// Requiring each index to exceed the previous one rejects duplicates and unsorted
			// lists.
			if (quad <= previous || quad >= quads) throw new IOException("Invalid interior quad index " + quad);
			keep.clear(quad);
			previous = quad;
		}
		return new Part(full.texture(), full.core(), vertices, null, full.bodyPart(), selectQuads(full, keep));
	}

	/**
	 * Copies the kept quads in ascending index order, packed together, along with four joint
	 * indices per quad when the source has joints. If the kept count covers every quad, the source
	 * object itself is returned.
	 */
	static Part selectQuads(Part source, BitSet keep) {
		int quads = keep.cardinality();
		if (quads * 32 == source.vertices().length) return source;
		var vertices = new float[quads * 32];
		var joints = source.tailJoints() == null ? null : new int[quads * 4];
		int destination = 0;
		for (int quad = keep.nextSetBit(0); quad >= 0; quad = keep.nextSetBit(quad + 1), destination++) {
			System.arraycopy(source.vertices(), quad * 32, vertices, destination * 32, 32);
			if (joints != null) System.arraycopy(source.tailJoints(), quad * 4, joints, destination * 4, 4);
		}
		return new Part(source.texture(), source.core(), vertices, joints, source.bodyPart());
	}

	/**
	 * Scans positions every eight floats across all parts and returns {min, max}. If there are no
	 * vertices at all, min stays infinite and the result is null.
	 */
	public static Vector3f[] bounds(List<Part> parts) {
		var min = new Vector3f(Float.POSITIVE_INFINITY);
		var max = new Vector3f(Float.NEGATIVE_INFINITY);
		for (var part : parts) {
			for (int i = 0; i < part.vertices().length; i += 8) {
				var v = part.vertices();
				var point = new Vector3f(v[i], v[i + 1], v[i + 2]);
				min.min(point);
				max.max(point);
			}
		}
		return Float.isFinite(min.x) ? new Vector3f[] {min, max} : null;
	}

	public static Part cuboids(class_630 root) {
		return cuboids(root, path -> true);
	}

	/**
	 * Records the geometry of a model part tree into one Part by rendering its cubes through a
	 * consumer that stores only position, UV and normal. Color, overlay and light are dropped. The
	 * result uses texture 0, is not core and has no joints.
	 */
	public static Part cuboids(class_630 root, Predicate<String> include) {
		var values = new ArrayList<Float>();
		class_4588 capture = new class_4588() {
			private float x, y, z, u, v, nx, ny, nz;

			// Each setter overwrites the pending fields. method_1344 ends the vertex and appends
			// them in the x, y, z, u, v, nx, ny, nz layout used everywhere else.
			@Override public class_4588 method_22912(double x, double y, double z) {
				this.x = (float) x; this.y = (float) y; this.z = (float) z; return this;
			}
			public class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }
			@Override public class_4588 method_22913(float u, float v) { this.u = u; this.v = v; return this; }
			public class_4588 method_22917(int u, int v) { return this; }
			public class_4588 method_22921(int u, int v) { return this; }
			@Override public class_4588 method_22914(float x, float y, float z) { nx = x; ny = y; nz = z; return this; }
			@Override public void method_1344() {
				for (float value : new float[] {x, y, z, u, v, nx, ny, nz}) values.add(value);
			}
			public void method_22901(int red, int green, int blue, int alpha) {}
			public void method_35666() {}
		};
		var matrices = new class_4587();
		// Applying the root's own transform and then inverting both matrices leaves the inverse on
		// the stack. When the traversal applies the root's transform again, the two cancel, so
		// vertices land in the root's local space.
		root.method_22703(matrices);
		matrices.method_23760().method_23761().invert();
		matrices.method_23760().method_23762().invert();
		// include receives each cube's part path string. Excluded cubes add nothing to the output.
		root.method_35745(matrices, (stackEntry, path, index, cube) -> {
			if (include.test(path)) cube.method_32089(stackEntry, capture, 0, 0, 1.0F, 1.0F, 1.0F, 1.0F);
		});
		return new Part(0, false, floats(values), null);
	}

	/**
	 * Cuts every quad at the horizontal heights given and passes each resulting vertex position
	 * through mapping. The normals are recomputed from the moved positions.
	 */
	public static Part deform(Part source, float[] planeHeights, UnaryOperator<Vector3f> mapping) {
		return deform(source, planeHeights, mapping, false);
	}

	/**
	 * Splits only the quads that straddle a plane, using an identity mapping. Quads already inside
	 * one band are copied through unchanged as quads.
	 */
	public static Part prepareDeformation(Part source, float[] planeHeights) {
		return deform(source, planeHeights, point -> point, true);
	}

	/**
	 * A quad crosses a plane only if its corner heights lie strictly on both sides of it. Corners
	 * at y 0 and 2 cross a plane at 1 but not a plane at 2, because max must exceed the plane.
	 */
	private static Part deform(Part source, float[] planeHeights, UnaryOperator<Vector3f> mapping, boolean skipUncutQuads) {
		var output = new ArrayList<Float>();
		var input = source.vertices();
		for (int base = 0; base < input.length; base += 32) {
			var crossesPlane = false;
			for (float plane : planeHeights) {
				float min = Math.min(Math.min(input[base + 1], input[base + 9]), Math.min(input[base + 17], input[base + 25]));
				float max = Math.max(Math.max(input[base + 1], input[base + 9]), Math.max(input[base + 17], input[base + 25]));
				if (min < plane && max > plane) crossesPlane = true;
			}
			if (skipUncutQuads && !crossesPlane) {
				for (int i = 0; i < 32; i++) output.add(input[base + i]);
				continue;
			}
			// Each quad splits into triangles 0-1-2 and 2-3-0. The second is skipped when corner 3
			// sits at corner 2's position, which is how a stored triangle looks, so output from
			// this class can be deformed again.
			for (int triangle = 0; triangle < 2; triangle++) {
				if (triangle == 1 && input[base + 16] == input[base + 24] && input[base + 17] == input[base + 25]
						&& input[base + 18] == input[base + 26]) continue;
				var indices = triangle == 0 ? new int[] {0, 1, 2} : new int[] {2, 3, 0};
				var polygon = new ArrayList<float[]>();
				for (int index : indices) polygon.add(java.util.Arrays.copyOfRange(input, base + index * 8, base + index * 8 + 8));
				// Band k keeps the area between heights k-1 and k, with infinity bounding the
				// outer bands. With heights [1], band 0 keeps y ≤ 1 and band 1 keeps y ≥ 1.
				// Heights in ascending order therefore split each triangle without overlap.
				for (int band = 0; band <= planeHeights.length; band++) {
					var clipped = clip(polygon, band == 0 ? Float.NEGATIVE_INFINITY : planeHeights[band - 1], true);
					clipped = clip(clipped, band == planeHeights.length ? Float.POSITIVE_INFINITY : planeHeights[band], false);
					if (clipped.size() < 3) continue;
					// The mapping runs after clipping, so cuts happen in undeformed space. The
					// vertices are edited in place, which is safe because clip returns copies.
					for (var vertex : clipped) {
						var position = mapping.apply(new Vector3f(vertex[0], vertex[1], vertex[2]));
						vertex[0] = position.x;
						vertex[1] = position.y;
						vertex[2] = position.z;
					}
					// Fan-triangulates the clipped polygon and skips triangles whose cross product
					// is near zero. Each triangle is written as a quad with p2 repeated, keeping
					// its UV and replacing the normal with the flat face normal.
					for (int i = 1; i < clipped.size() - 1; i++) {
						var p0 = clipped.get(0);
						var p1 = clipped.get(i);
						var p2 = clipped.get(i + 1);
						var normal = new Vector3f(p1[0] - p0[0], p1[1] - p0[1], p1[2] - p0[2])
								.cross(p2[0] - p0[0], p2[1] - p0[1], p2[2] - p0[2]);
						if (normal.lengthSquared() < 1.0e-10F) continue;
						normal.normalize();
						for (var vertex : new float[][] {p0, p1, p2, p2}) {
							for (int j = 0; j < 5; j++) output.add(vertex[j]);
							output.add(normal.x);
							output.add(normal.y);
							output.add(normal.z);
						}
					}
				}
			}
		}
		return new Part(source.texture(), source.core(), floats(output), null, source.bodyPart());
	}

	/// Emits using the planar face normal, preserving angular faceting when geometry is moved.
	public static void emitMapped(Part mesh, UnaryOperator<Vector3f> mapping,
	                               class_4587 matrices, class_4588 consumer,
	                               int light, float red, float green, float blue, float alpha, int overlay) {
		// For each quad, the corners are mapped and face normals are taken for triangles 0-1-2 and
		// 2-3-0. When both are non-degenerate and match, the quad is written once with the shared
		// normal. Otherwise each triangle is written separately as a quad with a repeated vertex,
		// and degenerate triangles are dropped. The mapping's return value is ignored, so only a
		// mapping that changes the vector passed to it moves a vertex.
		var p0 = new Vector3f();
		var p1 = new Vector3f();
		var p2 = new Vector3f();
		var p3 = new Vector3f();
		var first = new Vector3f();
		var second = new Vector3f();
		var scratch = new Vector3f();
		var vertices = mesh.vertices();
		for (int i = 0; i < vertices.length; i += 32) {
			mapping.apply(p0.set(vertices[i], vertices[i + 1], vertices[i + 2]));
			mapping.apply(p1.set(vertices[i + 8], vertices[i + 9], vertices[i + 10]));
			mapping.apply(p2.set(vertices[i + 16], vertices[i + 17], vertices[i + 18]));
			mapping.apply(p3.set(vertices[i + 24], vertices[i + 25], vertices[i + 26]));
			first.set(p1).sub(p0).cross(scratch.set(p2).sub(p0));
			float firstArea = first.lengthSquared();
			second.set(p3).sub(p2).cross(scratch.set(p0).sub(p2));
			float secondArea = second.lengthSquared();
			if (firstArea >= 1.0e-10F) first.normalize();
			if (secondArea >= 1.0e-10F) second.normalize();
			boolean triangle = !(firstArea >= 1.0e-10F && secondArea >= 1.0e-10F
					&& first.distanceSquared(second) < 1.0e-12F);
			if (firstArea >= 1.0e-10F)
				emitMapped(p0, first, vertices, i, matrices, consumer, light, red, green, blue, alpha, overlay);
			if (firstArea >= 1.0e-10F)
				emitMapped(p1, first, vertices, i + 8, matrices, consumer, light, red, green, blue, alpha, overlay);
			if (firstArea >= 1.0e-10F)
				emitMapped(p2, first, vertices, i + 16, matrices, consumer, light, red, green, blue, alpha, overlay);
			if (firstArea >= 1.0e-10F) {
				emitMapped(triangle ? p2 : p3, first, vertices, triangle ? i + 16 : i + 24,
						matrices, consumer, light, red, green, blue, alpha, overlay);
			}
			if (triangle && secondArea >= 1.0e-10F) {
				emitMapped(p2, second, vertices, i + 16, matrices, consumer, light, red, green, blue, alpha, overlay);
				emitMapped(p3, second, vertices, i + 24, matrices, consumer, light, red, green, blue, alpha, overlay);
				emitMapped(p0, second, vertices, i, matrices, consumer, light, red, green, blue, alpha, overlay);
				emitMapped(p0, second, vertices, i, matrices, consumer, light, red, green, blue, alpha, overlay);
			}
		}
	}

	/**
	 * Writes one vertex: the position goes through the stack's pose matrix, the UV comes from the
	 * source at offset, and the normal goes through the stack's normal matrix.
	 */
	private static void emitMapped(Vector3f position, Vector3f normal, float[] source, int offset,
	                                class_4587 matrices, class_4588 consumer,
	                                int light, float red, float green, float blue, float alpha, int overlay) {
		consumer.method_22918(matrices.method_23760().method_23761(), position.x, position.y, position.z)
				.method_22915(red, green, blue, alpha)
				.method_22913(source[offset + 3], source[offset + 4])
				.method_22922(overlay)
				.method_22916(light)
				.method_23763(matrices.method_23760().method_23762(), normal.x, normal.y, normal.z)
				.method_1344();
	}

	/**
	 * Blends two parts float by float, so partB needs at least as many floats as partA, in the
	 * same layout. Joint indices come from partA only. A mix of exactly 0 or 1 skips blending and
	 * emits that part directly through emit.
	 */
	public static void emitInterpolated(Part partA, Part partB, float mix,
	                                     class_4587 matrices, class_4587.class_4665[] perVertexJoints, class_4588 consumer,
	                                     int light, float red, float green, float blue, float colorAlpha, int overlay) {
		if (mix == 0.0F || mix == 1.0F) {
			emit(mix == 0.0F ? partA : partB, matrices, perVertexJoints, consumer,
					light, red, green, blue, colorAlpha, overlay, null);
			return;
		}
		var position = new Vector3f();
		var normal = new Vector3f();
		var a = partA.vertices();
		var b = partB.vertices();
		for (int i = 0; i < a.length; i += 8) {
			position.set(lerp(mix, a, b, i), lerp(mix, a, b, i + 1), lerp(mix, a, b, i + 2));
			normal.set(lerp(mix, a, b, i + 5), lerp(mix, a, b, i + 6), lerp(mix, a, b, i + 7));
			// Blending unit normals shortens them: (1,0,0) and (0,1,0) at 0.5 give length about
			// 0.707, so the result is rescaled. A near-zero normal is left as is.
			float length = normal.length();
			if (length > 0.0000001F) normal.div(length);
			var transform = partA.tailJoints() == null ? matrices.method_23760()
					: perVertexJoints[partA.tailJoints()[i / 8]];
			transform.method_23761().transformPosition(position);
			transform.method_23762().transform(normal);
			consumer.method_22912(position.x, position.y, position.z)
					.method_22915(red, green, blue, colorAlpha)
					.method_22913(lerp(mix, a, b, i + 3), lerp(mix, a, b, i + 4))
					.method_22922(overlay)
					.method_22916(light)
					.method_22914(normal.x, normal.y, normal.z)
					.method_1344();
		}
	}

	/**
	 * alpha 0 gives a[index] and alpha 1 gives b[index], matching the mix convention in
	 * emitInterpolated.
	 */
	private static float lerp(float alpha, float[] a, float[] b, int index) {
		return class_3532.method_16439(alpha, a[index], b[index]);
	}

	private static float[] floats(List<Float> values) {
		var result = new float[values.size()];
		for (int i = 0; i < result.length; i++) result[i] = values.get(i);
		return result;
	}

	/// Clips one part against a plane, keeping the chosen side. Quads become triangles; the clipped
	/// vertices keep their interpolated original normals.
	public static Part clip(Part source, Vector3f planeNormal, float planeOffset, boolean keepBelow) {
		// Each quad is clipped as a four-corner polygon, so a quad wholly on the discarded side
		// adds nothing. The result is fan-triangulated, and each triangle is written as a quad
		// with p2 repeated. Joint indices are not carried over.
		var output = new ArrayList<Float>();
		var input = source.vertices();
		for (int base = 0; base < input.length; base += 32) {
			var polygon = new ArrayList<float[]>();
			for (int corner = 0; corner < 4; corner++)
				polygon.add(Arrays.copyOfRange(input, base + corner * 8, base + corner * 8 + 8));
			var clipped = clip(polygon, planeNormal, planeOffset, keepBelow);
			for (int i = 1; i < clipped.size() - 1; i++) {
				float[] p0 = clipped.get(0);
				float[] p1 = clipped.get(i);
				float[] p2 = clipped.get(i + 1);
				if (new Vector3f(p1[0] - p0[0], p1[1] - p0[1], p1[2] - p0[2])
						.cross(p2[0] - p0[0], p2[1] - p0[1], p2[2] - p0[2]).lengthSquared() < 1.0e-14F)
					continue;
				for (var vertex : new float[][]{p0, p1, p2, p2})
					for (float value : vertex) output.add(value);
			}
		}
		return new Part(source.texture(), source.core(), floats(output), null, source.bodyPart());
	}

	/// Clips to one side of a horizontal plane; an infinite height keeps a copy of the whole polygon.
	private static List<float[]> clip(List<float[]> polygon, float height, boolean upper) {
		if (!Float.isFinite(height))
			return polygon.stream().map(float[]::clone).toList();
		// upper true turns into keepBelow false, which keeps points with y at or above the height.
		return clip(polygon, new Vector3f(0, 1, 0), height, !upper);
	}

	/**
	 * Walks each edge from the previous corner to the current one, keeping corners on the chosen
	 * side. When an edge changes side, it inserts a vertex with all eight floats interpolated at
	 * the crossing. With distances 2 and -1, the ratio is 2 / 3. Points exactly on the plane count
	 * as kept for either side. Side changes therefore need differing distances, so the ratio's
	 * denominator is never zero.
	 */
	private static List<float[]> clip(List<float[]> polygon, Vector3f planeNormal, float planeOffset, boolean keepBelow) {
		var result = new ArrayList<float[]>();
		if (polygon.isEmpty()) return result;
		float[] previous = polygon.get(polygon.size() - 1);
		float previousDistance = planeNormal.dot(previous[0], previous[1], previous[2]) - planeOffset;
		boolean previousKept = keepBelow ? previousDistance <= 0 : previousDistance >= 0;
		for (float[] current : polygon) {
			float distance = planeNormal.dot(current[0], current[1], current[2]) - planeOffset;
			boolean kept = keepBelow ? distance <= 0 : distance >= 0;
			if (kept != previousKept) {
				float ratio = previousDistance / (previousDistance - distance);
				float[] split = new float[8];
				for (int i = 0; i < 8; i++) split[i] = class_3532.method_16439(ratio, previous[i], current[i]);
				result.add(split);
			}
			if (kept) result.add(current.clone());
			previous = current;
			previousDistance = distance;
			previousKept = kept;
		}
		return result;
	}

	public static void emit(Part mesh, class_4587 matrices, class_4587.class_4665[] perVertexJoints,
							class_4588 consumer, int light, float red, float green, float blue, float alpha, int overlay) {
		emit(mesh, matrices, perVertexJoints, consumer, light, red, green, blue, alpha, overlay, null);
	}

	/**
	 * With joints, each vertex is transformed here by the joint its index selects and handed to
	 * the consumer already transformed. Without joints, the consumer applies the stack's matrices.
	 * When a sprite is given, UVs are scaled by 16 into the sprite's frame, so u 0.5 maps to the
	 * middle of the sprite's region.
	 */
	public static void emit(Part mesh, class_4587 matrices, class_4587.class_4665[] perVertexJoints,
							class_4588 consumer, int light, float red, float green, float blue, float alpha, int overlay,
							class_1058 atlasSprite) {
		var v = mesh.vertices();
		if (mesh.tailJoints() != null) {
			var position = new Vector3f();
			var normal = new Vector3f();
			for (int i = 0; i < v.length; i += 8) {
				var joint = perVertexJoints[mesh.tailJoints()[i / 8]];
				joint.method_23761().transformPosition(v[i], v[i + 1], v[i + 2], position);
				joint.method_23762().transform(v[i + 5], v[i + 6], v[i + 7], normal);
				consumer.method_22912(position.x, position.y, position.z)
						.method_22915(red, green, blue, alpha)
						.method_22913(atlasSprite == null ? v[i + 3] : atlasSprite.method_4580(v[i + 3] * 16),
									  atlasSprite == null ? v[i + 4] : atlasSprite.method_4570(v[i + 4] * 16))
						.method_22922(overlay)
						.method_22916(light)
						.method_22914(normal.x, normal.y, normal.z)
						.method_1344();
			}
		} else {
			// Both matrices are read once from the top of the stack and used for every vertex of
			// the part.
			var pose = matrices.method_23760().method_23761();
			var normals = matrices.method_23760().method_23762();
			for (int i = 0; i < v.length; i += 8) {
				consumer.method_22918(pose, v[i], v[i + 1], v[i + 2])
						.method_22915(red, green, blue, alpha)
						.method_22913(atlasSprite == null ? v[i + 3] : atlasSprite.method_4580(v[i + 3] * 16),
								atlasSprite == null ? v[i + 4] : atlasSprite.method_4570(v[i + 4] * 16))
						.method_22922(overlay)
						.method_22916(light)
						.method_23763(normals, v[i + 5], v[i + 6], v[i + 7])
						.method_1344();
			}
		}
	}
}
