/*
 * GeckoLib render layer that draws paw pads onto the paw bones of a shape-shifted form. The
 * constructor bakes one part holding a palm plate and three toe plates. Each bone is matched to a
 * paw index and checked for limb ownership and a pad of the PawPads shape. The plates are then
 * grown, tinted by appearance and drawn at the bone's cached fit. A pose-locked (petrified) player
 * gets the petrified texture and natural colour.
 */
package welsario.client.bodymorph;

import java.util.IdentityHashMap;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5603;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormAnimatable;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

import welsario.client.PetrificationClient;
import welsario.client.TrainerFormLayer;
import welsario.entities.petrification.Petrification;
import welsario.entities.player.bodymorph.BodyAnatomy;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.PawPads;

public final class BodyPartFormLayer extends GeoRenderLayer<FormAnimatable> {
    private final class_630 pads;
    /**
     * Fits are cached per bone object by identity. computeIfAbsent does not store a null result,
     * so a bone with no fit is tried again on every render.
     */
    private final IdentityHashMap<GeoBone, TrainerFormLayer.Fit> fits = new IdentityHashMap<>();

    public BodyPartFormLayer(FormRenderer renderer) {
        super(renderer);
        class_5609 model = new class_5609();
        class_5610 root = model.method_32111().method_32117("pads", class_5606.method_32108(), class_5603.field_27701);
        PawPadDeformation.addSurface(root, "palm", 0, 0, 0, 0, 1.10F, 2.40F, 0.09F, 2.40F);
        // -1.05F + i * 1.10F gives toe offsets of -1.05, 0.05 and 1.15 for i = 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            PawPadDeformation.addSurface(root, "toe" + i, 0, 0, -1.05F + i * 1.10F, 0, -1.425F, 0.90F, 0.09F, 1.35F);
        }
        pads = class_5607.method_32110(model, 1, 1).method_32109().method_32086("pads");
    }

    @Override
    public void renderForBone(class_4587 matrices, FormAnimatable renderState, GeoBone bone, class_1921 renderType,
                              class_4597 buffers, class_4588 buffer, float partialTick, int light, int overlay) {
        if (renderState.e == null || renderState.e.method_5767() || renderState.e.method_7325() ||
                bone.isHidden() || light == 0x7ffffffe) return;
        int index = NativeBodySurfaces.pawIndex(renderState.e, bone.getName());
        // Bones with no paw index, or whose limb NativeBodySurfaces does not own, return before
        // any fit is computed.
        if (index < 0 || !NativeBodySurfaces.ownsLimb(renderState.e, BodyParts.PAWS.get(index))) return;

        TrainerFormLayer.Fit fit = fits.computeIfAbsent(bone, value -> TrainerFormLayer.fit(value, false));
        if (fit == null) return;

        BodyAnatomy.View view = BodyAnatomy.part(renderState.e, BodyParts.PADS.get(index));
        if (!view.present() || view.inherited() || !view.shape().equals(PawPads.SHAPE)) return;
        BodyMorphState.Appearance appearance = BodyPartMaterials.appearance(renderState.e, view.definition().id());
        class_2960 texture = BodyPartMaterials.texture(BodyPartMaterials.PLAIN, appearance);
        if (Petrification.poseLocked(renderState.e)) {
            texture = PetrificationClient.texture(texture);
            appearance = BodyMorphState.Appearance.NATURAL;
        }
        for (String surface : PawPadDeformation.SURFACES) {
            // The one pads part is shared by all bones and players, so every surface is reset each
            // call to overwrite the growth left by the previous draw.
            PawPadDeformation.configureSurface(pads.method_32086(surface), 1, 1, 1, view.growth());
        }
        float fade = PawPadDeformation.tint(view.growth());
        matrices.method_22903();
        matrices.method_46416(fit.x(), fit.y(), fit.z());
        // A Y scale of -1 mirrors the pads vertically against the bone's frame, while width and
        // depth come from the fit.
        matrices.method_22905(fit.width(), -1, fit.depth());
        // The colour is the dye's red, green and blue bytes (shifts 16, 8 and 0), each times the
        // growth fade. Alpha 1 selects the method_23578 layer.
        pads.method_22699(matrices, buffers.getBuffer(BodyPartMaterials.layer(texture, 1)), light, overlay,
                BodyPartMaterials.channel(appearance, 16) * fade, BodyPartMaterials.channel(appearance, 8) * fade,
                BodyPartMaterials.channel(appearance, 0) * fade, 1);
        matrices.method_22909();
        // Switch the buffer source back to the bone's own render layer
        buffers.getBuffer(renderType);
    }
}
