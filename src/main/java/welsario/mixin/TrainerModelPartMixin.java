/*
 * Mixes per-instance state into class_630 and routes its render method through three outcomes in
 * order: a custom-material mesh, an armor-fitted leg, or the ordinary body. Other code sets this
 * state on individual parts through the Surface and Part interfaces: armor root, appearance, pad
 * tint and the reshaped flag. The reshaped flag also forces field_38456 and cancels renderCuboids.
 * The pad tint scales the red, green and blue arguments of each cuboid draw.
 */
package welsario.mixin;

import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

import welsario.client.RiggedMesh;
import welsario.client.TrainerArmorFit;
import welsario.client.bodymorph.BodyMorphModels;
import welsario.client.bodymorph.BodyPartMaterials;
import welsario.entities.player.bodymorph.BodyMorphState;

/**
 * Per-part render hooks: parts with a custom material are drawn as a mesh in that
 * material, armor-rigged leg parts are drawn fitted to their root, and everything
 * else draws its ordinary cuboids, optionally tinted.
 */
@Mixin(value = class_630.class, priority = 1100)
public abstract class TrainerModelPartMixin implements BodyMorphModels.Surface, TrainerArmorFit.Part {

    /**
     * Set only through welsaRio$armorRig. A non-null root makes renderArmor take over this part
     * and draw it fitted to that root.
     */
    @Unique private class_630 welsaRio$armorRoot;
    @Unique private boolean welsaRio$armorBoot;

    @Override
    public void welsaRio$armorRig(class_630 root, boolean boots) {
        this.welsaRio$armorRoot = root;
        this.welsaRio$armorBoot = boots;
    }

