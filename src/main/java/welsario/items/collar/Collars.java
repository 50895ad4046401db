/*
 * Holds the cursed collar, taming collar, cleansing key and infusion recipe serializer, and
 * register puts them into the item and recipe serializer registries and the accessory backend. It
 * also drives a collar's curse. infusion reads a curse id from the stack's NBT, and infusionForm
 * picks the form it aims at. applyCurse installs a transformative effect toward that form on the
 * wearer's form component, points the instinct at it and syncs. canAutoEquip picks the game rule
 * that decides whether cursed loot puts itself on.
 */
package welsario.items.collar;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1866;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;
import net.onixary.shapeShifterCurseFabric.player_form.utils.PlayerFormComponent;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.attachment.EffectManager;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusInstance;

import welsario.config.WelsaRioGameRules;
import welsario.entities.player.SscForms;
import welsario.entities.player.SscTransforms;
import welsario.entities.player.instinct.InstinctTarget;

/// Collars, the cleansing key and the collar infusion recipe.
public final class Collars {
    public static final CollarItem CURSED = new CollarItem(true);
    public static final TamingCollar TAMING = new TamingCollar();
    public static final class_1792 CLEANSING_KEY = new class_1792(new class_1792.class_1793().method_7889(1));
    public static final class_1866<CollarInfusionRecipe> INFUSION_RECIPE = new class_1866<>(CollarInfusionRecipe::new);

    private Collars() {}

    public static void register() {
        // All registered ids share the "ssc-extras" namespace.
        class_2378.method_10230(class_7923.field_41178, new class_2960("ssc-extras", "cursed_collar"), CURSED);
        class_2378.method_10230(class_7923.field_41178, new class_2960("ssc-extras", "taming_collar"), TAMING);
        class_2378.method_10230(class_7923.field_41178, new class_2960("ssc-extras", "cleansing_key"), CLEANSING_KEY);
        class_2378.method_10230(class_7923.field_41189, new class_2960("ssc-extras", "collar_infusion"), INFUSION_RECIPE);
        // The cleansing key is not passed here, so only the two collars are registered as
        // accessories.
        AccessoryEquipment.register(CURSED, TAMING);
        CleansedEquipment.register();
        // Collars worn under Trinkets before another accessory mod took over are moved over
        if (AccessoryEquipment.backend() != null && FabricLoader.getInstance().isModLoaded("trinkets"))
            LegacyCollarTrinket.register(CURSED, TAMING);
    }

    /// Cursed loot puts itself on as the game rule for cursed or uncursed players says.
    public static boolean canAutoEquip(class_1657 player) {
        // A form stage of zero or more selects the rule for cursed players, and a negative stage
        // selects the rule for uncursed ones.
        return player.method_37908().method_8450().method_8355(SscForms.stage(FormUtils.getPlayerForm(player)) >= 0
                ? WelsaRioGameRules.CURSED_LOOT_AUTO_EQUIP_CURSED : WelsaRioGameRules.CURSED_LOOT_AUTO_EQUIP_UNCURSED);
    }

    /// Forms a custom transformation potion may infuse a collar with.
    public static boolean validForm(IForm form) {
        // Null and original forms are refused.
        return form != null && !SscForms.isOriginal(form);
    }

    /// The curse a collar is infused with, or null.
    public static BaseTransformativeStatusEffect infusion(class_1799 stack) {
        // Tag type 8 is NBT's string type, so a missing or non-string WelsaRioInfusion key yields
        // null.
        if (!stack.method_7985() || !stack.method_7969().method_10573("WelsaRioInfusion", 8)) return null;
        // tryParse gives null for a malformed id. An id naming no effect, or an effect that is not
        // transformative, also ends in null.
        class_2960 id = class_2960.method_12829(stack.method_7969().method_10558("WelsaRioInfusion"));
        return id != null && class_7923.field_41174.method_10223(id) instanceof BaseTransformativeStatusEffect curse ? curse : null;
    }

    private static IForm infusionForm(class_1799 stack, BaseTransformativeStatusEffect curse) {
        // Only called once infusion has found a curse, so the NBT exists. Without a form override
        // the curse's own target form is used.
        if (!stack.method_7969().method_10573("WelsaRioInfusionForm", 8)) return curse.getToForm();
        class_2960 id = class_2960.method_12829(stack.method_7969().method_10558("WelsaRioInfusionForm"));
        // A present but malformed form id gives null, which applyCurse treats as nothing to apply.
        return id == null ? null : RegPlayerForms.getPlayerForm(id);
    }

    /// The name given to a worn collar, or an empty string.
    public static String mountName(class_1657 player) {
        // The first collar with a custom name wins, and unnamed collars are skipped.
        for (CollarSlots.Slot slot : CollarSlots.get(player))
            if (slot.stack().method_7909() instanceof CollarItem && slot.stack().method_7938())
                return slot.stack().method_7964().getString();
        return "";
    }

    /// Keeps the collar's curse running on its wearer and points the instinct at the curse's form.
    public static void applyCurse(class_1657 player, class_1799 collar) {
        BaseTransformativeStatusEffect curse = infusion(collar);
        IForm form = curse == null ? null : infusionForm(collar, curse);
        // Returns early with no form, on the client, for dead or spectating players,
        // mid-transformation, or when EffectManager refuses the effect for that form.
        if (form == null || player.method_37908().field_9236 || !player.method_5805() || player.method_7325()
                || SscTransforms.transforming(player) || !EffectManager.CanHaveTransformativeEffect(player, form)) return;
        PlayerFormComponent component = PlayerFormComponent.COMPONENT.get(player);
        // The same curse already aimed at the same form is left alone, so it is not replaced with
        // a fresh full-duration instance every tick.
        if (component.transformativeEffect != null && component.transformativeEffect.effect == curse
                && component.transformativeEffect.target == form) return;
        component.transformativeEffect = new TransformativeStatusInstance(curse, form, TransformativeStatusInstance.DURATION);
        ((InstinctTarget) component).welsaRio$setTarget(form.getFormID());
        // Sends the changed component to the client.
        PlayerFormComponent.COMPONENT.sync(player);
    }
}
