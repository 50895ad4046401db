/*
 * Draws cuff models on the player's limbs, layered on the parent player model. The render method
 * works out whether arm and leg cuffs are equipped and their engraving colours, then drops any
 * limb that a form renderer hides. It hands each remaining limb to renderLimb, which applies that
 * limb's transform, shifts by a pixel offset and renders the chosen cuff model.
 */
package welsario.client;

import net.minecraft.class_1007;
import net.minecraft.class_1304;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderUtils;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;

import welsario.items.cuffs.MetalCuffs;

public final class CuffsFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
    /**
     * The two numbers are the cuff sizes. The slim arm cuff is one unit narrower (3.15 against
     * 4.15), and the larger model is used only for legs when that equipment slot is not empty.
     */
    private final CuffModel normal = new CuffModel(4.15f, 4.15f), slim = new CuffModel(3.15f, 4.15f), armored = new CuffModel(6.15f, 6.15f);
    public CuffsFeatureRenderer(class_1007 renderer) { super(renderer); }

    @Override public void method_4199(class_4587 stack, class_4597 buffers, int light, class_742 player, float limbAngle, float limbDistance, float delta, float age, float headYaw, float headPitch) {
        if(player.method_5767()||player.method_7325()) return;
        boolean arms = !MetalCuffs.equipped(player, false, true).method_7960(), legs = !MetalCuffs.equipped(player, true, true).method_7960();
        if(!arms&&!legs) return;
        int armColor = MetalCuffs.engravingColor(MetalCuffs.equipped(player, false, true)), legColor = MetalCuffs.engravingColor(MetalCuffs.equipped(player, true, true));
        boolean leftArm = true, rightArm = true, leftLeg = true, rightLeg = true;
        // AND-folding keeps a limb visible only if no form renderer hides it. With no renderers,
        // all four flags stay true.
        for(FormRenderer renderer : FormRenderUtils.getPlayerAllFormRenderer(player)) { leftArm &= !renderer.realModel.Hidden_LeftArm; rightArm &= !renderer.realModel.Hidden_RightArm; leftLeg &= !renderer.realModel.Hidden_LeftLeg; rightLeg &= !renderer.realModel.Hidden_RightLeg; }
        boolean slimModel = player.method_3121().equals("slim");
        boolean hasBoots = !player.method_6118(class_1304.field_6166).method_7960();
        CuffModel arm = slimModel ? slim : normal;
        // The sign flips per side so both arm cuffs shift outward alike. For example, 0.5 pixel
        // becomes 0.5/16 = 0.03125 model units.
        float armOffset = slimModel ? .5f : 1;
        class_591<class_742> model = method_17165();
        if(arms&&leftArm) renderLimb(stack, buffers, light, model.field_27433, arm, armOffset, 7.6f, armColor);
        if(arms&&rightArm) renderLimb(stack, buffers, light, model.field_3401, arm, -armOffset, 7.6f, armColor);
        if(legs&&leftLeg) renderLimb(stack, buffers, light, model.field_3397, hasBoots ? armored : normal, 0, 9.6f, legColor);
        if(legs&&rightLeg) renderLimb(stack, buffers, light, model.field_3392, hasBoots ? armored : normal, 0, 9.6f, legColor);
    }

    private static void renderLimb(class_4587 stack, class_4597 buffers, int light, class_630 limb, CuffModel cuff, float x, float y, int color) {
        stack.method_22903();
        limb.method_22703(stack);
        // Offsets are given in pixels, and dividing by 16 converts them to model units. For
        // example, 7.6 becomes 0.475.
        stack.method_46416(x / 16f, y / 16f, 0);
        cuff.render(stack, buffers, light, false, color);
        stack.method_22909();
    }
}
