/*
 * Decides which living entities count as stone and keeps petrification effects consistent for
 * them. An entity counts through the stone_bodies type tag, or as a player whose master form is a
 * StoneGolemForm. natural, material and petrificationImmune combine these two sources with the
 * form's settings, and physical adds Petrification.stone. refresh removes the petrification effect
 * from immune entities and then recomputes one armor modifier under the ARMOR UUID. sound swaps in
 * a fixed sound for stone bodies.
 */
package welsario.entities.player;

import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.petrification.Petrification;

public final class StoneBodies {
    public static final class_6862<class_1299<?>> TYPES = class_6862.method_40092(class_7924.field_41266,
            new class_2960("ssc-extras", "stone_bodies"));
    /**
     * A fixed UUID lets refreshArmor find and replace its own modifier on each call instead of
     * stacking new ones.
     */
    public static final UUID ARMOR = UUID.fromString("6cb9cd25-e4d8-4930-a380-b4140fad6b30");

    private StoneBodies() {
    }

    private static StoneGolemForm form(class_1309 entity) {
        // Null for non-players and for players whose master form is not a StoneGolemForm.
        // Sub-forms are checked through their master.
        return entity instanceof class_1657 player
                && SscForms.master(FormUtils.getPlayerForm(player)) instanceof StoneGolemForm stone
                ? stone : null;
    }

    public static boolean material(class_1309 entity) {
        // Any stone golem form counts here, including one that is not solid, unlike natural.
        return entity.method_5864().method_20210(TYPES) || form(entity) != null;
    }

    public static boolean natural(class_1309 entity) {
        var form = form(entity);
        return entity.method_5864().method_20210(TYPES) || form != null && form.solidStone();
    }

    public static boolean petrificationImmune(class_1309 entity, boolean concentrated) {
        var form = form(entity);
        // Tagged types are immune in every case. Golem forms defer to
        // StoneGolemForm.petrificationImmune, where concentrated matters only for non-solid
        // resistant forms.
        return entity.method_5864().method_20210(TYPES)
                || form != null && form.petrificationImmune(concentrated);
    }

    public static void refresh(class_1309 entity) {
        if (entity.method_37908().field_9236) {
            return;
        }
        // Uses concentrated true, the strictest case, before removing Petrification.EFFECT. The
        // armor is refreshed whether or not the effect was removed.
        if (petrificationImmune(entity, true)) {
            entity.method_6016(Petrification.EFFECT);
        }
        refreshArmor(entity);
    }

    public static boolean physical(class_1309 entity) {
        return entity.method_5805() && !entity.method_7325() && (
                natural(entity) || Petrification.stone(entity));
    }

    public static boolean mineable(class_1309 entity) {
        return entity.method_5805() && !entity.method_7325() && physical(entity);
    }

    public static class_3414 sound(class_1309 entity, class_3414 original) {
        var effect = entity.method_6112(Petrification.EFFECT);
        // Keeps the original sound unless the entity is natural stone or its petrification
        // amplifier is 2 or more.
        return !natural(entity) && (effect == null || effect.method_5578() < 2)
                ? original : class_3417.field_15026;
    }

    public static void refreshArmor(class_1309 entity) {
        var effect = entity.method_6112(Petrification.EFFECT);
        // No effect is passed as amplifier -1, which is below the threshold of 2.
        refreshArmor(entity, effect == null ? -1 : effect.method_5578());
    }

    public static void refreshArmor(class_1309 entity, int amplifier) {
        if (entity.method_37908().field_9236) {
            return;
        }
        var attribute = entity.method_5996(class_5134.field_23724);
        if (attribute == null) {
            return;
        }
        var form = form(entity);
        // Armor the body already supplies: the form's own value, the method_6201 value for a
        // tagged entity, or 0 otherwise.
        var supplied = form != null ? form.suppliedStoneArmor()
                : entity.method_5864().method_20210(TYPES) ? attribute.method_6201() : 0.0;
        // Tops the total up to 10 for stone bodies. For example, supplied 4 gives a modifier of 6,
        // and supplied 12 gives 0. A non-natural entity with amplifier below 2 gets 0.
        var amount = !natural(entity) && amplifier < 2 ? 0.0 : Math.max(0.0, 10.0 - supplied);
        var old = attribute.method_6199(ARMOR);

        // An unchanged amount returns early without touching the attribute.
        if (old != null && old.method_6186() == amount) {
            return;
        }
        attribute.method_6200(ARMOR);

        // A zero amount leaves the old modifier removed instead of adding an empty one.
        if (amount > 0.0) {
            attribute.method_26835(new class_1322(
                    ARMOR, "Stone body", amount,
                    class_1322.class_1323.field_6328
            ));
        }
    }
}