    /**
     * Material comes first. A part with a custom appearance inside a material context is drawn as
     * material and never reaches renderArmor, even if it also has an armor root.
     */
    @Inject(method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;IIFFFF)V",
            at = @At("HEAD"), cancellable = true)
    private void trainerArmorSurface(class_4587 stack, class_4588 consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha, CallbackInfo ci) {
        if (welsaRio$renderMaterial(stack, packedLight, packedOverlay, red, green, blue, alpha)) {
            ci.cancel();
        } else if (welsaRio$renderArmor(stack, consumer, packedLight, packedOverlay, red, green, blue, alpha)) {
            ci.cancel();
        }
    }

    @Override
    public boolean welsaRio$renderArmor(class_4587 stack, class_4588 consumer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        // Once a root is set this returns true even when nothing is drawn, so the caller cancels
        // the ordinary render for every armor-rigged part. If field_3665 is false or field_38456
        // is true, the part draws nothing.
        if (welsaRio$armorRoot == null) return false;
        class_630 part = (class_630) (Object) this;
        if (part.field_3665 && !part.field_38456) {
            TrainerArmorFit.renderLeg(part, welsaRio$armorRoot, welsaRio$armorBoot, stack, consumer,
                    packedLight, packedOverlay, red, green, blue, alpha);
        }
        return true;
    }

    /**
     * Starts at 1.0, which trainerPadTint treats as no change.
     */
    @Unique private float welsaRio$padTint = 1.0F;

    /**
     * Defaults to NATURAL. renderMaterial only takes over when BodyPartMaterials.custom accepts
     * the current appearance.
     */
    @Unique private BodyMorphState.Appearance welsaRio$appearance = BodyMorphState.Appearance.NATURAL;

    /**
     * Built from the part's cuboids on the first material draw and reused after that. Later
     * changes to this part's cuboids are not picked up.
     */
    @Unique private RiggedMesh.Part welsaRio$surfaceMesh;

    @Override
    public void welsaRio$appearance(BodyMorphState.Appearance appearance) {
        this.welsaRio$appearance = appearance;
    }

    @Override
    public boolean welsaRio$renderMaterial(class_4587 stack, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        BodyPartMaterials.Context context = BodyPartMaterials.context();
        // With no context or a non-custom appearance, returning false lets the caller fall through
        // to armor or the ordinary render.
        if (context == null || !BodyPartMaterials.custom(welsaRio$appearance)) return false;
        // Overlay passes draw nothing for custom-material parts.
        if (context.overlay()) return true;
        class_630 part = (class_630) (Object) this;
        if (part.field_3665 && !part.field_38456) {
            if (welsaRio$surfaceMesh == null) welsaRio$surfaceMesh = RiggedMesh.cuboids(part);
            // Draw the part's cuboids as a mesh in the material texture, tinted by the appearance's colour channels.
            class_2960 texture = BodyPartMaterials.texture(BodyPartMaterials.PLAIN, welsaRio$appearance);
            // The push and pop around method_22703 and emit keep any changes to the stack local to
            // this part. Each colour is the incoming channel times pad tint times
            // BodyPartMaterials.channel, called with 16, 8 or 0. For example, red 1.0 with tint
            // 0.5 and a channel of 0.8 gives 0.4.
            stack.method_22903();
            part.method_22703(stack);
            RiggedMesh.emit(welsaRio$surfaceMesh, stack, null, context.buffers().getBuffer(
                            BodyPartMaterials.layer(texture, alpha)),
                    packedLight,
                    red * welsaRio$padTint * BodyPartMaterials.channel(welsaRio$appearance, 16),
                    green * welsaRio$padTint * BodyPartMaterials.channel(welsaRio$appearance, 8),
                    blue * welsaRio$padTint * BodyPartMaterials.channel(welsaRio$appearance, 0),
                    alpha, packedOverlay);
            stack.method_22909();
            // Request the native layer again so the remaining parts keep drawing into it.
            if (context.nativeLayer() != null) {
                context.buffers().getBuffer(context.nativeLayer());
            }
        }
        return true;
    }

    @Unique private boolean welsaRio$reshaped;
    @Unique private boolean welsaRio$previousHidden;

    @Override
    public boolean welsaRio$reshaped() {
        return welsaRio$reshaped;
    }

    @Shadow public boolean field_38456;

    @Override
    public void welsaRio$reshaped(boolean reshaped) {
        // The hidden flag is saved only on the false-to-true change, so repeated reshaped(true)
        // calls don't overwrite it with the forced true. Calling reshaped(false) on a part that
        // was never reshaped leaves field_38456 alone.
        if (reshaped && !this.welsaRio$reshaped) this.welsaRio$previousHidden = this.field_38456;
        if (reshaped) {
            // A reshaped part is hidden while its shape stands in for it.
            this.field_38456 = true;
        } else if (this.welsaRio$reshaped) {
            // Restore the hidden flag the part had before it was reshaped.
            this.field_38456 = this.welsaRio$previousHidden;
        }
        this.welsaRio$reshaped = reshaped;
    }

    /** Multiplier applied to this part's red, green and blue when its cuboids render. */
    @Override
    public void welsaRio$padTint(float tint) {
        this.welsaRio$padTint = tint;
    }

    @Override
    public float welsaRio$padTint() {
        return this.welsaRio$padTint;
    }

    @ModifyArgs(method = "renderCuboids",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/ModelPart$Cuboid;renderCuboid(Lnet/minecraft/client/util/math/MatrixStack$Entry;Lnet/minecraft/client/render/VertexConsumer;IIFFFF)V"))
    private void trainerPadTint(Args args) {
        // Arguments 4 to 6 of renderCuboid are the red, green and blue floats; alpha, at 7, is not
        // scaled. For example, a tint of 0.7 turns 1.0, 1.0, 1.0 into 0.7 each. A tint of exactly
        // 1.0 skips the rewrite.
        if (this.welsaRio$padTint == 1.0F) return;
        for (int i = 4; i <= 6; i++) args.set(i, ((Float) args.get(i)) * this.welsaRio$padTint);
    }

    /** A reshaped part skips its own cuboids entirely. */
    @Inject(method = "renderCuboids", at = @At("HEAD"), cancellable = true)
    private void trainerArticulatedGeometry(CallbackInfo ci) {
        // Cancelling at the head of renderCuboids also means trainerPadTint never runs for a
        // reshaped part.
        if (this.welsaRio$reshaped) {
            ci.cancel();
        }
    }
}
