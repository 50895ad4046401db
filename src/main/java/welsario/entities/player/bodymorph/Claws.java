/*
 * Ties claw growth into the body-morph system: register adds a shape over all twenty built-in claw
 * ids (five on each of four paws), with recovery MorphRate.NONE and never kept on death, and puts
 * GROWING into class_7923.field_41174. GROWING asks growthTargets which sites to grow, while the
 * read side resolves the player's anatomy and averages claw growth per paw into a hand tool, an
 * attack bonus and knockback reduction. Each of these reads as zero unless supportsGrowth allows
 * the player.
 */
package welsario.entities.player.bodymorph;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import welsario.config.WelsaRioGameRules;
import welsario.items.infusion.Infusions;
import welsario.items.inventory.EmptySlot;
import welsario.items.morph.Stretchers;

/**
 * Built-in claw growth on the paws. Each paw has five claw sites; growth
 * covers the first three of them.
 */
public final class Claws {
    private Claws() {
    }

    public static final class_2960 SHAPE = BodyParts.id("clawthorn_claws");
    public static final AnatomyGrowthEffect GROWING = new AnatomyGrowthEffect(0xF4E8CC, Claws::growthTargets);
    private static final Map<class_2960, List<class_2960>> GROWTH_SITES = new HashMap<>();
    private static final List<class_2960> FOOT_SITES = BodyParts.FEET.stream().flatMap(p -> BodyParts.builtinClaws(p).stream()).toList();
    public static final List<class_2960> SITES = BodyParts.PAWS.stream().flatMap(p -> BodyParts.builtinClaws(p).stream()).toList();
    static {
        for (class_2960 paw : BodyParts.PAWS) {
            // subList takes digits 0 to 2 of each paw's claw list.
            GROWTH_SITES.put(paw, BodyParts.builtinClaws(paw).subList(0, 3));
        }
    }
    public static List<class_2960> growthSites(class_2960 paw) { return GROWTH_SITES.getOrDefault(paw, List.of()); }

    public static boolean added(BodyAnatomy.View view) {
        // Counts only claws this shape placed directly; inherited views and claws of any other
        // shape are excluded.
        return view != null && view.present() && !view.inherited() && SHAPE.equals(view.shape());
    }

    public static void register() {
        BodyMorphs.registerShape(new MorphShape(SHAPE, Set.copyOf(SITES), Claws::supportsGrowth,
                MorphRate.NONE, player -> false));
        class_2378.method_10230(class_7923.field_41174, BodyParts.id("growing_claws"), GROWING);
    }

    public static boolean supportsGrowth(class_1657 player) {
        return Stretchers.originalBody(player) || WelsaRioGameRules.clawGrowthWhitelisted(player);
    }

    public static List<class_2960> present(class_1657 player) {
        Map<class_2960, BodyAnatomy.View> anatomy = BodyAnatomy.resolve(player);
        return SITES.stream().filter(id -> anatomy.get(id).present()).toList();
    }

    public static boolean hasAdditions(class_1657 player) {
        return hasAdditions(player, SITES);
    }

    private static boolean hasAdditions(class_1657 player, List<class_2960> sites) {
        if (!supportsGrowth(player)) return false;
        BodyMorphState state = BodyMorphState.get(player);
        return sites.stream().anyMatch(id -> {
            BodyMorphState.Entry e = state.entry(id);
            return e != null && SHAPE.equals(e.shape()) && e.growth() > 0;
        });
    }

    public static boolean hasFootAdditions(class_1657 player) {
        // The stored state is checked first, so the anatomy is resolved only once some foot claw
        // has growth recorded.
        if (!hasAdditions(player, FOOT_SITES)) return false;
        Map<class_2960, BodyAnatomy.View> anatomy = BodyAnatomy.resolve(player);
        return FOOT_SITES.stream().map(anatomy::get).anyMatch(Claws::added);
    }

    private static float growth(Map<class_2960, BodyAnatomy.View> anatomy, class_2960 paw) {
        float total = 0.0f;
        List<class_2960> sites = growthSites(paw);
        for (class_2960 site : sites) {
            BodyAnatomy.View claw = anatomy.get(site);
            if (added(claw)) total += claw.growth();
        }
        // For a built-in paw this divides by its three growth sites, not by how many are added, so
        // missing claws pull the average down: added claws at 1.0 and 1.0 with one absent give
        // 2/3.
        return total / sites.size();
    }

    public static float handGrowth(class_1657 player) {
        if (!supportsGrowth(player) || player.method_7325() || !EmptySlot.bareMainHand(player)) return 0.0f;
        // LEFT_HAND when method_6068() is class_1306.field_6182, RIGHT_HAND otherwise.
        class_2960 hand = player.method_6068() == class_1306.field_6182 ? BodyParts.LEFT_HAND : BodyParts.RIGHT_HAND;
        return growth(BodyAnatomy.resolve(player), hand);
    }

    public static double attackBonus(class_1657 player) {
        // A hand average of 0.5 adds 1.5.
        return EmptySlot.isBare(player.method_6047()) ? 3.0 * handGrowth(player) : 0.0;
    }

    public static class_1799 tool(class_1657 player) {
        float growth = handGrowth(player);
        if (growth <= 0.0f) return class_1799.field_8037;
        // Growth of 1.0 or more picks field_8387, 0.5 up to below 1.0 picks field_8647, anything
        // lower field_8600; the second argument is 1 + growth, e.g. 1.6 at growth 0.6.
        return Infusions.naturalTool(growth >= 1.0f ? class_1802.field_8387
                : growth >= 0.5f ? class_1802.field_8647 : class_1802.field_8600, 1.0f + growth);
    }

    public static float knockbackReduction(class_1657 player) {
        if (!hasAdditions(player) || player.method_7325()) return 0.0f;
        Map<class_2960, BodyAnatomy.View> anatomy = BodyAnatomy.resolve(player);
        // Each foot contributes an eighth of its average, so both feet at 1.0 give 0.25.
        return 0.125f * (growth(anatomy, BodyParts.LEFT_FOOT) + growth(anatomy, BodyParts.RIGHT_FOOT));
    }

    public static boolean grow(class_1657 player) {
        return GROWING.start(player);
    }

    private static Map<class_2960, class_2960> growthTargets(class_1657 player) {
        if (!supportsGrowth(player)) return Map.of();
        Map<class_2960, BodyAnatomy.View> anatomy = BodyAnatomy.resolve(player);
        Map<class_2960, class_2960> targets = new LinkedHashMap<>();
        for (class_2960 paw : BodyParts.PAWS) {
            // A paw already showing a claw not added by this shape is skipped whole, so grown
            // claws never mix with claws from another source.
            boolean clawed = BodyParts.builtinClaws(paw).stream().map(anatomy::get)
                    .anyMatch(view -> view.present() && !added(view));
            if (clawed) continue;
            for (class_2960 site : growthSites(paw)) {
                // Each growth site drops out once its resolved growth reaches 1.0, so the map is
                // empty when every paw is skipped or full.
                if (anatomy.get(site).growth() < 1.0f) targets.put(site, SHAPE);
            }
        }
        return targets;
    }
}
