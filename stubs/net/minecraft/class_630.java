package net.minecraft;

// Stand-in for Minecraft's model part (class_630); not the game's code, only what ssc-extras uses.
// A part holds its pivot (in model pixels), rotation (radians), scale, visibility, cuboids and named children.
// Drawing hands the cuboids' vertices to the vertex consumer, transformed by the stack and the part's pose.

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class class_630 {
	public float field_3657;
	public float field_3656;
	public float field_3655;
	public float field_3654;
	public float field_3675;
	public float field_3674;
	public float field_37938 = 1.0F;
	public float field_37939 = 1.0F;
	public float field_37940 = 1.0F;
	public boolean field_3665 = true;
	public boolean field_38456;
	private final List<class_628> field_3663;
	private final Map<String, class_630> field_3661;
	private class_5603 defaultTransform = class_5603.field_27701;

	public class_630(List<class_628> cuboids, Map<String, class_630> children) {
		this.field_3663 = cuboids;
		this.field_3661 = children;
	}

	public class_630 method_32086(String name) {
		class_630 child = field_3661.get(name);
		if (child == null) throw new NoSuchElementException("Can't find part " + name);
		return child;
	}

	public boolean method_41919(String name) { return field_3661.containsKey(name); }

	public void method_2851(float x, float y, float z) {
		this.field_3657 = x;
		this.field_3656 = y;
		this.field_3655 = z;
	}

	public void method_33425(float pitch, float yaw, float roll) {
		this.field_3654 = pitch;
		this.field_3675 = yaw;
		this.field_3674 = roll;
	}

	public void method_17138(class_630 other) {
		this.field_37938 = other.field_37938;
		this.field_37939 = other.field_37939;
		this.field_37940 = other.field_37940;
		this.method_33425(other.field_3654, other.field_3675, other.field_3674);
		this.method_2851(other.field_3657, other.field_3656, other.field_3655);
	}

	// The pose the part was created with (from its model data)
	void standIn$defaultTransform(class_5603 transform) {
		this.defaultTransform = transform;
		this.method_2851(transform.pivotX, transform.pivotY, transform.pivotZ);
		this.method_33425(transform.pitch, transform.yaw, transform.roll);
	}

	// Back to the pivot and rotation the part was created with
	public void method_41923() {
		this.method_2851(defaultTransform.pivotX, defaultTransform.pivotY, defaultTransform.pivotZ);
		this.method_33425(defaultTransform.pitch, defaultTransform.yaw, defaultTransform.roll);
	}

	// Moves the stack into the part's frame: pivot, then roll/yaw/pitch, then scale
	public void method_22703(class_4587 matrices) {
		matrices.method_46416(field_3657 / 16.0F, field_3656 / 16.0F, field_3655 / 16.0F);
		if (field_3654 != 0.0F || field_3675 != 0.0F || field_3674 != 0.0F) {
			matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
		}
		if (field_37938 != 1.0F || field_37939 != 1.0F || field_37940 != 1.0F) {
			matrices.method_22905(field_37938, field_37939, field_37940);
		}
	}

	public void method_22698(class_4587 matrices, class_4588 vertices, int light, int overlay) {
		this.method_22699(matrices, vertices, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
	}

	public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
		if (!field_3665 || (field_3663.isEmpty() && field_3661.isEmpty())) return;
		matrices.method_22903();
		this.method_22703(matrices);
		if (!field_38456) this.method_22702(matrices.method_23760(), vertices, light, overlay, red, green, blue, alpha);
		for (class_630 child : field_3661.values()) child.method_22699(matrices, vertices, light, overlay, red, green, blue, alpha);
		matrices.method_22909();
	}

	private void method_22702(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
		for (class_628 cuboid : field_3663) cuboid.method_32089(entry, vertices, light, overlay, red, green, blue, alpha);
	}

	// Visits every cuboid of the part and its children with the stack entry of its part; the path is "" for this
	// part and "<child>/..." below it
	public void method_35745(class_4587 matrices, class_6229 visitor) {
		this.method_35746(matrices, visitor, "");
	}

	private void method_35746(class_4587 matrices, class_6229 visitor, String path) {
		if (field_3663.isEmpty() && field_3661.isEmpty()) return;
		matrices.method_22903();
		this.method_22703(matrices);
		class_4587.class_4665 entry = matrices.method_23760();
		for (int i = 0; i < field_3663.size(); i++) visitor.accept(entry, path, i, field_3663.get(i));
		// In this stub a child's path is the parent's path plus "<child>/", unlike Minecraft,
		// which gives "/<child>".
		for (Map.Entry<String, class_630> child : field_3661.entrySet()) child.getValue().method_35746(matrices, visitor, path + child.getKey() + "/");
		matrices.method_22909();
	}

	@FunctionalInterface
	public interface class_6229 {
		void accept(class_4587.class_4665 entry, String path, int index, class_628 cuboid);
	}

	// A box of the part, in model pixels; its six faces carry texture coordinates laid out as in a skin file:
	// top and bottom in the first row, then right side, front, left side and back.
	public static class class_628 {
		public final float field_3645;
		public final float field_3644;
		public final float field_3643;
		public final float field_3648;
		public final float field_3647;
		public final float field_3646;
		private final Face[] faces;

		public class_628(int u, int v, float x, float y, float z, float sizeX, float sizeY, float sizeZ, float extraX, float extraY, float extraZ, boolean mirror, float textureWidth, float textureHeight, Set<class_2350> sides) {
			this.field_3645 = x;
			this.field_3644 = y;
			this.field_3643 = z;
			this.field_3648 = x + sizeX;
			this.field_3647 = y + sizeY;
			this.field_3646 = z + sizeZ;
			float x0 = x - extraX, y0 = y - extraY, z0 = z - extraZ;
			float x1 = x + sizeX + extraX, y1 = y + sizeY + extraY, z1 = z + sizeZ + extraZ;
			float dx = sizeX, dy = sizeY, dz = sizeZ;
			Face[] all = {
				new Face(class_2350.field_11033, new float[][] {{x1, y0, z1}, {x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}}, u + dz, v, u + dz + dx, v + dz),
				new Face(class_2350.field_11036, new float[][] {{x1, y1, z0}, {x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}}, u + dz + dx, v, u + dz + dx + dx, v + dz),
				new Face(class_2350.field_11039, new float[][] {{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}}, u, v + dz, u + dz, v + dz + dy),
				new Face(class_2350.field_11043, new float[][] {{x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}}, u + dz, v + dz, u + dz + dx, v + dz + dy),
				new Face(class_2350.field_11034, new float[][] {{x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}}, u + dz + dx, v + dz, u + dz + dx + dz, v + dz + dy),
				new Face(class_2350.field_11035, new float[][] {{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}}, u + dz + dx + dz, v + dz, u + dz + dx + dz + dx, v + dz + dy)
			};
			// A face whose direction is in sides is left out in this stub, unlike Minecraft, where
			// the set names the faces the cuboid keeps.
			int kept = 0;
			for (Face face : all) if (!sides.contains(face.direction)) kept++;
			this.faces = new Face[kept];
			int index = 0;
			for (Face face : all) {
				if (sides.contains(face.direction)) continue;
				face.scaleUv(textureWidth, textureHeight);
				if (mirror) face.mirror(x0 + x1);
				faces[index++] = face;
			}
		}

		public void method_32089(class_4587.class_4665 entry, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha) {
			Matrix4f position = entry.method_23761();
			Matrix3f normals = entry.method_23762();
			for (Face face : faces) {
				Vector3f normal = normals.transform(new Vector3f(face.normal));
				if (normal.lengthSquared() > 0.0F) normal.normalize();
				for (int corner = 0; corner < 4; corner++) {
					float[] point = face.corners[corner];
					Vector4f at = position.transform(new Vector4f(point[0] / 16.0F, point[1] / 16.0F, point[2] / 16.0F, 1.0F));
					vertices.method_22912(at.x, at.y, at.z).method_22915(red, green, blue, alpha)
							.method_22913(face.uvs[corner][0], face.uvs[corner][1]).method_22922(overlay).method_22916(light)
							.method_22914(normal.x, normal.y, normal.z).method_1344();
				}
			}
		}

		private static final class Face {
			final class_2350 direction;
			float[][] corners;
			float[][] uvs;
			final Vector3f normal;

			// Corners go counter-clockwise seen from outside; the first two lie on the region's top edge (u1 then u0).
			Face(class_2350 direction, float[][] corners, float u0, float v0, float u1, float v1) {
				this.direction = direction;
				this.corners = corners;
				this.uvs = new float[][] {{u1, v0}, {u0, v0}, {u0, v1}, {u1, v1}};
				this.normal = new Vector3f(direction.method_10148(), direction.method_10164(), direction.method_10165());
			}

			void scaleUv(float width, float height) {
				for (float[] uv : uvs) {
					uv[0] /= width;
					uv[1] /= height;
				}
			}

			// Mirrored in x about the box's centre; the order turns round so the face still looks outwards
			void mirror(float sumX) {
				float[][] mirroredCorners = new float[4][];
				float[][] mirroredUvs = new float[4][];
				for (int i = 0; i < 4; i++) {
					float[] point = corners[3 - i];
					mirroredCorners[i] = new float[] {sumX - point[0], point[1], point[2]};
					mirroredUvs[i] = uvs[3 - i];
				}
				this.corners = mirroredCorners;
				this.uvs = mirroredUvs;
				this.normal.x = -this.normal.x;
			}
		}
	}
}
