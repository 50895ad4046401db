package welsario.items.morph;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1768;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_7706;

import welsario.entities.player.Announce;
import welsario.entities.player.PlayerConsumption;
import welsario.entities.player.bodymorph.AnatomyGrowthEffect;
import welsario.entities.player.bodymorph.BodyMorphState;

/**
 * Base for consumables that grow a body part and carry a dye colour which can be
 * applied to, or taken back from, that part's sites. Subclasses provide the site
 * list, the growth effect and any post-growth housekeeping.
 */
public abstract class AnatomyConsumableItem extends class_1792 implements class_1768 {
    /** Translation key stem for messages and tooltips. */
    private final String name;
    /** Shown instead of a stored dye color when no dye has been applied. */
    private final int naturalColor;

    /**
     * naturalColor is what method_7800 returns for a stack with no applied dye, so it is the
     * colour an undyed item shows.
     */
    protected AnatomyConsumableItem(String name, int naturalColor) {
        super(new class_1792.class_1793());
        this.name = name;
        this.naturalColor = naturalColor;
    }

    /** The morph sites this item's dye recolours/clears on the target. */
    protected abstract List<class_2960> sites(class_1657 target);

    /** The growth effect this item feeds. */
    protected abstract AnatomyGrowthEffect growthEffect();

    /** Variant housekeeping after growth is consumed (default: nothing). */
    protected void afterGrowth(class_1657 target) {
    }

    /** Adds the item to its creative tab and registers the sneak use. */
    protected final void registerUses() {
        // Subclasses call this once from their register(); calling it twice would add the item to
        // the tab twice and register the sneak use twice.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_41060).register(entries -> entries.method_45421(this));
        PlayerConsumption.registerSneakUse(this, this::applyTo);
    }

    @Override
    public int method_7800(class_1799 stack) {
        // An applied dye always overrides naturalColor; the fallback is used only when method_7801
        // is false.
        return method_7801(stack) ? class_1768.super.method_7800(stack) : naturalColor;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8950;
    }

    @Override
    public int method_7881(class_1799 stack) {
        return 32;
    }

    /**
     * Starts eating when growth is possible; otherwise exchanges colour with the
     * user's own sites.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Growth takes priority. While canGrow holds, use always starts, even with a dyed stack,
        // and the colour exchange below is never reached.
        if (growthEffect().canGrow(user)) {
            user.method_6019(hand);
            return class_1271.method_22428(user.method_5998(hand));
        }
        // Fails without using anything when there are no sites, or when neither the stack nor any
        // site carries a dye.
        if (!canExchangeColor(user, user.method_5998(hand))) return class_1271.method_22431(user.method_5998(hand));
        // The field_9236 side returns early, so applyTo runs only for a class_3222 user.
        if (world.field_9236) return class_1271.method_22427(user.method_5998(hand));
        return user instanceof class_3222 player && applyTo(player, player, hand)
                ? class_1271.method_22428(user.method_5998(hand)) : class_1271.method_22431(user.method_5998(hand));
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        // Growth is granted only if the player is still using this exact stack from the active
        // hand and growth is still possible when the use finishes. Otherwise the stack is returned
        // untouched.
        if (user instanceof class_3222 player && player.method_6115()
                && player.method_6030() == stack && player.method_5998(player.method_6058()) == stack
                && growthEffect().canGrow(player)) {
            class_1268 hand = player.method_6058();
            applyTo(player, player, hand);
            // Returns the hand's current contents rather than stack, because applyTo may have
            // replaced what the hand holds.
            return player.method_5998(hand);
        }
        return stack;
    }

    private boolean canExchangeColor(class_1657 target, class_1799 stack) {
        var now = sites(target);
        // Exchange needs at least one site, plus either a dyed stack to apply or a stored site dye
        // to take back.
        return !now.isEmpty() && (method_7801(stack) || now.stream().anyMatch(site -> BodyMorphState.get(target).appearance(site).dye() != null));
    }

    /**
     * Applies the item held by {@code source} to {@code target}: a dyed item colours
     * every site, an undyed one takes the first stored colour back, and a growth-ready
     * target consumes growth.
     */
    public final boolean applyTo(class_3222 source, class_3222 target, class_1268 hand) {
        var stack = source.method_5998(hand);
        if (!PlayerConsumption.valid(source, target, hand, this)) return false;
        var state = BodyMorphState.get(target);
        boolean dye = method_7801(stack);
        boolean grown = growthEffect().canGrow(target);
        int stage = grown ? consumeGrowth(target) : -1;
        // When growth is ready, only a failed consumeGrowth aborts. Otherwise the colour-exchange
        // precondition must hold.
        if (grown ? stage < 0 : !canExchangeColor(target, stack)) return false;
        var present = sites(target);
        if (present.isEmpty()) return false;
        var result = stack.method_46651(1);
        // A dyed item that also triggers growth still paints the sites. Each site keeps its
        // texture, and only the dye is replaced.
        if (dye) {
            for (var site : present) {
                state.appearance(site, new BodyMorphState.Appearance(method_7800(stack), state.appearance(site).texture()));
            }
            method_7798(result);
        } else if (!grown) {
            // LinkedHashSet keeps sites() order and collapses duplicates, so the colour taken back
            // is the first dyed site's colour.
            Set<Integer> dyes = new LinkedHashSet<>();
            for (var site : present) if (state.appearance(site).dye() != null) dyes.add(state.appearance(site).dye());
            if (dyes.isEmpty()) return false;
            int removed = dyes.iterator().next();
            method_7799(result, removed);
            // Every site with that same colour is cleared, not only the first one. Sites with
            // other dyes keep them for later uses. Objects.equals tolerates a null dye().
            for (var site : present) if (Objects.equals(state.appearance(site).dye(), removed)) {
                state.appearance(site, new BodyMorphState.Appearance(null, state.appearance(site).texture()));
            }
        }
        // Growth uses up the item, so the returned stack is empty whatever the dye branch
        // produced.
        if (grown) {
            PlayerConsumption.eaten(source, target, stack);
            result = class_1799.field_8037;
        }
        state.sync(target);
        PlayerConsumption.exchange(source, hand, result, grown);
        target.method_37908().method_8396(null, target.method_24515(), grown ? class_3417.field_20614 : class_3417.field_28391, target.method_5634(), .7f, 1f);
        // For example, stage 0 gives "grown", stage 2 gives "grown.2" and stage 3 gives "grown.3".
        // Without growth the key is "dyed" or "cleared".
        String key = grown ? "grown" + (stage > 0 ? "." + stage : "") : dye ? "dyed" : "cleared";
        Announce.status(target, class_2561.method_43471("message.ssc-extras." + name + "." + key));
        return true;
    }

