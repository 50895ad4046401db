/*
 * Server-side menu behind the wager dialogue. It holds the table's position context and the stake
 * offered when the dialogue opened, and settles at most once, when the player presses button 0.
 * Settling closes the screen and re-runs HumanityTable.nextStake, refusing if the answer differs.
 * Otherwise it rolls a die and either adds PRIZE items to the inventory or applies the staked part
 * through KoboldMorph.edit.
 */
package welsario.blocks.warren;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3914;

import welsario.entities.kobold.KoboldMorph;
import welsario.entities.player.bodymorph.BodyMorphState;

public final class HumanityWager extends class_1703 {
    private final class_3914 table;
    private final String stake;
    /**
     * Set on the first accepted click, even one that ends up refused, so the menu never pays out
     * or applies a part twice.
     */
    private boolean settled;

    // Instance without a table context or stake.
    public HumanityWager(int id, class_1661 inventory) {
        // Given field_17304 and a null stake, any click on this instance is refused at the stake
        // check in method_7604.
        this(id, class_3914.field_17304, null);
    }

    HumanityWager(int id, class_3914 table, String stake) {
        super(HumanityTable.SCREEN, id);
        this.table = table;
        this.stake = stake;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // Stays valid while the player is alive, passes the method_7325 check, shares the table's
        // world and is accepted by method_17695; when the context holds no world, the default true
        // stands in for the world comparison.
        return player.method_5805() && !player.method_7325()
            && table.method_17396((world, pos) -> world == player.method_37908(), true)
            && method_17695(table, player, HumanityTable.BLOCK);
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        // The menu has no slots, so a quick move always yields the empty stack.
        return class_1799.field_8037;
    }

    @Override
    public boolean method_7604(class_1657 player, int button) {
        // Rejects any button other than 0, a second settle, a player that is not server-side, a
        // click on a menu other than the one the player has open, and a player no longer valid for
        // the table.
        if (button != 0 || settled
                || !(player instanceof class_3222 server) || player.field_7512 != this
                || !method_7597(player)) return false;
        // The flag is set before anything else happens, so a repeated click cannot roll twice,
        // even if the stake check below fails.
        settled = true;
        // The screen closes before the outcome is known, so the dialogue goes away whether the
        // wager pays, applies the part or is refused.
        server.method_7346();
        // The body may have changed since the offer, for example the staked part reached MAX at
        // every site or an earlier part became changeable again; in that case nothing is rolled.
        if (stake == null || !stake.equals(HumanityTable.nextStake(server))) {
            server.method_7353(class_2561.method_43471("wager.ssc-extras.changed"), false);
            return false;
        }
        // Uniform roll from 1 to 6: the draw with bound 6 gives 0 to 5, plus one.
        int result = server.method_6051().method_43048(6) + 1;
        if (result >= HumanityTable.PRIZE) {
            server.method_31548().method_7398(
                new class_1799(class_1802.field_8687, HumanityTable.PRIZE));
            server.method_7353(class_2561.method_43469("wager.ssc-extras.win", result, HumanityTable.PRIZE), false);
        } else {
            // The loss message is sent only when edit returns true; if it returns false, the
            // player is told nothing.
            if (KoboldMorph.edit(server, stake,
                    KoboldMorph.MAX)) {
                BodyMorphState body = BodyMorphState.get(server);
                // A torso loss also sets scales to MAX, and a head loss also sets eyes to MAX.
                // Other parts pass the current values back unchanged, and sync runs only when
                // koboldSurface reports a change.
                boolean changed = body.koboldSurface(
                    stake.equals("torso")
                        ? KoboldMorph.MAX
                        : body.koboldScales(),
                    stake.equals("head")
                        ? KoboldMorph.MAX
                        : body.koboldEyes());
                if (changed) body.sync(server);
                server.method_7353(class_2561.method_43469("wager.ssc-extras.loss",
                    result, HumanityTable.part(stake)), false);
            }
        }
        return true;
    }
}
