package welsario.mixin;

import java.util.Map;

import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the child parts of a model part.
 */
@Mixin(class_630.class)
public interface PetrificationModelChildrenAccessor {
    /**
     * An accessor returns the field itself, so edits to this map change the model part.
     */
    @Accessor("children")
    Map<String, class_630> petrificationChildren();
}