    /**
     * Returns -1 when consume fails. Otherwise it returns the stage from before consumption,
     * capped at 2 while growth can continue, or 3 once this consumption ends further growth. For
     * example, a prior stage of 5 still growable gives 2, and no longer growable gives 3.
     * afterGrowth runs before that canGrow check.
     */
    private int consumeGrowth(class_3222 target) {
        int stage = growthEffect().consumptionStage(target);
        if (!growthEffect().consume(target)) return -1;
        afterGrowth(target);
        //再長1次で上限到達と同時にステージ3扱い
        return growthEffect().canGrow(target) ? Math.min(2, stage) : 3;
    }

    /**
     * Feeds one undyed item from {@code stack} to {@code target} when both are alive,
     * not spectating, in the same world and within two blocks of each other.
     *
     * @return whether the growth applied and one item was consumed from the stack
     */
    public final boolean feedGrowth(class_1309 source, class_3222 target,
                                    class_1799 stack) {
        // method_5858 is compared with 4, a squared distance, so this is the two-block range. Dyed
        // stacks are refused here and never feed growth.
        if (!source.method_5805() || source.method_7325()
                || !target.method_5805() || target.method_7325()
                || source.method_37908() != target.method_37908()
                || source.method_5858(target) > 4
                || !stack.method_31574(this) || method_7801(stack)
                || !growthEffect().canGrow(target)) return false;
        // Unlike applyTo, this takes the item straight from the given stack and never changes any
        // colour.
        int stage = consumeGrowth(target);
        if (stage < 0) return false;
        PlayerConsumption.eaten(source, target, stack);
        stack.method_7934(1);
        BodyMorphState.get(target).sync(target);
        target.method_37908().method_8396(null, target.method_24515(),
                class_3417.field_20614, target.method_5634(), .7f, 1f);
        Announce.status(target, class_2561.method_43471("message.ssc-extras." + name + ".grown"
                + (stage > 0 ? "." + stage : "")));
        return true;
    }

    @Override
    public void method_7851(class_1799 stack, class_1937 world, List<class_2561> tooltip,
                              class_1836 context) {
        tooltip.add(class_2561.method_43471("tooltip.ssc-extras." + name)
                .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("tooltip.ssc-extras." + name + ".dye")
                .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("tooltip.ssc-extras.magic_beans.other")
                .method_27692(class_124.field_1064));
    }
}
