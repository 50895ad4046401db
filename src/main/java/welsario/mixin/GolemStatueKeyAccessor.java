package welsario.mixin;

import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads and writes a key binding's queued press count. */
@Mixin(class_304.class)
public interface GolemStatueKeyAccessor {
    /**
     * The getter and setter share one field. Lowering it drops presses that have not been consumed
     * yet.
     */
    @Accessor("timesPressed") int welsaRio$queuedPresses();
    @Accessor("timesPressed") void welsaRio$queuedPresses(int presses);
}
