/*
 * Draws a bone tree onto a matrix stack: each bone moves by its position, turns and scales about
 * its pivot, then emits its cubes and recurses into its children.
 */
package software.bernie.geckolib.renderer;

// Stand-in for GeckoLib 4's GeoRenderer; not GeckoLib's code, only what ssc-extras uses.
// Renders a bone tree: each bone moves the stack by its pose about its pivot, hands its cubes' quads to the vertex
// consumer (unless hidden), then renders its children.

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoRenderer<T extends GeoAnimatable> {
	T getAnimatable();

	default void renderRecursively(class_4587 matrices, T animatable, GeoBone bone, class_1921 renderType, class_4597 bufferSource, class_4588 buffer,
			boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		matrices.method_22903();
		matrices.method_46416(-bone.getPosX() / 16.0F, bone.getPosY() / 16.0F, bone.getPosZ() / 16.0F);
		matrices.method_46416(bone.getPivotX() / 16.0F, bone.getPivotY() / 16.0F, bone.getPivotZ() / 16.0F);
		matrices.method_22907(new Quaternionf().rotationZYX(bone.getRotZ(), bone.getRotY(), bone.getRotX()));
		matrices.method_22905(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
		matrices.method_46416(-bone.getPivotX() / 16.0F, -bone.getPivotY() / 16.0F, -bone.getPivotZ() / 16.0F);
		// A hidden bone skips its children too in this stub; GeckoLib still renders them unless
		// the bone also hides its children.
		if (!bone.isHidden()) {
			this.renderCubesOfBone(matrices, bone, buffer, packedLight, packedOverlay, red, green, blue, alpha);
			for (GeoBone child : bone.getChildBones()) {
				this.renderRecursively(matrices, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
			}
		}
		matrices.method_22909();
	}

	default void renderCubesOfBone(class_4587 matrices, GeoBone bone, class_4588 buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		for (GeoCube cube : bone.getCubes()) this.renderCube(matrices, cube, buffer, packedLight, packedOverlay, red, green, blue, alpha);
	}

	default void renderCube(class_4587 matrices, GeoCube cube, class_4588 buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
		Matrix4f pose = matrices.method_23760().method_23761();
		Matrix3f normals = matrices.method_23760().method_23762();
		for (GeoQuad quad : cube.quads()) {
			if (quad == null) continue;
			for (GeoVertex vertex : quad.vertices()) {
				buffer.method_22918(pose, vertex.position().x, vertex.position().y, vertex.position().z).method_22915(red, green, blue, alpha)
						.method_22913(vertex.texU(), vertex.texV()).method_22922(packedOverlay).method_22916(packedLight)
						.method_23763(normals, quad.normal().x, quad.normal().y, quad.normal().z).method_1344();
			}
		}
	}
}
