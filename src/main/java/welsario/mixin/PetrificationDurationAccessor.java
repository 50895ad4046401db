/*
 * Generates a setter for the duration field of class_1293, so other code can write it directly.
 */
package welsario.mixin;

import net.minecraft.class_1293;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1293.class)
public interface PetrificationDurationAccessor {
    @Accessor("duration")
    void welsaRio$setPetrificationDuration(int value);
}
