package welsario.client;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_2246;
import net.minecraft.class_3532;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.onixary.shapeShifterCurseFabric.render.form_render.DefaultModelAnimationSystem;

import welsario.entities.drakes.EarthenDrake;
import welsario.events.drakes.DrakeAttention;
import welsario.events.drakes.DrakeSoulbinding;

/// The animation system of the earthen drake forms, which pose their own tails; and the poses of a
/// soul-bound drake's vanilla body: shod on its back, held down at its bed, asleep on hay, leaning into a petting.
public class EarthenDrakeAnimation extends DefaultModelAnimationSystem {
    // The slowness level that holds a drake at its bed during the soulbinding
    private static final int RESTRAINT = 245;

    public static void poseSoulBody(class_591<?> model, class_1657 player, float limbAngle, float limbDistance, float age,
            float headYaw, float headPitch) {
        if (EarthenDrake.stage(player) < 0) {
            return;
        }
        class_1293 slowness = player.method_6112(class_1294.field_5909);
        if (DrakeSoulbinding.shoeing(player)) {
            // On its back with all four paws up
            limbs(model, -1.6F, -1.35F, 0.25F);
            model.field_3398.field_3654 = 0.35F;
        } else if (slowness != null && slowness.method_5578() == RESTRAINT) {
            // Lying on its belly, paws folded under
            limbs(model, -1.45F, -1.45F, 0.1F);
            model.field_3398.field_3654 = 0.4F;
        } else if (player.method_6113() && player.method_18398()
                .map(pos -> player.method_37908().method_8320(pos.method_10074()).method_27852(class_2246.field_10359))
                .orElse(false)) {
            // Curled up on the hay
            limbs(model, -1.2F, -1.5F, 0.35F);
            model.field_3398.field_3675 = 0.5F;
        } else if (!player.method_37908().method_8390(class_1308.class, player.method_5829().method_1014(0.8),
                mob -> ((DrakeAttention.State) mob).welsaRio$petting() && Math.sqrt(mob.method_5858(player))
                        <= (mob.method_17681() + player.method_17681()) * 0.5 + 0.8).isEmpty()) {
            // Leaning into the hand of a petter within reach
            model.field_3398.field_3654 = -0.25F + class_3532.method_15374(age * 0.3F) * 0.05F;
            model.field_3398.field_3674 = 0.15F;
        } else {
            return;
        }
        model.field_3394.method_17138(model.field_3398);
        model.field_3484.method_17138(model.field_27433);
        model.field_3486.method_17138(model.field_3401);
        model.field_3482.method_17138(model.field_3397);
        model.field_3479.method_17138(model.field_3392);
    }

    private static void limbs(class_591<?> model, float arms, float legs, float splay) {
        for (class_630 arm : new class_630[] {model.field_27433, model.field_3401}) {
            arm.field_3654 = arms;
            arm.field_3675 = 0;
        }
        for (class_630 leg : new class_630[] {model.field_3397, model.field_3392}) {
            leg.field_3654 = legs;
            leg.field_3675 = 0;
        }
        model.field_27433.field_3674 = -splay;
        model.field_3401.field_3674 = splay;
        model.field_3397.field_3674 = -splay / 2;
        model.field_3392.field_3674 = splay / 2;
    }
}
