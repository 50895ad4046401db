/*
 * Sets up the guardian feature on the client and holds the shared client-side state it needs.
 * register() wires up chat, item colour and rendering, HUD, entity renderers, resource reload,
 * networking, tick, disconnect, entity unload and world-render hooks. The static fields hold the
 * camera mode and the threat list that those hooks share. A VISION packet fills THREATS with
 * absolute expiry times, and outline() reads them to colour entities. Each client tick runs
 * updateCamera(), which decides between detached and free look and saves and restores the
 * perspective option. look() then feeds mouse motion into yaw and pitch while free look is on.
 */
package welsario.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1297;
import net.minecraft.class_1543;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_3483;
import net.minecraft.class_3532;
import net.minecraft.class_3544;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5498;
import net.minecraft.class_5616;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_897;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import welsario.blocks.pedestal.GuardianOffering;
import welsario.entities.golem.Golem;
import welsario.entities.guardian.GuardianAnchorEntity;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianMonsterWave;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.petrification.StatueBodies;
import welsario.entities.player.PlayerControl;
import welsario.events.guardian.GuardianVillages;
import welsario.items.guardian.GuardianEquipment;
import welsario.items.guardian.GuardianSpawnEgg;
import welsario.items.statue.StatueCrates;

public final class GuardianClient {
    /**
     * Holds one threatened villager, its attacker and the world time up to which the pair is
     * highlighted.
     */
    private record Threat(UUID villager, UUID attacker, long until) {
    }

    /**
     * Touched only on the client thread. The packet's execute task replaces it, outline() reads
     * it, and disconnect clears it.
     */
    private static final List<Threat> THREATS = new ArrayList<>();
    /**
     * The player instance the camera flags belong to. When the client's player changes,
     * updateCamera restores the view before adopting the new one.
     */
    private static class_1297 owner;
    private static boolean detached;
    private static boolean freeLook;
    private static boolean independentLook;
    /**
     * The perspective saved on entering detached mode. It is written back when detachment ends or
     * in restore(), then cleared.
     */
    private static class_5498 previous;
    /**
     * Free-look angles. They are seeded from the player's rotation when free look starts and then
     * changed only by look().
     */
    public static float yaw;
    public static float pitch;

    private GuardianClient() {
    }

