/*
 * Builds, for one armor mesh and one trainer limb rig, one box shell per named joint, with each
 * face textured from the armor's own texture. In fit, each box is the joint's cuboid bounds grown
 * by a margin, and each joint is given a vertical band of the armor texture. Atlas maps every
 * corner into the armor's bounds and reads UVs from the largest armor quad facing the same way.
 * render replays the boxes under each joint's transform and stretches the toe box across the toes.
 * Vertices are packed as 8 floats (position, uv, normal), 4 per quad, so 32 floats per face.
 */
package welsario.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.joml.Vector2f;
import org.joml.Vector3f;

/** A slightly dilated box shell around each trainer limb joint, textured from the armor part's own faces. */
final class TrainerArmorShell {
	private record Section(String joint, RiggedMesh.Part surface, float toeHalfWidth, float margin) {}

	private final List<Section> sections;

	private TrainerArmorShell(List<Section> sections) { this.sections = List.copyOf(sections); }

	static TrainerArmorShell fit(RiggedMesh.Part material, class_630 rig, boolean boots) {
		// An armor mesh without vertices gives a shell with no sections, which renders nothing.
		if (material.vertices().length == 0) return new TrainerArmorShell(List.of());
		Atlas atlas = new Atlas(material);
		// The margin is the larger of 0.28 pixels and 0.72 of the atlas dilation, divided by 16.
		// For an armor 0.5 units wide, dilation is 0.5 × 8 - 2 = 2, so the margin is 1.44 / 16 =
		// 0.09.
		float margin = Math.max(0.28F, atlas.dilation() * 0.72F) / 16F;
		ArrayList<Section> sections = new ArrayList<>();
		String[] joints = boots
			? new String[] { "upper", "lower", "pastern", "knee_joint", "hock_joint", "paw", "toe1" }
			: new String[] { "upper", "lower", "knee_joint", "hock_joint" };
		for (String name : joints) {
			class_630 joint = TrainerLimbModel.joint(rig, name);
			// Bounds come only from the cuboids the empty-path filter accepts. A joint with no
			// such bounds gets no section.
			Vector3f[] bounds = RiggedMesh.bounds(List.of(RiggedMesh.cuboids(joint, path -> path.isEmpty())));
			if (bounds == null) continue;
			// top and bottom pick the slice of the armor's height whose texture the joint samples.
			// For example, "lower" reads the middle third, and "knee_joint" reads 0.25 to 0.42.
			float top = switch (name) {
				case "upper" -> 0F;
				case "lower" -> 1F / 3F;
				case "pastern" -> 2F / 3F;
				case "knee_joint" -> 0.25F;
				case "hock_joint" -> 0.55F;
				default -> 0.84F;
			};
			float bottom = switch (name) {
				case "upper" -> 1F / 3F;
				case "lower" -> 2F / 3F;
				case "knee_joint" -> 0.42F;
				case "hock_joint" -> 2F / 3F;
				default -> 1F;
			};
			Vector3f min = new Vector3f(bounds[0]).sub(margin, margin, margin);
			Vector3f max = new Vector3f(bounds[1]).add(margin, margin, margin);
			float toeHalfWidth = 0F;
			// The toe box keeps its measured half-width and is set to span -1 to 1 in x. render
			// then scales x so that this unit span becomes the real width.
			if (name.equals("toe1")) { toeHalfWidth = (bounds[1].x - bounds[0].x) / 2F; min.x = -1F; max.x = 1F; }
			Vector3f[] corners = new Vector3f[8];
			// Bit 0 of the corner index selects max x, bit 1 selects max y and bit 2 selects max
			// z.
			for (int i = 0; i < 8; i++)
				corners[i] = new Vector3f((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y,
					(i & 4) == 0 ? min.z : max.z);
			// Faces are ordered -x, +x, -y, +y, -z, +z, matching the direction numbers Atlas
			// assigns from normals.
			int[][] faces = { { 0, 4, 6, 2 }, { 5, 1, 3, 7 }, { 0, 1, 5, 4 },
				{ 2, 6, 7, 3 }, { 1, 0, 2, 3 }, { 4, 5, 7, 6 } };
			// Only boot paw and toe sections get the bottom and top faces. The other sections are
			// open four-sided tubes, and the vertex array is sized to match.
			boolean base = boots && (name.equals("paw") || name.startsWith("toe"));
			float[] vertices = new float[(base ? 6 : 4) * 32];
			int offset = 0;
			for (int face = 0; face < 6; face++) {
				if (!base && (face == 2 || face == 3)) continue;
				int[] indices = faces[face];
				Vector3f a = corners[indices[0]], b = corners[indices[1]], c = corners[indices[2]];
				Vector3f normal = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a)).normalize();
				for (int index : indices) {
					Vector3f point = corners[index];
					// The same corner bits give the fractional position inside the armor bounds
					// that is handed to the atlas.
					Vector2f uv = atlas.uv(face, (index & 1) == 0 ? 0F : 1F,
						(index & 2) == 0 ? 0F : 1F, (index & 4) == 0 ? 0F : 1F, top, bottom);
					for (float value : new float[] { point.x, point.y, point.z, uv.x, uv.y, normal.x, normal.y, normal.z })
						vertices[offset++] = value;
				}
			}
			sections.add(new Section(name, new RiggedMesh.Part(0, false, vertices, null), toeHalfWidth, margin));
		}
		return new TrainerArmorShell(sections);
	}

	void render(class_630 rig, class_4587 matrices, class_4588 vertices, int light, int overlay,
		float red, float green, float blue, float alpha
	) {
		for (Section section : sections) {
			matrices.method_22903();
			class_630 joint = TrainerLimbModel.joint(rig, section.joint);
			joint.method_22703(matrices);
			if (section.toeHalfWidth > 0F) {
				// The target half-width is the toe0-to-toe2 pivot spread divided by 32: halved,
				// then converted from pixels. The scale is divided by the joint's own x scale
				// because the joint transform already applies that scale.
				float target = (TrainerLimbModel.joint(rig, "toe2").field_3657 - TrainerLimbModel.joint(rig, "toe0").field_3657) / 32F;
				matrices.method_22905((target + section.toeHalfWidth * joint.field_37938 + section.margin) / joint.field_37938, 1F, 1F);
			}
			RiggedMesh.emit(section.surface, matrices, null, vertices, light, red, green, blue, alpha, overlay);
			matrices.method_22909();
		}
	}

	/**
	 * Each vertex takes 8 floats.
	 */
	int vertexCount() {
		return sections.stream().mapToInt(section -> section.surface().vertices().length / 8).sum();
	}

	/** The largest representative of each cube direction gives the shell stable proportional UVs. */
	private static final class Atlas {
		private final float[][] faces = new float[6][];
		private final Vector3f min;
		private final Vector3f max;

		Atlas(RiggedMesh.Part material) {
			Vector3f[] bounds = RiggedMesh.bounds(List.of(material));
			min = bounds[0];
			max = bounds[1];
			float[] vertices = material.vertices();
			float[] bestArea = new float[6];
			for (int i = 0; i < vertices.length; i += 32) {
				float nx = vertices[i + 5], ny = vertices[i + 6], nz = vertices[i + 7];
				int face = Math.abs(nx) > 0.5F ? (nx < 0F ? 0 : 1)
					: Math.abs(ny) > 0.5F ? (ny < 0F ? 2 : 3) : (nz < 0F ? 4 : 5);
				float area = new Vector3f(vertices[i + 8] - vertices[i], vertices[i + 9] - vertices[i + 1],
					vertices[i + 10] - vertices[i + 2]).cross(vertices[i + 24] - vertices[i],
					vertices[i + 25] - vertices[i + 1], vertices[i + 26] - vertices[i + 2]).lengthSquared();
				if (faces[face] == null || area > bestArea[face]) {
					faces[face] = Arrays.copyOfRange(vertices, i, i + 32);
					bestArea[face] = area;
				}
			}
		}

		/**
		 * Dilation is the armor's x extent times 8, minus 2, never below 0.
		 */
		float dilation() { return Math.max(0F, (max.x - min.x) * 8F - 2F); }

		Vector2f uv(int face, float u, float v, float depth, float top, float bottom) {
			// Bottom and top faces are textured like the -z face, with depth used as the vertical
			// coordinate.
			if (face == 2 || face == 3) { v = depth; depth = 0F; face = 4; }
			// v is first remapped into the joint's top..bottom band, then into the armor's y
			// range.
			Vector3f point = new Vector3f(class_3532.method_16439(u, min.x, max.x),
				class_3532.method_16439(class_3532.method_16439(v, top, bottom), min.y, max.y),
				class_3532.method_16439(depth, min.z, max.z));
			float[] source = faces[face] != null ? faces[face] : faces[4];
			Vector3f offset = new Vector3f(point).sub(source[0], source[1], source[2]);
			Vector3f uAxis = new Vector3f(source[8] - source[0], source[9] - source[1],
				source[10] - source[2]), vAxis = new Vector3f(source[24] - source[0],
				source[25] - source[1], source[26] - source[2]);
			// The point is projected onto the source quad's two edges, and the UV is interpolated
			// from the quad's vertex 0, 1 and 3 coordinates.
			float texU = offset.dot(uAxis) / uAxis.lengthSquared(), texV = offset.dot(vAxis) / vAxis.lengthSquared();
			return new Vector2f(source[3] + texU * (source[11] - source[3]) + texV * (source[27] - source[3]),
				source[4] + texU * (source[12] - source[4]) + texV * (source[28] - source[4]));
		}
	}
}
