package welsario.client;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;

/** Places and scales armor skeleton bones from rig-space points. */
public final class ArmorRigTransform {
    private ArmorRigTransform() {}

    /** Scales the point to model pixels, offset by the given origin, with y flipped. */
    public static void position(GeoBone bone, Vector3f point, float originX, float originY) {
        // A null bone is ignored, so rigs without this bone are skipped.
        if (bone != null) bone.updatePosition(point.x * 16f - originX, originY - point.y * 16f, point.z * 16f);
    }

    public static void scale(GeoBone bone, float x, float y, float z) {
        // A null bone is ignored, as in position.
        if (bone != null) {
            bone.setScaleX(x);
            bone.setScaleY(y);
            bone.setScaleZ(z);
        }
    }
}
