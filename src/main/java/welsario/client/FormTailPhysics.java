/*
 * Computes rotation corrections for tail bones and reads tail drag values for a player. The
 * counter-tilt helpers and quadrupedSway each build a JOML quaternion from a parent pitch and the
 * bone's own angles, then write the resulting ZYX Euler angles back to the bone. sample reads one
 * player's entry in the shared tail state map between beforeRender and finishRender calls on a
 * single static DefaultModelAnimationSystem. reset and clear act on that same map.
 */
package welsario.client;

import net.minecraft.class_1657;
import net.minecraft.class_630;
import net.onixary.shapeShifterCurseFabric.render.form_render.DefaultModelAnimationSystem;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.GeoBone;

import welsario.mixin.FormTailDataAccessor;
import welsario.mixin.FormTailStateAccessor;

public final class FormTailPhysics {
    /**
     * Holds the two drag values copied out of the per-player tail state; NONE has zero for both.
     */
    public record Drag(float horizontal, float vertical) {
        public static final Drag NONE = new Drag(0f, 0f);
    }

    private static final DefaultModelAnimationSystem ANIMATION = new DefaultModelAnimationSystem();

    private FormTailPhysics() {
    }

    public static void counterTilt(GeoBone tail, GeoBone body) {
        // A missing bone leaves the tail untouched, so callers can pass optional bones.
        if (tail == null || body == null) return;
        Vector3f rotation = counterTiltRotation(body.getRotX(), tail.getRotX(),
                tail.getRotY(), tail.getRotZ());
        tail.setRotX(rotation.x); tail.setRotY(rotation.y); tail.setRotZ(rotation.z);
    }

    // Same correction for vanilla model parts.
    public static void counterTilt(class_630 tail, float parentPitch) {
        Vector3f rotation = counterTiltRotation(parentPitch, tail.field_3654,
                tail.field_3675, tail.field_3674);
        tail.method_33425(rotation.x, rotation.y, rotation.z);
    }

    /**
     * Undoes the parent pitch first, then applies roll, yaw and pitch, and reads the result back
     * as ZYX angles. With zero yaw and roll this is only pitch minus parentPitch: pitch 0.5 under
     * parent 0.2 gives 0.3.
     */
    private static Vector3f counterTiltRotation(float parentPitch, float pitch, float yaw, float roll) {
        return new Quaternionf().rotationX(-parentPitch).rotateZ(roll)
                .rotateY(yaw).rotateX(pitch).getEulerAnglesZYX(new Vector3f());
    }

    /**
     * Gives the angle of the root-to-tip line in the Y-Z plane. A tip 3 below the root with equal
     * Z gives atan2(3, 0) = π/2, and 3 below and 3 along Z gives π/4. Pivots whose squared
     * distance is under 0.0001 return π/2 instead of the 0 that atan2(0, 0) would give.
     */
    public static float quadrupedRestPitch(GeoBone root, GeoBone tip) {
        float vertical = root.getPivotY() - tip.getPivotY();
        float outward = root.getPivotZ() - tip.getPivotZ();
        if (vertical * vertical + outward * outward < 0.0001f) return (float) Math.PI / 2f;
        return (float) Math.atan2(vertical, outward);
    }

    // Applies the tail's yaw around the parent's tilted axis, then pitches back to the rest offset.
    public static void quadrupedSway(GeoBone tail, float parentPitch, float restOffset) {
        // The X angle includes parentPitch, so the leading rotationX(-parentPitch) cancels it.
        // With zero yaw, the written pitch is restOffset plus getRotX().
        Vector3f rotation = new Quaternionf().rotationX(-parentPitch)
                .rotateY(tail.getRotY()).rotateX(parentPitch + restOffset + tail.getRotX())
                .getEulerAnglesZYX(new Vector3f());
        tail.setRotX(rotation.x); tail.setRotY(rotation.y); tail.setRotZ(rotation.z);
    }

    public static Drag sample(class_1657 player, float tickDelta) {
        // Only the player and tickDelta are passed; every other argument is null or zero. The drag
        // values are copied into a new Drag before finishRender runs.
        ANIMATION.beforeRender(null, null, null, player, null, null, 0, 0, 0,
                tickDelta, 0, 0, 0);
        var state = (FormTailDataAccessor) FormTailStateAccessor.welsaRio$tails().get(player);
        Drag drag = new Drag(state.welsaRio$horizontalDrag(), state.welsaRio$verticalDrag());
        ANIMATION.finishRender(null, null, null, player, null, null, 0, 0, 0,
                tickDelta, 0, 0, 0);
        return drag;
    }

    public static void reset(class_1657 player) {
        // Marks only this player's entry in the map, while clear below empties it for every
        // player.
        FormTailStateAccessor.welsaRio$tails().setDirtyA(player);
    }

    public static void clear() {
        FormTailStateAccessor.welsaRio$tails().clear();
    }
}
