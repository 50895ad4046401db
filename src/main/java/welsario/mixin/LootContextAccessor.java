/*
 * Generates a getter, welsaRio$activeEntries, that returns the private activeEntries set of
 * class_47.
 */
package welsario.mixin;

import java.util.Set;

import net.minecraft.class_47;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_47.class)
public interface LootContextAccessor {
	@Accessor("activeEntries") Set<class_47.class_8487<?>> welsaRio$activeEntries();
}
