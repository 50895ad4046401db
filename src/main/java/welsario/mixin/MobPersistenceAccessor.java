/*
 * Generates a setter, welsaRio$persistent, that writes the private persistent flag of class_1308
 * directly.
 */
package welsario.mixin;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1308.class)
public interface MobPersistenceAccessor {
	@Accessor("persistent") void welsaRio$persistent(boolean persistent);
}
