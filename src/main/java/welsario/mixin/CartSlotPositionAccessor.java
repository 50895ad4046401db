/*
 * Generates setters for a slot's x and y fields so the cart screen can move slots; @Mutable allows
 * writing those final fields.
 */
package welsario.mixin;

import net.minecraft.class_1735;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Slot position writers for the cart GUI. */
@Mixin(class_1735.class)
public interface CartSlotPositionAccessor {
	@Mutable
	@Accessor("x")
	void welsaRio$cartX(int x);

	@Mutable
	@Accessor("y")
	void welsaRio$cartY(int y);
}
