/*
 * Operator item that opens a body morph menu for the holder or for another player, then changes
 * that player's morph through network requests. Using the scroll, or using it on a player, calls
 * open, which either replies with code 1 or shows a denial. Each later REQUEST packet is checked
 * again with canTarget on the server thread before BodyMorphEditor.apply runs. Every request of
 * valid length gets exactly one reply carrying the target id and a status byte.
 */
package welsario.items.morph;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1814;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import welsario.entities.player.bodymorph.BodyMorphEditor;
import welsario.entities.player.bodymorph.BodyParts;

/**
 * Opens the body morph menu for a permitted holder and forwards the menu's edit
 * requests to the {@link BodyMorphEditor}.
 */
public final class BodyMorphScroll extends class_1792 {
    public static final class_2960 ID = BodyParts.id("body_morphing_scroll");
    public static final class_2960 REQUEST = BodyParts.id("body_morph_edit");
    public static final class_2960 REPLY = BodyParts.id("body_morph_menu");
    public static final BodyMorphScroll ITEM = new BodyMorphScroll();
    /**
     * With a delta of 0, this part value only confirms that the target is still editable and
     * changes nothing; it is the largest value readUnsignedByte can yield.
     */
    public static final int SELECT = 255;

    private BodyMorphScroll() {
        super(new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8904));
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_41178, ID, ITEM);
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41063).register(entries -> entries.method_45421(ITEM));
        ServerPlayNetworking.registerGlobalReceiver(REQUEST, (server, player, handler, buf, response) -> {
            // UUID (16 bytes) + part (1 byte) + delta (4 bytes)
            if (buf.readableBytes() != 21) return;
            // Reached only when the payload is exactly 21 bytes; shorter or longer packets are
            // ignored without a reply.
            UUID targetId = buf.method_10790();
            int part = buf.readUnsignedByte();
            int delta = buf.readInt();
            // The receiver runs off the server thread, so the player lookup and the edit are
            // handed to server.execute. The subject may have logged out by then, giving null,
            // which canTarget rejects with code 0.
            server.execute(() -> {
                class_3222 subject = server.method_3760().method_14602(targetId);
                if (!canTarget(player, subject)) {
                    reply(player, targetId, 0);
                } else if (part == SELECT && delta == 0) {
                    reply(player, targetId, 1);
                } else {
                    // Code 2 when the editor reports the change applied, 3 when it refuses it.
                    reply(player, targetId, BodyMorphEditor.apply(player, subject, part, delta) ? 2 : 3);
                }
            });
        });
    }

    /** Requires permission level 2, being alive and holding the scroll in either hand. */
    public static boolean allowed(class_3222 player) {
        return player.method_5687(2)
                && player.method_5805()
                && (player.method_6047().method_31574(ITEM) || player.method_6079().method_31574(ITEM));
    }

    /**
     * The subject must be alive, in the editor's world and within 128 blocks; the check compares
     * squared distances, so the limit is 128D * 128D = 16384.
     */
    public static boolean canTarget(class_3222 editor, class_3222 subject) {
        return allowed(editor) && subject != null && subject.method_5805()
                && subject.method_37908() == editor.method_37908()
                && editor.method_5858(subject) <= 128D * 128D;
    }

    private static void reply(class_3222 player, UUID target, int code) {
        var data = PacketByteBufs.create();
        data.method_10797(target);
        data.writeByte(code);
        ServerPlayNetworking.send(player, REPLY, data);
    }

    private static void open(class_3222 editor, class_3222 subject) {
        // Code 1 tells the editor the menu may open for this subject's UUID; otherwise a
        // translated denial goes to the editor alone.
        if (canTarget(editor, subject)) reply(editor, subject.method_5667(), 1);
        else editor.method_7353(class_2561.method_43471("gui.ssc-extras.morph.denied"), true);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (user instanceof class_3222 player) open(player, player);
        return class_1271.method_29237(user.method_5998(hand), world.field_9236);
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user,
                                     class_1309 entity, class_1268 hand) {
        // Non-player entities pass, leaving other interactions free. For players, only the server
        // side opens the menu, and the result reports success by side.
        if (!(entity instanceof class_1657)) return class_1269.field_5811;
        if (user instanceof class_3222 editor && entity instanceof class_3222 subject) {
            open(editor, subject);
        }
        return class_1269.method_29236(user.method_37908().field_9236);
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip,
                              class_1836 context) {
        tooltip.add(class_2561.method_43471("tooltip.ssc-extras.body_morphing_scroll")
                .method_27692(class_124.field_1080));
    }
}