    public static void register() {
        EntityOutlines.register(GuardianClient::outline);
        ClientSendMessageEvents.MODIFY_CHAT.register(message -> {
            class_746 player = class_310.method_1551().field_1724;
            // Only at stage 3 is outgoing chat upper-cased, using Locale.ROOT so the result does
            // not depend on the user's locale, and passed through class_3544.method_43681.
            // Otherwise the message is sent unchanged.
            return player != null && RuneboundGuardian.stage(player) == 3
                    ? class_3544.method_43681(message.toUpperCase(Locale.ROOT)) : message;
        });
        class_5616.method_32144(GuardianOffering.TYPE, GuardianOfferingRenderer::new);
        // Cuffs and collar share one built-in item renderer. The push/pop pair leaves the caller's
        // matrix stack as it was.
        for (class_1792 bond : new class_1792[] {GuardianEquipment.CUFFS, GuardianEquipment.COLLAR}) {
            BuiltinItemRendererRegistry.INSTANCE.register(bond, (stack, mode, matrices, buffers, light, overlay) -> {
                matrices.method_22903();
                matrices.method_22904(0.5, 0.35, 0.5);
                matrices.method_22905(1.7F, 1.7F, 1.7F);
                if (stack.method_31574(GuardianEquipment.COLLAR)) {
                    GuardianAdornmentMesh.render("display/collar", matrices, buffers, light);
                } else {
                    // The two wrist meshes sit mirrored about the scaled centre. The first is at
                    // (-0.19, 0, -0.14), and adding (0.38, 0, 0.28) places the second at (0.19, 0,
                    // 0.14).
                    matrices.method_22904(-0.19, 0.0, -0.14);
                    GuardianAdornmentMesh.render("display/wrist", matrices, buffers, light);
                    matrices.method_22904(0.38, 0.0, 0.28);
                    GuardianAdornmentMesh.render("display/wrist", matrices, buffers, light);
                }
                matrices.method_22909();
            });
        }
        ColorProviderRegistry.ITEM.register((stack, tint) -> 0x35e8ee, GuardianCores.CORE);
        for (GuardianSpawnEgg egg : GuardianSpawnEgg.ALL) {
            // Each spawn egg supplies its own colour for every tint index.
            ColorProviderRegistry.ITEM.register((stack, tint) -> egg.method_8016(tint), egg);
        }
        // The Fabric HUD callback is registered only when GuardianForgeHud did not hook the Forge
        // overlay event, so the bar is drawn by just one of the two paths.
        if (!GuardianForgeHud.register()) {
            HudRenderCallback.EVENT.register((context, delta) -> {
                class_310 client = class_310.method_1551();
                // These are the same skip checks the Forge listener makes before drawing the bar.
                if (client.field_1724 == null || client.field_1690.field_1842 || client.field_1724.method_7337()
                        || client.field_1724.method_7325()) {
                    return;
                }
                energyBar(context, client.method_22683().method_4486(), client.method_22683().method_4502());
            });
        }
        EntityRendererRegistry.register(GuardianCores.SHELL, GuardianShellRenderer::new);
        EntityRendererRegistry.register(GuardianCores.ANCHOR, context ->
                new class_897<>(context) {
                    @Override
                    public class_2960 method_3931(GuardianAnchorEntity entity) {
                        return GuardianMesh.permanentTexture(false, true, false);
                    }
                });
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            public class_2960 getFabricId() {
                return RuneboundGuardian.id("guardian_meshes");
            }

            // After a resource reload, the guardian, adornment and form player model caches are
            // rebuilt in that order.
            public void method_14491(class_3300 manager) {
                GuardianMesh.reload();
                GuardianAdornmentMesh.reload();
                FormPlayerModels.reload();
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(GuardianVillages.VISION, (client, handler, buffer, sender) -> {
            // Reads an int count, then for each entry two UUIDs (villager, then attacker) and an
            // int duration. Java evaluates the constructor arguments left to right, which keeps
            // that read order. Reading happens in the receiver into a local list, and only the
            // queued task touches THREATS.
            int count = buffer.method_10816();
            List<Threat> entries = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                entries.add(new Threat(buffer.method_10790(), buffer.method_10790(), buffer.method_10816()));
            }
            client.execute(() -> {
                THREATS.clear();
                // The old list is cleared even when no world is loaded, so no stale entries
                // outlive a world change.
                if (client.field_1687 == null) {
                    return;
                }
                for (Threat threat : entries) {
                    // The relative duration becomes an absolute expiry. A duration of 40 received
                    // at world time 1000 stores 1040, and outline() still matches at time 1040
                    // because it compares with >=.
                    THREATS.add(new Threat(threat.villager, threat.attacker,
                            client.field_1687.method_8510() + threat.until));
                }
            });
        });
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            updateCamera(client);
            class_746 player = client.field_1724;
            if (player == null) {
                return;
            }
            GuardianState state = RuneboundGuardian.state(player);
            // The give-up screen needs the player alive, detached, allowed to give up and not in a
            // ritual. It opens only when no other screen is showing and closes as soon as any of
            // these conditions fails.
            boolean giveUp = player.method_5805() && state.detached && state.canGiveUp
                    && state.ritualTicks == 0;
            if (giveUp && client.field_1755 == null) {
                client.method_1507(new GuardianCoreScreen());
            } else if (!giveUp && client.field_1755 instanceof GuardianCoreScreen) {
                client.method_1507(null);
            }
            // While deactivated, the player's yaw, head yaw, pitch and field_6283 are pinned to
            // the frozen angles every tick.
            if (state.deactivated) {
                player.method_36456(state.frozenYaw);
                player.method_5847(state.frozenYaw);
                player.method_36457(state.frozenPitch);
                player.field_6283 = state.frozenYaw;
            }
            // While detached, the perspective is forced to field_26665 each tick unless the player
            // is packed in a statue crate. The previous value was already saved in updateCamera.
            if (detached && !StatueCrates.packed(player)) {
                client.field_1690.method_31043(class_5498.field_26665);
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            restore(client);
            THREATS.clear();
            owner = null;
            FormTailPhysics.clear();
        });
        // Per-player tail physics state is reset when that player entity unloads.
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof class_1657 player) {
                FormTailPhysics.reset(player);
            }
        });
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            if (context.consumers() == null) {
                return;
            }
            for (class_742 player : context.world().method_18456()) {
                GuardianState state = RuneboundGuardian.state(player);
                int ticks = state.ritualTicks;
                // Only players with ritual ticks from 2 to 560 are drawn, and those whose
                // method_5707 value to the camera position exceeds 4096 are skipped.
                if (ticks < 2 || ticks > 560
                        || player.method_5707(context.camera().method_19326()) > 4096.0) {
                    continue;
                }
                class_4587 matrices = context.matrixStack();
                // This is the vector from the camera position to the player's position at this
                // tickDelta, and both drawings below are translated by it.
                class_243 offset = player.method_30950(context.tickDelta())
                        .method_1020(context.camera().method_19326());
                if (!state.detached) {
                    matrices.method_22903();
                    matrices.method_22904(offset.field_1352, offset.field_1351, offset.field_1350);
                    class_4588 lines = context.consumers().getBuffer(class_1921.method_23594());
                    // Each side emits one line from (±0.5, 1.25) to (±0.9, -0.05). For side -1
                    // that runs from (-0.5, 1.25) to (-0.9, -0.05), with the normal pointing
                    // outward and down.
                    for (int side : new int[] {-1, 1}) {
                        Matrix4f matrix = matrices.method_23760().method_23761();
                        Matrix3f normal = matrices.method_23760().method_23762();
                        lines.method_22918(matrix, side * 0.5F, 1.25F, 0.0F)
                                .method_22915(0.3F, 0.32F, 0.34F, 1.0F)
                                .method_23763(normal, side, -1.0F, 0.0F).method_1344();
                        lines.method_22918(matrix, side * 0.9F, -0.05F, 0.0F)
                                .method_22915(0.3F, 0.32F, 0.34F, 1.0F)
                                .method_23763(normal, side, -1.0F, 0.0F).method_1344();
                    }
                    matrices.method_22909();
                }
                if (ticks >= 120 && ticks < 200) {
                    // Over ritual ticks 120 to 199, phase runs from 0 to 1 across 80 ticks. At
                    // tick 160 with delta 0, phase is 0.5, so the scale is 0.55, the mesh rises
                    // 0.6 and it moves -1.0 on z.
                    float phase = (ticks + context.tickDelta() - 120.0F) / 80.0F;
                    float scale = 1.0F - 0.9F * phase;
                    matrices.method_22903();
                    matrices.method_22904(offset.field_1352, offset.field_1351 + 1.2 * phase,
                            offset.field_1350 - 2.0F * phase);
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - player.field_6283));
                    // Negating the x and y scale flips the stage-2 mesh. The following -1.501
                    // shift is applied in that flipped, scaled space.
                    matrices.method_22905(-0.9375F * scale, -0.9375F * scale, 0.9375F * scale);
                    matrices.method_22904(0.0, -1.501, 0.0);
                    GuardianMesh.get(2).render(matrices, context.consumers(), 15728880, null,
                            true, false, 0.55F, null);
                    matrices.method_22909();
                }
            }
        });
    }

    /**
     * Puts back the saved perspective if one exists and clears every camera flag. It also runs
     * when the owning player instance changes.
     */
    private static void restore(class_310 client) {
        if (previous != null) {
            client.field_1690.method_31043(previous);
        }
        previous = null;
        independentLook = false;
        freeLook = false;
        detached = false;
    }

    private static void updateCamera(class_310 client) {
        class_746 player = client.field_1724;
        if (owner != player) {
            restore(client);
            owner = player;
        }
        if (player == null) {
            return;
        }
        GuardianState state = RuneboundGuardian.state(player);
        // Detached holds when the state is detached outside a ritual (ritualTicks at most 1) and
        // no external drake ritual camera is active, or whenever the player is packed in a statue
        // crate.
        boolean nextDetached = (state.detached && state.ritualTicks <= 1 && !DrakeCameraControl.externalRitual())
                || StatueCrates.packed(player);
        boolean nextIndependentLook = PlayerControl.independentLook(player);
        // Free look needs no external ritual and ritualTicks at most 1. It also needs one of
        // these: detached, independent look while the perspective is not field_26664, deactivated,
        // or statue-locked.
        boolean nextFreeLook = !DrakeCameraControl.externalRitual() && state.ritualTicks <= 1
                && (nextDetached || (nextIndependentLook
                && client.field_1690.method_31044() != class_5498.field_26664)
                || state.deactivated || StatueBodies.locked(player));
        // When independent look and free look end on the same update, the free-look angles are
        // copied into the player's rotation and into field_5982 and field_6004, so the view stays
        // where the user left it.
        if (independentLook && !nextIndependentLook && !nextFreeLook && freeLook) {
            player.method_36456(yaw);
            player.field_5982 = yaw;
            player.method_36457(pitch);
            player.field_6004 = pitch;
        }
        // Seeding only on the rising edge lets look() keep adding to the angles instead of
        // resetting them every tick.
        if (nextFreeLook && !freeLook) {
            yaw = player.method_36454();
            pitch = player.method_36455();
        }
        // The perspective is saved only on entering detached mode, so the value the tick handler
        // forces is never saved over the user's own.
        if (nextDetached && !detached) {
            previous = client.field_1690.method_31044();
        }
        if (!nextDetached && detached) {
            if (previous != null) {
                client.field_1690.method_31043(previous);
            }
            previous = null;
        }
        // The flags are committed only after every transition above has compared the old values
        // with the new ones.
        detached = nextDetached;
        freeLook = nextFreeLook;
        independentLook = nextIndependentLook;
    }

    public static boolean camera() {
        // Recomputes the camera state first, so callers outside the tick see up-to-date values.
        updateCamera(class_310.method_1551());
        return freeLook;
    }

    public static boolean detachedCamera() {
        return detached;
    }

    /**
     * Returns whether the mouse motion was consumed. It returns false for any entity other than
     * the local player. With free look off it returns independentLook and leaves the angles alone.
     * Otherwise each unit of motion adds 0.15 degrees and pitch is clamped to ±90, so dy of 100 at
     * pitch 80 gives 95, clamped to 90.
     */
    public static boolean look(class_1297 entity, double dx, double dy) {
        if (entity != class_310.method_1551().field_1724) {
            return false;
        }
        if (!camera()) {
            return independentLook;
        }
        yaw = (float) (yaw + dx * 0.15F);
        pitch = class_3532.method_15363(pitch + (float) dy * 0.15F, -90.0F, 90.0F);
        return true;
    }

    /**
     * Returns an outline colour, or -1 for none. Outlines need stage 2 or higher, vision on and
     * the entity in the client's world.
     */
    public static int outline(class_1297 entity) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null || entity.method_37908() != client.field_1687
                || RuneboundGuardian.stage(player) < 2
                || !RuneboundGuardian.state(player).vision) {
            return -1;
        }
        long now = client.field_1687.method_8510();
        // Unexpired threats are checked in list order and the first match wins. A listed villager
        // gets 0xffd940, and at stage 3 only, its attacker gets 0xff3434.
        for (Threat threat : THREATS) {
            if (threat.until >= now) {
                if (threat.villager.equals(entity.method_5667())) {
                    return 0xffd940;
                }
                if (RuneboundGuardian.stage(player) == 3
                        && threat.attacker.equals(entity.method_5667())) {
                    return 0xff3434;
                }
            }
        }
        // At stage 3, entities tagged class_3483.field_19168, any class_1543, and wave members
        // with a nonzero raid id are marked 0xff3434. Any other class_1646 falls through to
        // 0x35edee.
        if (RuneboundGuardian.stage(player) == 3
                && (entity.method_5864().method_20210(class_3483.field_19168)
                || entity instanceof class_1543
                || entity instanceof GuardianMonsterWave.Member member
                && member.guardianRaidId() != 0)) {
            return 0xff3434;
        }
        return entity instanceof class_1646 ? 0x35edee : -1;
    }

    public static boolean energy() {
        class_746 player = class_310.method_1551().field_1724;
        // The bar applies only to players using Golem energy who are not detached.
        return player != null && Golem.usesEnergy(player) && !RuneboundGuardian.state(player).detached;
    }

    public static void energyBar(class_332 context, int width, int height) {
        if (!energy()) {
            return;
        }
        GuardianState state = RuneboundGuardian.state(class_310.method_1551().field_1724);
        // The bar's outer border spans 81 by 9 pixels, starting 10 right of the screen centre and
        // 38 above the bottom.
        int x = width / 2 + 10;
        int y = height - 38;
        // The fill covers up to 78 pixels. An energy fraction of 0.5 gives 39 and 0.3 gives
        // Math.round(23.4) = 23. The top row is then over-drawn in a lighter colour.
        int fill = (int) Math.round(78.0 * state.energyFraction());
        context.method_25294(x - 1, y - 1, x + 80, y + 8, 0xff374852);
        context.method_25294(x, y, x + 79, y + 7, 0xff081b22);
        if (fill > 0) {
            context.method_25294(x + 1, y + 1, x + 1 + fill, y + 6,
                    state.overdrive ? 0xff72ffff : 0xff10bfcc);
            context.method_25294(x + 1, y + 1, x + 1 + fill, y + 2, 0xffbcffff);
        }
        // Nine divider marks are drawn at 8-pixel steps, from x + 8 to x + 72.
        for (int i = 1; i < 10; i++) {
            context.method_25294(x + i * 8, y + 1, x + i * 8 + 1, y + 6, 0x80334950);
        }
    }
}
