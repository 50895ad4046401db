/*
 * Exposes class_3215's getChunkFuture so other code can ask for a chunk at a chosen generation
 * status. The result is a future holding either the chunk or a class_3193.class_3724 value.
 * Callers cast a class_3215 instance to this interface.
 */
package welsario.mixin;

import com.mojang.datafixers.util.Either;

import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_3193;
import net.minecraft.class_3215;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_3215.class)
public interface FarmChunkFutureAccessor {
    /**
     * Requests a chunk at the given status through the chunk manager.
     */
    @Invoker("getChunkFuture")
    CompletableFuture<Either<class_2791, class_3193.class_3724>> welsaRio$requestChunk(
            int chunkX, int chunkZ, class_2806 status, boolean requireChunkExistence);
}
