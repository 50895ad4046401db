package welsario.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read access to the horizontal and vertical tail drag amounts SSC keeps
 * per player.
 */
@Mixin(targets = "net.onixary.shapeShifterCurseFabric.render.form_render.DefaultModelAnimationSystem$tailData", remap = false)
public interface FormTailDataAccessor {
    /**
     * Remapping is off, so these field names must match SSC's exactly.
     */
    @Accessor("currentTailDragAmount")
    float welsaRio$horizontalDrag();

    @Accessor("tailDragAmountVertical")
    float welsaRio$verticalDrag();
}
