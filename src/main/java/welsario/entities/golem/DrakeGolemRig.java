/*
 * Computes how a drake golem splits a look direction between neck and head, and where its eyes sit
 * relative to the body. look bounds yaw and pitch, gives the neck a share of each, and solves the
 * head rotation that reaches the full aim once applied after the neck. eyes reuses that result to
 * place an eye point.
 */
package welsario.entities.golem;

import net.minecraft.class_3532;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class DrakeGolemRig
{
    private DrakeGolemRig() { }

    public record Look(Vector3f neck, Vector3f head, Quaternionf aim) { }

    public static Look look(float bodyYaw, float pitch, boolean crouch, boolean resting)
    {
        float yaw = class_3532.method_15363(class_3532.method_15393(bodyYaw), -85.0F, 85.0F) * ((float) Math.PI / 180F);
        float p = class_3532.method_15363(pitch, -90.0F, 90.0F) * ((float) Math.PI / 180F);
        float lean = crouch ? -0.07F : 0.0F;
        // The neck takes 65% of the yaw and half the pitch plus the crouch lean, while resting
        // fixes it at pitch 0.1. Example: yaw 40°, pitch 30°, standing gives a neck of (0.262,
        // 0.454, 0) radians.
        Vector3f neck = new Vector3f(resting ? 0.1F : (p * 0.5F + lean), resting ? 0.0F : (yaw * 0.65F), 0.0F);
        Quaternionf rot = new Quaternionf().rotationYXZ(resting ? 0.0F : yaw, resting ? 0.0F : p, 0.0F);
        // The head angles are the inverse neck rotation times the aim, so the neck followed by the
        // head composes back to the aim.
        Vector3f head = new Matrix3f().rotation(new Quaternionf().rotationZYX(neck.z, neck.y, neck.x).
                invert().mul(rot)).getEulerAnglesZYX(new Vector3f());
        return new Look(neck, head, rot);
    }

    public static Vector3f eyes(float bodyYaw, float headPitch, boolean crouch, boolean resting)
    {
        Look look = look(bodyYaw, headPitch, crouch, resting);
        Vector3f neck = look.neck();
        return new Vector3f(0.0F, -0.3F, -0.42F).rotate(new Quaternionf().rotationZYX(neck.z, neck.y, neck.x)).
                add(0.0F, 0.265F + (resting ? 0.25F : (crouch ? 0.125F : 0.0F)), -0.45F).
                add(new Vector3f(0.0F, -0.135F, -0.15F).rotate(look.aim()));
    }
}
