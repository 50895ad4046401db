/*
 * Exposes the private type field of the raid's nested Member type, so the difficulty can size
 * waves per entity type.
 */
package welsario.mixin;

import net.minecraft.class_1299;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.village.raid.Raid$Member")
public interface GuardianRaidMemberAccessor {

    @Accessor("type")
    class_1299<?> guardianEntityType();
}
