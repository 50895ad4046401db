/*
 * Registers a block whose use handler offers a server player a wager. The stake is the first
 * kobold part, in a fixed order, that their body can still change and still fit. The handler then
 * opens a dialogue screen whose menu carries that stake. nextStake is the shared rule: the table
 * calls it to pick the offer, and HumanityWager calls it again when the roll is taken, so a stake
 * that no longer matches is refused. register must run before any menu is built, because the menu
 * constructor reads SCREEN and the validity check reads BLOCK.
 */
package welsario.blocks.warren;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3914;
import net.minecraft.class_3917;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5250;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

import welsario.entities.kobold.KoboldMorph;
import welsario.entities.kobold.KoboldParts;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.entities.player.bodymorph.BodyParts;
import welsario.entities.player.bodymorph.BodyMorphs;
import welsario.screen.DialogueScreenFactory;

/**
 * Wager table: the player stakes the next kobold part their body can still take
 * on a six-sided roll. A roll of four or more pays out; anything lower applies
 * the staked part.
 */
public final class HumanityTable extends class_2248 {
    public static HumanityTable BLOCK;
    public static class_3917<HumanityWager> SCREEN;
    /**
     * Serves as both the lowest winning roll and the count of prize items paid out; on a six-sided
     * roll, results 4, 5 and 6 win, so three of the six outcomes pay.
     */
    static final int PRIZE = 4;
    /**
     * Order sets priority: nextStake offers the earliest entry that can still change, so nails are
     * staked before pads and head comes last.
     */
    private static final List<String> STAKES = List.of(
        "nails", "pads", "tail", "feet", "legs", "hands", "arms", "neck", "torso", "head");

    private HumanityTable() { super(class_4970.class_2251.method_9630(class_2246.field_10075)); }

    public static void register() {
        BLOCK = class_2378.method_10230(class_7923.field_41175, BodyParts.id("humanity_table"), new HumanityTable());
        class_2378.method_10230(class_7923.field_41178, BodyParts.id("humanity_table"), new class_1747(BLOCK, new class_1792.class_1793()));
        // The menu type's factory is the two-argument constructor, which builds a menu with no
        // table context and no stake.
        SCREEN = class_2378.method_10230(class_7923.field_41187, BodyParts.id("humanity_wager"),
            new class_3917<>(HumanityWager::new, class_7701.field_40182));
    }

    /**
     * Returns null when the player is not supported or when no part qualifies. A part qualifies
     * when at least one of its target sites is below KoboldMorph.MAX units and BodyMorphs.canFit
     * accepts the whole target map; for example, if every nails site is already at MAX, the loop
     * moves on to pads.
     */
    static String nextStake(class_3222 player) {
        if (!KoboldMorph.supported(player)) return null;
        BodyMorphState state = BodyMorphState.get(player);
        for (String part : STAKES) {
            Map<class_2960, class_2960> targets = KoboldParts.targets(part);
            boolean mutable = targets.keySet().stream()
                .anyMatch(site -> KoboldMorph.units(state, site) < KoboldMorph.MAX);
            if (mutable && BodyMorphs.canFit(player, targets)) return part;
        }
        return null;
    }

    /**
     * Builds the translation key for a part's display name from the stake string as it stands.
     */
    static class_2561 part(String name) {
        return class_2561.method_43471("gui.ssc-extras.morph.kobold_part." + name);
    }

    @Override
    public class_1269 method_9534(class_2680 block, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Acts only for a server-side player passing the method_7325 check with the field_5808
        // hand; the result below is still chosen from the world's client flag, so each side gets
        // its own success value.
        if (player instanceof class_3222 server && !server.method_7325() && hand == class_1268.field_5808) {
            String stake = nextStake(server);
            if (stake == null) {
                server.method_7353(class_2561.method_43471("wager.ssc-extras.unavailable"), false);
            } else {
                // The terms show PRIZE and the staked part's name; the stake chosen now is
                // captured in the menu factory and checked again when the wager settles.
                class_5250 terms = class_2561.method_43469("wager.ssc-extras.terms", PRIZE, part(stake));
                server.method_17355(DialogueScreenFactory.of(terms,
                    (id, inventory, visitor) -> new HumanityWager(id, class_3914.method_17392(world, pos), stake)));
            }
        }
        return class_1269.method_29236(world.field_9236);
    }
}
