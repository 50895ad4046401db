/*
 * Supplies stone-looking variants of entity textures, as well as the stone sprites for the
 * petrification fluid. texture() caches a generated texture for each original texture id. Each one
 * keeps the original's alpha and takes its color from the vanilla stone image tiled across it.
 * When no image can be read, the id maps to the fixed STONE texture instead. The cache and the
 * generated textures are released on disconnect and on each client resource reload.
 */
package welsario.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderHandlerRegistry;
import net.fabricmc.fabric.api.client.render.fluid.v1.SimpleFluidRenderHandler;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import welsario.entities.petrification.Petrification;

public final class PetrificationClient {
    public static final class_2960 STONE = Petrification.id("textures/misc/petrified.png");
    public static final class_2960 TRANSPARENT = Petrification.id("textures/misc/transparent.png");
    private static final Map<class_2960, class_2960> TEXTURES = new HashMap<>();

    private PetrificationClient() {
    }

    public static void register() {
        PetrificationMiningClient.register();
        class_2960 stone = new class_2960("minecraft", "block/stone");
        FluidRenderHandlerRegistry.INSTANCE.register(Petrification.STILL, Petrification.FLOWING, new SimpleFluidRenderHandler(stone, stone));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> clear());
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return Petrification.id("petrified_textures");
            }

            @Override
            public void method_14491(class_3300 manager) {
                clear();
            }
        });
    }

    private static void clear() {
        class_1060 textures = class_310.method_1551().method_1531();
        // STONE fallbacks are left out because they are not generated textures and must not be
        // destroyed.
        TEXTURES.values().stream().filter(id -> !id.equals(STONE)).distinct().forEach(textures::method_4615);
        TEXTURES.clear();
    }

    public static class_2960 texture(class_2960 original) {
        // Results, including STONE fallbacks, stay cached until clear(), so a missing or
        // unreadable image is not retried on every call.
        return TEXTURES.computeIfAbsent(original, PetrificationClient::tileStone);
    }

    private static class_2960 tileStone(class_2960 original) {
        class_310 client = class_310.method_1551();
        // A texture already held by the texture manager as a class_1043 with an image is read
        // directly, instead of loading the resource with the same id.
        if (client.method_1531().method_34590(original, null) instanceof class_1043 dynamic && dynamic.method_4525() != null) {
            try {
                return tileStone(dynamic.method_4525());
            } catch (IOException ignored) {
                return STONE;
            }
        }
        Optional<class_3298> resource = client.method_1478().method_14486(original);
        if (resource.isEmpty()) {
            return STONE;
        }
        try (InputStream input = resource.get().method_14482();
             class_1011 mask = class_1011.method_4309(input)) {
            return tileStone(mask);
        } catch (IOException ignored) {
            return STONE;
        }
    }

    private static class_2960 tileStone(class_1011 mask) throws IOException {
        class_310 client = class_310.method_1551();
        try (InputStream stoneInput = client.method_1478().getResourceOrThrow(new class_2960("minecraft", "textures/block/stone.png")).method_14482();
             class_1011 stone = class_1011.method_4309(stoneInput)) {
            class_1011 image = new class_1011(mask.method_4307(), mask.method_4323(), false);
            for (int y = 0; y < image.method_4323(); y++) {
                for (int x = 0; x < image.method_4307(); x++) {
                    // Each pixel takes the mask's alpha byte and the color bytes of the stone
                    // pixel at x and y modulo the stone image's size: with a 16 by 16 stone image,
                    // mask pixel (20, 37) gets stone pixel (4, 5).
                    image.method_4305(x, y, (mask.method_4315(x, y) & 0xFF000000)
                            | (stone.method_4315(x % stone.method_4307(), y % stone.method_4323()) & 0x00FFFFFF));
                }
            }
            // Each call registers a new dynamic texture under an id built from this prefix, and
            // clear() later destroys it.
            return client.method_1531().method_4617("ssc_extras_petrification", new class_1043(image));
        }
    }
}
