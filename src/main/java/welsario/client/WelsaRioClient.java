/*
 * Sets up the client side once at start-up. It calls each client helper's register method, then
 * attaches feature renderers to class_1007 renderers, adds two layers to each SSC form renderer as
 * it appears, and registers entity renderers and screens. One HUD callback draws three overlays.
 * The server-to-client packet receivers pass their values to the client thread. The disconnect
 * hook resets the same gauge and intelligence objects that the HUD callback draws, so state
 * learned on one connection does not carry into the next.
 */
package welsario.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_3929;
import net.minecraft.class_5617;
import net.minecraft.class_742;
import net.minecraft.class_897;
import net.minecraft.class_934;
import net.minecraft.class_953;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderUtils;
import net.onixary.shapeShifterCurseFabric.render.form_render.FormRenderer;

import welsario.blocks.effigy.FeralEffigy;
import welsario.blocks.trainer.PackagedDrakeTrainingSet;
import welsario.blocks.trashcan.Trashcan;
import welsario.blocks.warren.HumanityTable;
import welsario.client.bodymorph.BodyMorphFeatureRenderer;
import welsario.client.bodymorph.BodyPartFormLayer;
import welsario.config.WelsaRioGameRules;
import welsario.entities.cart.CartKind;
import welsario.entities.cart.Carts;
import welsario.entities.drakes.MountMerchants;
import welsario.entities.kobold.KoboldConversation;
import welsario.entities.kobold.KoboldEntity;
import welsario.entities.player.MentalRequirements;
import welsario.entities.player.PlayerAspects;
import welsario.entities.player.TrackedComponentSync;
import welsario.entities.trainer.EnchantedTrainingSet;
import welsario.events.farm.FarmMarket;
import welsario.structures.drakes.DrakeStable;
import welsario.structures.farm.DrakeFarms;

