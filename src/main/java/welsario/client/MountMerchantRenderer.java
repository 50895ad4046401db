/*
 * Draws the mount merchant with the inherited class_934 renderer plus an extra cloth layer: a hood
 * boxed around the head and a coat over the body, both textured with the vanilla brown wool image.
 * The layer builds its own model once, at construction. On every frame it copies the parent
 * model's head and body poses onto its own parts before drawing, so the cloth follows the entity's
 * animation.
 */
package welsario.client;

import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1604;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_5617;
import net.minecraft.class_575;
import net.minecraft.class_630;
import net.minecraft.class_922;
import net.minecraft.class_934;

public final class MountMerchantRenderer extends class_934 {

    public MountMerchantRenderer(class_5617.class_5618 context) {
        super(context);
        method_4046(new Hood(this));
    }

    /**
     * Both overrides answer with the inherited method_4071 and cast the entity to class_1308, so
     * they expect only that entity type.
     */
    protected boolean method_4055(class_1309 entity) {
        return super.method_4071((class_1308) entity);
    }

    @Override
    protected boolean method_3921(class_1297 entity) {
        return super.method_4071((class_1308) entity);
    }

    private static final class Hood extends class_3887<class_1604, class_575<class_1604>> {
        private static final class_2960 CLOTH = new class_2960("minecraft", "textures/block/brown_wool.png");

        private final class_630 head;
        private final class_630 body;

        Hood(MountMerchantRenderer renderer) {
            super(renderer);
            class_5609 data = new class_5609();
            class_5610 root = data.method_32111();
            // The hood is four boxes: a 10 by 2 by 9 cap from y -11 to -9, two 1-wide side walls
            // and an 8-wide back panel, each 10 tall, which leaves the front open around the face.
            root.method_32117("hood", class_5606.method_32108()
                    .method_32101(0, 0).method_32097(-5, -11, -4.5f, 10, 2, 9)
                    .method_32097(-5, -9, -4.5f, 1, 10, 9)
                    .method_32097(4, -9, -4.5f, 1, 10, 9)
                    .method_32097(-4, -9, 4, 8, 10, 1), class_5603.field_27701);
            // The coat is a 17-tall box slightly wider than the body, with a 12-wide, 3-tall band
            // over its top.
            root.method_32117("coat", class_5606.method_32108()
                    .method_32101(0, 0).method_32097(-5.25f, 0, -3.75f, 10.5f, 17, 7.5f)
                    .method_32097(-6, -0.1f, -3.9f, 12, 3, 7.8f), class_5603.field_27701);
            class_630 parts = class_5607.method_32110(data, 16, 16).method_32109();
            head = parts.method_32086("hood");
            body = parts.method_32086("coat");
        }

        @Override
        public void method_4199(class_4587 matrices, class_4597 consumers, int light, class_1604 entity,
                float limbAngle, float limbDistance, float delta, float progress, float yaw, float pitch) {
            if (entity.method_5767()) {
                return;
            }
            // Poses are copied on every frame, before drawing, because the parent model's parts
            // move with animation; without this step the cloth would stay in its rest pose.
            head.method_17138(method_17165().method_2838());
            body.method_17138(method_17165().method_32008().method_32086("body"));
            class_4588 vertices = consumers.getBuffer(class_1921.method_23578(CLOTH));
            int overlay = class_922.method_23622(entity, 0);
            head.method_22698(matrices, vertices, light, overlay);
            body.method_22698(matrices, vertices, light, overlay);
        }
    }
}
