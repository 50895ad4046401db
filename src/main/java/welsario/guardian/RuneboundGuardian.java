/*
 * Sets up the guardian transformation. A static block builds four staged player forms in one
 * group, a transformative effect that turns a player into the first stage, and a potion carrying
 * that effect, while register wires the rest of the feature in at startup. stage maps a player's
 * current form to its index in the group, and the stance profile, flight condition and sleep rule
 * all gate on that index. register also registers power and condition factories, items, a network
 * receiver and item group entries, then calls the other guardian classes' own register methods.
 */
package welsario.guardian;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.apoli.power.factory.condition.ConditionFactory;
import io.github.apace100.apoli.registry.ApoliRegistries;
import io.github.apace100.calio.data.SerializableData;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1842;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBase;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormGroup;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormPhase;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;
import net.onixary.shapeShifterCurseFabric.player_form.ability.FormAbilityManager;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.RegTStatusEffect;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatus;
import net.onixary.shapeShifterCurseFabric.status_effects.transformative_effects.TransformativeStatusPotion;

import welsario.player.PlayerStance;

public final class RuneboundGuardian {
    public static final class_2960 STATUE_TOGGLE = id("guardian_statue_toggle");
    /**
     * Indexed by stage 0..3 and filled by the static block in the same order the forms join GROUP.
     */
    public static final PlayerFormBase[] FORMS = new PlayerFormBase[4];
    public static final PlayerFormGroup GROUP;
    public static final BaseTransformativeStatusEffect CURSE;
    public static final class_1842 POTION;
    public static final class_6862<class_1792> TOOLS = class_6862.method_40092(
        class_7924.field_41197, id("guardian_tools"));
    public static final class_6862<class_1792> STONES = class_6862.method_40092(
        class_7924.field_41197, id("guardian_stones"));

    static {
        PlayerFormGroup group = new PlayerFormGroup(id("runebound_guardian"));
        for (int stage = 0; stage < 4; stage++) {
            // Stage n looks up phase PHASE_n by name, so valueOf throws if the enum has no such
            // constant. Only stage 3 ignores the cursed moon.
            PlayerFormBase form = new GuardianForm(stage)
                .setPhase(PlayerFormPhase.valueOf("PHASE_" + stage))
                .setBodyType(PlayerFormBodyType.NORMAL)
                .setIgnoreCursedMoon(stage == 3);
            // FORMS stores the form returned by registration, while the group receives the locally
            // built form.
            FORMS[stage] = RegPlayerForms.registerPlayerForm(form);
            group.addForm(form, stage);
        }
        GROUP = RegPlayerForms.registerPlayerFormGroup(group);
        // The curse transforms toward FORMS[0], the first stage.
        CURSE = RegTStatusEffect.register(
            id("to_runebound_guardian_0_effect"),
            new TransformativeStatus(FORMS[0]));
        // The effect is registered first and then wrapped in the potion registered under
        // runebound_guardian.
        TransformativeStatusPotion effect = class_2378.method_10230(class_7923.field_41174,
            id("to_runebound_guardian_0_potion"), new TransformativeStatusPotion(CURSE));
        POTION = class_2378.method_10230(class_7923.field_41179,
            id("runebound_guardian"), new class_1842("ssc_extras_runebound_guardian",
                new class_1293[]{ new class_1293(effect) }));
    }

    private RuneboundGuardian() {
    }

    /**
     * Every id built here uses the ssc-extras namespace.
     */
    public static class_2960 id(String path) {
        return new class_2960("ssc-extras", path);
    }

    /**
     * Returns the form's index within GROUP, or -1 when the current form belongs to another group.
     * For example, a player in stage 2 gives 2, and anyone outside the group gives -1.
     */
    public static int stage(class_1657 player) {
        PlayerFormBase form = FormAbilityManager.getForm(player);
        return form.getGroup() == GROUP ? form.getIndex() : -1;
    }

    public static GuardianState state(class_1657 player) {
        return GuardianComponents.KEY.get(player);
    }

    public static boolean construct(class_1657 player) {
        // True for stages 2 and 3 only.
        return stage(player) >= 2;
    }

    public static void register() {
        // Every stance is allowed. current depends only on whether the player has requested a
        // quadrupedal stance, and refresh resizes each GuardianBodyPower the player holds.
        PlayerStance.registerGroup(GROUP.GroupID, new PlayerStance.Profile() {
            @Override
            public boolean supports(class_1657 player, PlayerStance.Stance stance) {
                return true;
            }

            @Override
            public PlayerStance.Stance current(class_1657 player) {
                return PlayerStance.requested(player)
                    ? PlayerStance.Stance.QUADRUPEDAL
                    : PlayerStance.Stance.UPRIGHT;
            }

            @Override
            public void refresh(class_3222 player) {
                PowerHolderComponent.getPowers(player, GuardianBodyPower.class)
                    .forEach(GuardianBodyPower::resize);
            }
        });
        // The packet handler does not run on the server thread, so the toggle is queued onto that
        // thread with server.execute.
        ServerPlayNetworking.registerGlobalReceiver(STATUE_TOGGLE, (server, player, handler,
                buffer, sender) -> server.execute(() -> state(player).toggleStatueMode()));
        PowerFactory<GuardianBodyPower> body = GuardianBodyPower.factory();
        class_2378.method_10230(ApoliRegistries.POWER_FACTORY, body.getSerializerId(), body);
        PowerFactory<GuardianAbilityPower> ability = GuardianAbilityPower.factory();
        class_2378.method_10230(ApoliRegistries.POWER_FACTORY, ability.getSerializerId(), ability);
        // Flight needs stage 2 or higher, energy above zero, no lock from GuardianCombat, and the
        // player not sleeping. For example, a stage 3 player with 0.0 energy cannot fly.
        ConditionFactory<class_1297> flight = new ConditionFactory<>(
            id("guardian_can_fly"), new SerializableData(),
            (data, entity) -> entity instanceof class_1657 player && stage(player) >= 2
                && state(player).energy > 0.0D && !GuardianCombat.locked(player)
                && !player.method_6113());
        class_2378.method_10230(ApoliRegistries.ENTITY_CONDITION, flight.getSerializerId(), flight);
        GuardianEquipment.register();
        class_2378.method_10230(class_7923.field_41178,
            id("guardian_chisel"), GuardianRitual.CHISEL);
        class_2378.method_10230(class_7923.field_41178,
            id("liquid_stone_bucket"), GuardianRitual.LIQUID_STONE);
        // Below stage 1 the result is PASS, which leaves the normal time check in place. Guardians
        // get SUCCESS, allowing sleep at any time, when GuardianSleep permits it, and FAIL
        // otherwise.
        EntitySleepEvents.ALLOW_SLEEP_TIME.register((player, pos, vanilla) -> stage(player) < 1
            ? class_1269.field_5811
            : GuardianSleep.canSleepNow(player)
                ? class_1269.field_5812
                : class_1269.field_5814);
        GuardianPedestal.register();
        GuardianCombat.register();
        GuardianVillages.register();
        GuardianCores.register();
        GuardianSpawnEgg.register();
        GuardianVillageMobs.register();
        // The pedestal is added to one item group, and the cuffs, collar and inactive core are
        // added to another.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries ->
            entries.method_45421(GuardianPedestal.ITEM));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).register(entries -> {
            entries.method_45421(GuardianEquipment.CUFFS);
            entries.method_45421(GuardianEquipment.COLLAR);
            entries.method_45421(GuardianCores.INACTIVE_CORE);
        });
    }
}
