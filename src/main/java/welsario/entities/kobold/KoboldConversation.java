/*
 * Menu for talking to a Kobold, with no item slots. open() writes the Kobold's role as opening
 * data, and building the server menu marks the Kobold as engaged. Closing the menu releases it
 * once. The client builds its copy through TYPE with no speaker, holding only the role read from
 * the buffer.
 */
package welsario.entities.kobold;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import welsario.screen.DialogueScreenFactory;

/**
 * A dialogue screen with a Kobold. The Kobold is engaged while the screen is
 * open and released when it closes.
 */
public final class KoboldConversation extends class_1703 {
    /**
     * On the client the speaker is null, so method_7597 is false there and closing the menu
     * touches no Kobold.
     */
    public static final ExtendedScreenHandlerType<KoboldConversation> TYPE =
            new ExtendedScreenHandlerType<>((sync, inventory, buffer) ->
                    new KoboldConversation(sync, null, buffer.method_10818(WarrenRole.class)));

    private KoboldEntity speaker;
    public final WarrenRole role;

    private KoboldConversation(int sync, KoboldEntity speaker, WarrenRole role) {
        super(TYPE, sync);
        this.speaker = speaker;
        this.role = role;
    }

    static void open(class_3222 visitor, KoboldEntity kobold) {
        visitor.method_17355(new Factory() {
            @Override
            public class_2561 method_5476() {
                return kobold.method_5476();
            }

            @Override
            public void writeScreenOpeningData(class_3222 player, class_2540 buffer) {
                // The role written here must match the read in TYPE, which decodes the buffer as a
                // WarrenRole.
                buffer.method_10817(kobold.role());
            }

            @Override
            public class_1703 createMenu(int sync, class_1661 inventory, class_1657 player) {
                // startConversation runs once for each menu built, and the single endConversation
                // call in method_7595 pairs with it.
                kobold.startConversation(player);
                return new KoboldConversation(sync, kobold, kobold.role());
            }
        });
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Valid only while both are alive, the player passes the method_7325 check, they share a
        // world and method_5858 gives at most 64.0.
        return speaker != null && speaker.method_5805() && player.method_5805() && !player.method_7325()
                && speaker.method_37908() == player.method_37908()
                && speaker.method_5858(player) <= 64.0;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // The menu has no slots, so every slot returns class_1799.field_8037.
        return class_1799.field_8037;
    }

    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        // Clearing speaker after endConversation makes any later close call a no-op, so each menu
        // lowers the Kobold's visitor count only once.
        if (speaker != null) {
            speaker.endConversation();
            speaker = null;
        }
    }

    private interface Factory extends DialogueScreenFactory, ExtendedScreenHandlerFactory {
    }
}
