/*
 * Offers a next-day skip and a leave action to a player resting on a pedestal, and adds the same
 * skip button to the vanilla class_423 screen. A client tick handler opens this screen once per
 * player object while skipping is available. It swaps the screen for class_423 when the player's
 * method_6113 turns true, and closes it when skipping stops being available. Both screens use
 * available() to gate the button and the NEXT_DAY packet.
 */
package welsario.client;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_423;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_746;

import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.golem.GolemStatues;
import welsario.entities.guardian.GuardianSleep;
import welsario.entities.player.Announce;

final class PedestalRestScreen extends class_437 {
    private static final class_2561 LEAVE = Announce.readable(class_2561.method_43471("gui.ssc-extras.pedestal.leave"));
    /**
     * Player object the screen was last opened for or handed to class_423 for; it is reset to null
     * whenever skipping is unavailable, which lets the screen open again later.
     */
    private static class_746 shownFor;

    private final class_304 statueKey;
    /**
     * Keys from the two leave bindings that were already down when the screen opened; a press of
     * such a key is swallowed until that key is released.
     */
    private final Set<class_3675.class_306> heldOnEntry = new HashSet<>();

    private PedestalRestScreen(class_304 statueKey) {
        super(LEAVE);
        this.statueKey = statueKey;
    }

    static void register(class_304 statueKey) {
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            if (!(screen instanceof class_423)) {
                return;
            }
            List<class_339> buttons = Screens.getButtons(screen);
            // The vanilla leave button is found by its translation key; if no button carries that
            // key, nothing is added.
            class_339 leave = buttons.stream()
                    .filter(w -> w.method_25369().method_10851() instanceof class_2588 t && t.method_11022().equals("multiplayer.stopSleeping"))
                    .findFirst().orElse(null);
            if (leave == null) {
                return;
            }
            class_4185 skip = nextDayButton(client, leave);
            buttons.add(skip);
            updateSleepButton(client, skip);
            ScreenEvents.afterTick(screen).register(s -> updateSleepButton(client, skip));
            ScreenEvents.afterRender(screen).register((s, context, mouseX, mouseY, delta) -> {
                if (!client.method_33884().method_33886(client.method_1542())) {
                    skip.method_25394(context, mouseX, mouseY, delta);
                }
            });
        });
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) client -> {
            if (!available(client)) {
                shownFor = null;
                if (client.field_1755 instanceof PedestalRestScreen) {
                    client.method_1507(null);
                }
            } else if (client.field_1724.method_6113()) {
                shownFor = client.field_1724;
                if (client.field_1755 instanceof PedestalRestScreen) {
                    client.method_1507(new class_423());
                }
            } else if (client.field_1755 == null && shownFor != client.field_1724) {
                shownFor = client.field_1724;
                client.method_1507(new PedestalRestScreen(statueKey));
            }
        });
    }

    /**
     * Skipping needs a player that may skip the day, a connection, and a server that accepts
     * NEXT_DAY. It also needs either a post-raid rest or a player list with exactly one entry.
     */
    private static boolean available(class_310 client) {
        return client.field_1724 != null && GuardianSleep.canSkipDay(client.field_1724)
                && client.method_1562() != null
                && (GuardianSleep.postRaidRest(client.field_1724) || client.method_1562().method_2880().size() == 1)
                && ClientPlayNetworking.canSend(GolemStatues.NEXT_DAY);
    }

    private static void updateSleepButton(class_310 client, class_4185 skip) {
        skip.field_22764 = available(client);
        // Only during a post-raid rest is the button re-enabled each tick, and it is disabled once
        // the night vote is confirmed; otherwise a button disabled by a click stays disabled.
        if (skip.field_22764 && GuardianSleep.postRaidRest(client.field_1724)) {
            skip.field_22763 = !GuardianSleep.confirmedNightVote(client.field_1724);
        }
    }

    private static class_4185 nextDayButton(class_310 client, class_339 leave) {
        class_5250 label = Announce.readable(class_2561.method_43471("gui.ssc-extras.pedestal.next_day"));
        // The button sits directly above the given leave button, with the same x and width and a
        // 4-pixel gap: a 20-tall leave button at y 200 puts it at y 176. A click disables it so
        // that it cannot send a second request.
        return class_4185.method_46430(label, button -> {
            if (!available(client)) {
                return;
            }
            class_2540 packet = PacketByteBufs.create();
            // The packet carries the current day index, which is the time divided by 24000 and
            // rounded down: a time of 50000 gives day 2.
            packet.writeLong(Math.floorDiv(client.field_1687.method_8532(), 24000));
            ClientPlayNetworking.send(GolemStatues.NEXT_DAY, packet);
            button.field_22763 = false;
            if (client.field_1755 instanceof PedestalRestScreen) {
                client.method_1507(null);
            }
        }).method_46434(leave.method_46426(), leave.method_46427() - leave.method_25364() - 4, leave.method_25368(), leave.method_25364()).method_46431();
    }

    @Override
    protected void method_25426() {
        // Keyboard bindings that are down right now are recorded, so a key already held when the
        // screen opens does not count as a leave press.
        for (class_304 binding : new class_304[]{ statueKey, field_22787.field_1690.field_1832 }) {
            class_3675.class_306 key = KeyBindingHelper.getBoundKeyOf(binding);
            if (key.method_1442() == class_3675.class_307.field_1668 && key.method_1444() >= 0
                    && class_3675.method_15987(field_22787.method_22683().method_4490(), key.method_1444())) {
                heldOnEntry.add(key);
            }
        }
        class_4185 leave = class_4185.method_46430(LEAVE, button -> leavePedestal())
                .method_46434(field_22789 / 2 - 100, field_22790 - 40, 200, 20).method_46431();
        method_37063(nextDayButton(field_22787, leave));
        method_37063(leave);
    }

    private void leavePedestal() {
        DrakeGolemBody body = field_22787.field_1724 == null ? null : DrakeGolemBody.get(field_22787.field_1724);
        // A TOGGLE packet is sent only when the player's golem body is resting and the server
        // accepts the channel; the screen closes in either case.
        if (body != null && body.resting() && ClientPlayNetworking.canSend(GolemStatues.TOGGLE)) {
            ClientPlayNetworking.send(GolemStatues.TOGGLE, PacketByteBufs.create());
        }
        method_25419();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25404(int key, int scan, int modifiers) {
        if (statueKey.method_1417(key, scan) || field_22787.field_1690.field_1832.method_1417(key, scan)) {
            // Either leave binding is consumed here even when it was held on entry, so it never
            // reaches the default key handling.
            if (!heldOnEntry.contains(class_3675.method_15985(key, scan))) {
                leavePedestal();
            }
            return true;
        }
        return super.method_25404(key, scan, modifiers);
    }

    @Override
    public boolean method_16803(int key, int scan, int modifiers) {
        heldOnEntry.remove(class_3675.method_15985(key, scan));
        return super.method_16803(key, scan, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets get the click first; only an unhandled click is checked against mouse-bound
        // leave bindings.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }
        if (statueKey.method_1433(button) || field_22787.field_1690.field_1832.method_1433(button)) {
            leavePedestal();
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Dragging with button 0, while the screen's method_25397 is false, turns the player's
        // view by the drag deltas through method_5872.
        if (button == 0 && !this.method_25397() && field_22787.field_1724 != null) {
            field_22787.field_1724.method_5872(deltaX, deltaY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }
}