/** The client start: the client parts' registrations, and the renderers, screens, HUD and packet ends nothing else joins. */
public final class WelsaRioClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Each helper installs its own hooks. These calls run once, before any of the hooks set up
        // below.
        GuardianClient.register();
        PetrificationClient.register();
        FarmClient.register();
        MorphableClient.register();
        GolemStatueControls.register();
        BodyMorphScreen.register();
        DrakeLeashRenderer.register();
        AccessoriesClientIntegration.register();
        ControlledMovement.register();
        DrakeCameraControl.register();

        // Fabric calls this for each living entity renderer it builds. Only renderers that are
        // class_1007 get the nine feature renderers, each built around that renderer and handed to
        // the helper in the order written here.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            if (renderer instanceof class_1007 player) {
                helper.register(new CollarFeatureRenderer(player));
                helper.register(new CuffsFeatureRenderer(player));
                helper.register(new HypnoGogglesFeatureRenderer(player));
                helper.register(new DrakeShoesFeatureRenderer(player));
                helper.register(new GuardianFeatureRenderer(player));
                helper.register(new DrakeGearFeatureRenderer(player));
                helper.register(new TrainerFeatureRenderer(player));
                helper.register(new FarmFittingRenderer(player));
                helper.register(new BodyMorphFeatureRenderer(player));
            }
        });
        // SSC makes its form renderers as forms are drawn: each gets the pad layers the first tick it shows up.
        Set<FormRenderer> layered = Collections.newSetFromMap(new WeakHashMap<>());
        // The set holds form renderers weakly, so it does not keep alive a renderer SSC drops. Its
        // add returns false for a renderer already seen, which keeps the two layers from being
        // added to the same form twice on later ticks.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The tick hook also fires while field_1687 is null; it returns then, before the
            // player scan.
            if (client.field_1687 == null) return;
            for (class_742 player : client.field_1687.method_18456()) {
                for (FormRenderer form : FormRenderUtils.getPlayerAllFormRenderer(player)) {
                    if (layered.add(form)) {
                        form.addRenderLayer(new TrainerFormLayer(form));
                        form.addRenderLayer(new BodyPartFormLayer(form));
                    }
                }
            }
        });

        // Both training set entity types share one renderer class. PROJECTILE and VISITOR use
        // class_953 and class_934 directly, with no renderer of this mod.
        EntityRendererRegistry.register(EnchantedTrainingSet.TYPE, EnchantedTrainingSetRenderer::new);
        EntityRendererRegistry.register(EnchantedTrainingSet.DRAKE_TYPE, EnchantedTrainingSetRenderer::new);
        EntityRendererRegistry.register(PackagedDrakeTrainingSet.PROJECTILE, class_953::new);
        EntityRendererRegistry.register(KoboldEntity.TYPE, KoboldRenderer::new);
        EntityRendererRegistry.register(DrakeFarms.WORKER, DrakeWorkerRenderer::new);
        EntityRendererRegistry.register(MountMerchants.MERCHANT, MountMerchantRenderer::new);
        EntityRendererRegistry.register(DrakeStable.VISITOR, class_934::new);
        // The stable drake and every cart kind use plain, so they draw a fixed texture. A cart's
        // path comes from kind.model: a kind whose model is "box" reads
        // textures/entity/cart/box.png through Carts.id.
        EntityRendererRegistry.register(DrakeStable.DRAKE, plain(new class_2960("ssc-extras", "textures/entity/stable_drake.png")));
        for (CartKind kind : CartKind.values()) {
            EntityRendererRegistry.register(Carts.TYPES.get(kind), plain(Carts.id("textures/entity/cart/" + kind.model + ".png")));
        }

        // Each screen handler type is paired with the constructor of the screen that opens for it.
        class_3929.method_17542(Trashcan.SCREEN, TrashcanScreen::new);
        class_3929.method_17542(HumanityTable.SCREEN, HumanityWagerScreen::new);
        class_3929.method_17542(FarmMarket.SCREEN, FarmMerchantScreen::new);
        class_3929.method_17542(Carts.SCREEN, CartScreen::new);
        class_3929.method_17542(KoboldConversation.TYPE, KoboldConversationScreen::new);
        class_3929.method_17542(FeralEffigy.SCREEN, EffigyScreen::new);

        // Both objects are made once here and captured by the HUD callback and the disconnect
        // hook, so a reset clears exactly the state being drawn.
        BodyGaugeList gauges = new BodyGaugeList();
        IntelligenceBarRenderer intelligence = new IntelligenceBarRenderer();
        // Drawn in this order, so the intelligence bar and then the gauge list paint over the
        // vision overlay.
        HudRenderCallback.EVENT.register((context, delta) -> {
            RestrictedVision.renderOverlay(context);
            intelligence.render(context, delta);
            gauges.render(context, delta);
        });

        // Each receiver reads its whole payload on the networking thread and passes only the read
        // values to client.execute. The setters therefore run on the client thread, and the buffer
        // is not needed after the handler returns. The string read here is given 262144 as its
        // limit.
        ClientPlayNetworking.registerGlobalReceiver(PlayerAspects.RULES_PACKET, (client, handler, buffer, sender) -> {
            String rules = buffer.method_10800(262144);
            client.execute(() -> MentalRequirements.receive(rules));
        });
        // The two booleans are read craft first, then use, so the sender must write them in that
        // order.
        ClientPlayNetworking.registerGlobalReceiver(WelsaRioGameRules.CONDITIONER_RULES_SYNC, (client, handler, buffer, sender) -> {
            boolean craft = buffer.readBoolean(), use = buffer.readBoolean();
            client.execute(() -> WelsaRioGameRules.setClientConditionerRules(craft, use));
        });
        ClientPlayNetworking.registerGlobalReceiver(WelsaRioGameRules.INT_SYSTEM_SYNC, (client, handler, buffer, sender) -> {
            boolean enabled = buffer.readBoolean();
            client.execute(() -> WelsaRioGameRules.setClientIntSystem(enabled));
        });
        ClientPlayNetworking.registerGlobalReceiver(WelsaRioGameRules.ANATOMY_GROWTH_SYNC, (client, handler, buffer, sender) -> {
            // Claw names are read before pad names. Each set is collected into a HashSet, so
            // repeated names collapse into one.
            Set<String> claws = buffer.method_34068(HashSet::new, line -> line.method_19772());
            Set<String> pads = buffer.method_34068(HashSet::new, line -> line.method_19772());
            client.execute(() -> WelsaRioGameRules.setClientGrowthWhitelists(claws, pads));
        });
        ClientPlayNetworking.registerGlobalReceiver(WelsaRioGameRules.PERMANENT_PROGRESSION_SYNC, (client, handler, buffer, sender) -> {
            boolean unlocked = buffer.readBoolean();
            // The unlocked flag comes before the exception list, whose entries are read as
            // class_2960 values.
            Set<class_2960> exceptions = buffer.method_34068(HashSet::new, line -> line.method_10810());
            client.execute(() -> WelsaRioGameRules.setClientPermanentProgression(unlocked, exceptions));
        });
        ClientPlayNetworking.registerGlobalReceiver(WelsaRioGameRules.TRANSFORMATION_BLACKOUT_SYNC, (client, handler, buffer, sender) -> {
            boolean removed = buffer.readBoolean();
            client.execute(() -> WelsaRioGameRules.setClientBlackoutRemoved(removed));
        });
        // A living entity that reaches the client asks the server for its tracked components.
        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Only class_1309 entities ask. The canSend check keeps the request from going to a
            // server that has not registered the REQUEST channel. The payload is the entity's
            // method_5628 number, written with method_10804.
            if (entity instanceof class_1309 && ClientPlayNetworking.canSend(TrackedComponentSync.REQUEST)) {
                ClientPlayNetworking.send(TrackedComponentSync.REQUEST, PacketByteBufs.create().method_10804(entity.method_5628()));
            }
        });
        // Clears the requirement rules received through RULES_PACKET and both HUD objects, so a
        // new connection starts empty until the server sends again.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            MentalRequirements.resetClient();
            gauges.reset();
            intelligence.reset();
        });
    }

    // The renderer of an entity whose base has no model of its own: its texture and name tag only
    private static <T extends class_1297> class_5617<T> plain(class_2960 texture) {
        // Each call with a context builds an anonymous class_897 whose method_3931 returns the
        // same captured texture for every entity.
        return context -> new class_897<>(context) {
            @Override
            public class_2960 method_3931(T entity) {
                return texture;
            }
        };
    }
}
