package welsario.mixin;

import net.minecraft.class_1703;
import net.minecraft.class_3917;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the handler type field directly, as it may be null.
 */
@Mixin(class_1703.class)
public interface MentalScreenHandlerAccessor {
	/**
	 * Returns the raw field; callers must handle null.
	 */
	@Accessor("type") class_3917<?> welsaRio$nullableType();
}
