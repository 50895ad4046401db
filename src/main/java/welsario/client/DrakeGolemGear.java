/*
 * Draws drake gear pieces (reins, chest gear and paw shoes or claws) on the drake golem player
 * model. The public render entries collect flags from DrakeGearVisuals, and the private render
 * handles each piece in turn. For each piece it moves the stack onto a named model part with
 * source.transform, applies an offset and a scale, and calls DrakeGearModel or DrakeShoeModel.
 * Paws use a second pair of methods: the public paw derives iron and claw flags from the player's
 * equipment, and the private paw places either shoes or claws.
 */
package welsario.client;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;

import welsario.items.drakes.DrakeEquipment;
import welsario.items.drakes.DrakeGearVisuals;
import welsario.items.drakes.DrakeShoes;

public final class DrakeGolemGear {
    /**
     * Both models are built once per instance with the argument 3 and are reused on every call.
     */
    private final DrakeGearModel gear = new DrakeGearModel(3);
    private final DrakeShoeModel shoes = new DrakeShoeModel(3);

    public void render(
        DrakeGolemPlayerModel source,
        class_742 player,
        class_4587 stack,
        class_4597 buffers,
        int light
    ) {
        // The head piece is dropped whenever DrakeCameraControl.firstPersonBody is true for this
        // player.
        render(
            source,
            DrakeGearVisuals.of(player),
            stack,
            buffers,
            light,
            !DrakeCameraControl.firstPersonBody(player)
        );
    }

    public void render(
        DrakeGolemPlayerModel source,
        DrakeGearVisuals visuals,
        class_4587 stack,
        class_4597 buffers,
        int light
    ) {
        // With no player to check, the head piece is allowed here, though reins still decide.
        render(source, visuals, stack, buffers, light, true);
    }

    private void render(
        DrakeGolemPlayerModel source,
        DrakeGearVisuals visuals,
        class_4587 stack,
        class_4597 buffers,
        int light,
        boolean head
    ) {
        // Each block calls method_22903 before its transforms and method_22909 after, so the calls
        // must stay paired for the next block to start from the same stack.
        if (head && visuals.reins()) {
            stack.method_22903();
            source.transform(stack, "bipedHead");
            // Offsets are given in sixteenths, so 17.95 / 16 ≈ 1.122. The negative Y and Z scale
            // factors mirror those axes for the gear mesh.
            stack.method_22904(0.0, 17.95 / 16.0, -2.5 / 16.0);
            stack.method_22905(1.56F, -1.4F, -1.72F);
            gear.render(
                "bipedHead",
                stack,
                buffers,
                light,
                true,
                false,
                false,
                false,
                false,
                visuals.blinkers(),
                visuals.closed()
            );
            stack.method_22909();
        }

        if (visuals.chest()) {
            stack.method_22903();
            source.transform(stack, "bipedBody");
            stack.method_22904(0.0, 19.1 / 16.0, 0.0);
            stack.method_22905(1.54F, -1.4F, -1.6F);
            // The chest piece uses the eight-argument gear.render, with only the seventh flag set.
            gear.render("bipedBody", stack, buffers, light, false, false, true, false);
            stack.method_22909();
        }

        // Each side gets a front paw pass with the hand flags and a hind paw pass with the foot
        // flags, for at most four paw draws.
        for (var left : new boolean[]{true, false}) {
            paw(
                source,
                stack,
                buffers,
                light,
                left,
                true,
                visuals.handShoes(),
                visuals.handClaws()
            );
            paw(
                source,
                stack,
                buffers,
                light,
                left,
                false,
                visuals.footShoes(),
                visuals.footClaws()
            );
        }
    }

    public void paw(
        DrakeGolemPlayerModel source,
        class_742 player,
        class_4587 stack,
        class_4597 buffers,
        int light,
        boolean left,
        boolean front
    ) {
        // Visible iron shoes take priority. Claws are drawn only when no shoe is visible, the
        // matching claw stack is non-empty (method_7960 false), and that claw item is visible.
        // Front paws check CLAW_TIPS, and hind paws use the foot-claw helpers.
        var iron = DrakeShoes.visible(player, !front);
        var claws = !iron
            && !(front
                ? DrakeEquipment.equipped(player, DrakeEquipment.CLAW_TIPS)
                : DrakeEquipment.footClaws(player)).method_7960()
            && (
                front
                    ? DrakeEquipment.visible(
                        player,
                        DrakeEquipment.CLAW_TIPS
                    )
                    : DrakeEquipment.footClawsVisible(player)
            );
        paw(source, stack, buffers, light, left, front, iron, claws);
    }

    private void paw(
        DrakeGolemPlayerModel source,
        class_4587 stack,
        class_4597 buffers,
        int light,
        boolean left,
        boolean front,
        boolean iron,
        boolean claws
    ) {
        // With neither flag set, nothing is drawn and the stack is left untouched.
        if (!iron && !claws) {
            return;
        }
        // For example, left with front set gives "left_front_paw", the part the stack is moved
        // onto.
        var bone = (left ? "left" : "right") + (front ? "_front_paw" : "_hind_paw");
        stack.method_22903();
        source.transform(stack, bone);
        // The X offset is referenceX minus the mesh's own x times the scale. For the left front
        // iron shoe that is (6.96 − 4.565 × 1.65) / 16 = (6.96 − 7.532) / 16 ≈ −0.036.
        var referenceX = (left ? 1 : -1) * (front ? 6.96F : 6.88F);
        if (iron) {
            var x = (left ? 1 : -1) * (front ? 4.565F : 4.18F);
            stack.method_22904(
                (referenceX - x * 1.65F) / 16.0,
                23.626 / 16.0,
                (front ? -0.205 : 0.835) / 16.0
            );
            stack.method_22905(1.65F, -1.7F, -1.7F);
            // front and !front are passed as the last two flags.
            shoes.render(bone, stack, buffers, light, front, !front);
        } else {
            var x = (left ? 1 : -1) * 4.565F;
            // For a right hind claw, referenceX is −6.88 and x is −4.565, so the offset is (−6.88
            // + 8.3996) / 16 ≈ 0.095.
            stack.method_22904(
                (referenceX - x * 1.84F) / 16.0,
                24.3965 / 16.0,
                (front ? -2.32 : 14.64) / 16.0
            );
            stack.method_22905(1.84F, -3.15F, -1.6F);
            gear.render(
                left ? "left_front_paw" : "right_front_paw",
                stack,
                buffers,
                light,
                false,
                false,
                false,
                true
            );
        }
        // One method_22909 closes the method_22903 from above for both branches.
        stack.method_22909();
    }
}
