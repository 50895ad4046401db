/*
 * Exposes the server world's private spawners list so other code can reach the special spawners it
 * holds.
 */
package welsario.mixin;

import java.util.List;

import net.minecraft.class_3218;
import net.minecraft.class_5304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_3218.class)
public interface GuardianSpawnerAccessor {

    @Accessor("spawners")
    List<class_5304> welsaRio$spawners();
}
