/*
 * Turns a stored stage from 0 to 3 into attribute modifiers and body dimensions for the entity
 * holding this power. The onAdded and onRespawn hooks re-enable the core slot, call refresh, then
 * call resize; tick calls only refresh. refresh reads the player's GuardianState and writes six
 * values through set, which keys each modifier by a UUID built from an attribute index and a name.
 * onRemoved strips those same keyed modifiers, resets dimensions and turns flight off. The static
 * helpers sunlit, armor and flight are public for use outside this power.
 */
package welsario.guardian;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.PlayerAbilityPower;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.calio.data.SerializableData;
import io.github.apace100.calio.data.SerializableDataTypes;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_5134;

import welsario.player.AuthoredFormDimensions;
import welsario.player.PlayerStance;

public final class GuardianBodyPower extends Power {
    /**
     * Indexes every four-entry table below, so only 0 to 3 work. The constructor accepts any int,
     * and an out-of-range stage throws ArrayIndexOutOfBoundsException the first time refresh or
     * resize runs.
     */
    private final int stage;
    /**
     * An attribute's position here is the index passed to set and hashed into its modifier UUID,
     * and onRemoved walks the same positions. Reordering this array moves every refresh value onto
     * a different attribute.
     */
    private static final class_1320[] ATTRIBUTES = {
            class_5134.field_23724,
            class_5134.field_23716,
            class_5134.field_23718,
            class_5134.field_23719,
            class_5134.field_23721,
            class_5134.field_23723
    };

    public GuardianBodyPower(PowerType<?> type, class_1309 entity, int stage) {
        super(type, entity);
        this.stage = stage;
        // Without setTicking, tick would not run, and modifiers would only update on add and
        // respawn.
        setTicking();
    }

    @Override public void onAdded() {
        enableCoreSlot();
        refresh();
        resize();
    }

    @Override public void onRespawn() {
        enableCoreSlot();
        refresh();
        resize();
    }

    @Override public void tick() {
        refresh();
    }

    private void enableCoreSlot() {
        if (stage == 3 && entity instanceof class_1657 player) GuardianCores.setSlotEnabled(player, true);
    }

    public void resize() {
        // Returns at once when method_37908().field_9236 is set, so dimensions change only
        // otherwise.
        if (entity.method_37908().field_9236) return;
        float[] height = {1.8F, 1.95F, 2.15F, 2.7F};
        float[] width = {0.6F, 0.72F, 0.9F, 1.1F};
        boolean quad = entity instanceof class_1657 player && PlayerStance.requested(player);
        // Quadruped heights come from a separate table, and the third value is height times 0.78
        // instead of 0.91. For example, stage 2 in quad stance applies width 0.9, height 1.5 and
        // 1.17, while stage 3 upright applies 1.1, 2.7 and about 2.457.
        float currentHeight = quad ? new float[]{1.3F, 1.4F, 1.5F, 1.55F}[stage] : height[stage];
        AuthoredFormDimensions.apply(entity, width[stage], currentHeight, currentHeight * (quad ? 0.78F : 0.91F));
    }

    public void refresh() {
        if (entity.method_37908().field_9236 || !(entity instanceof class_1657 player)) return;
        GuardianState state = RuneboundGuardian.state(player);
        // Charged needs stage 2 or 3 with fraction above 0.8. Overdrive needs stage 3, the
        // overdrive flag and positive energy.
        boolean charged = stage >= 2 && state.fraction() > 0.8, overdrive = stage == 3 && state.overdrive && state.energy > 0;
        boolean protecting = stage == 3 && player.method_5624() && GuardianVillages.sprintingToHelp(player);
        // The order of overrides matters: protecting sets 1.2, empty energy at stage 2 or 3 then
        // forces 0.25, deactivation forces 0, and overdrive doubles last. Empty energy already
        // rules out overdrive, so 0.25 is never doubled, and doubling 0 stays 0.
        double speed = (sunlit(player) ? new double[]{0.85, 0.75, 0.65, 0.5} : new double[]{0.95, 0.9, 0.85, 0.85})[stage];
        if (protecting) speed = 1.2D;
        if (stage >= 2 && state.energy <= 0) speed = 0.25D;
        if (state.deactivated) speed = 0D;
        if (overdrive) speed *= 2D;
        set(0, armor(stage), false, "base");
        set(1, stage * 2D, false, "base");
        set(2, new double[]{0.1, 0.35, 0.6, 1.0}[stage], false, "base");
        set(3, speed - 1D, true, "base");
        set(4, player.method_31548().method_7391().method_7960() ? new double[]{1.0, 4.0, 7.0, 9.0}[stage] : 0D, false, "base");
        set(4, (charged ? 1.5 : 1) * (overdrive ? 2 : 1) - 1D, true, "boost");
        // Multiplicative values are stored minus 1. A sunlit stage 1 speed of 0.75 becomes -0.25,
        // and charged overdrive efficiency E becomes E*2.6-1. Index 4 gets both a flat "base" and
        // a multiplicative "boost" modifier under different UUIDs, so both apply together.
        double efficiency = GuardianCombat.toolEfficiency(player, player.method_31548().method_7391());
        set(5, efficiency * (charged ? 1.3 : 1) * (overdrive ? 2 : 1) - 1D, true, "base");
    }

    /**
     * Also public so the same per-stage table can be read without a power instance: 1, 5, 10 or
     * 15.
     */
    public static double armor(int stage) { return new double[]{1, 5, 10, 15}[stage]; }

    /**
     * nameUUIDFromBytes is deterministic, so the same index and name give the same UUID on every
     * call. This lets set replace and onRemoved find a modifier without storing it.
     */
    private static UUID modifier(int index, String name) {
        return UUID.nameUUIDFromBytes(("ssc-extras:guardian/" + index + "/" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void set(int index, double amount, boolean multiply, String name) {
        class_1324 attribute = entity.method_5996(ATTRIBUTES[index]);
        if (attribute == null) return;
        UUID id = modifier(index, name);
        class_1322 old = attribute.method_6199(id);
        // Skips the remove and re-add when the stored amount already matches, which is the usual
        // case for per-tick refreshes.
        if (old != null && old.method_6186() == amount) return;
        attribute.method_6200(id);
        // An amount of exactly zero leaves no modifier behind rather than a zero one.
        if (amount != 0D) attribute.method_26835(new class_1322(id, "Runebound Guardian", amount,
                multiply ? class_1322.class_1323.field_6331 : class_1322.class_1323.field_6328));
    }

    @Override public void onRemoved() {
        if (entity.method_37908().field_9236) return;
        // Removes both the "base" and "boost" ids at every index, covering every id set can
        // create.
        for (int i = 0; i < ATTRIBUTES.length; i++) {
            class_1324 attribute = entity.method_5996(ATTRIBUTES[i]);
            if (attribute != null) {
                attribute.method_6200(modifier(i, "base"));
                attribute.method_6200(modifier(i, "boost"));
            }
        }
        AuthoredFormDimensions.reset(entity);
        if (entity instanceof class_1657 player) flight(player, false);
    }

    public static boolean sunlit(class_1309 player) {
        class_1937 world = player.method_37908();
        class_2338 head = class_2338.method_49637(player.method_23317(), player.method_23320(), player.method_23321());
        // True only when every check passes, including the method_8624 heightmap value at the
        // head's column being at or below the head's y.
        return world.method_8597().comp_642() && world.method_8530() && !world.method_8419()
                && !world.method_8401().method_156() && !world.method_8546()
                && world.method_8624(class_2902.class_2903.field_13197, head.method_10263(), head.method_10260()) <= head.method_10264()
                && world.method_8311(head);
    }

    public static void flight(class_1657 player, boolean enabled) {
        if (player.method_37908().field_9236) return;
        GuardianState state = RuneboundGuardian.state(player);
        for (PlayerAbilityPower power : PowerHolderComponent.KEY.get(player).getPowers(PlayerAbilityPower.class, true)) {
            if (!power.getType().getIdentifier().equals(RuneboundGuardian.id("guardian/flight"))) continue;
            // Only acts when the ability state differs from the request, so repeated calls do not
            // grant or revoke twice.
            if (enabled && !power.hasAbility()) power.grantAbility();
            else if (!enabled && power.hasAbility()) power.revokeAbility();
        }
        // Records the request even when no guardian/flight power was found in the loop.
        state.flightGranted = enabled;
    }

    public static PowerFactory<GuardianBodyPower> factory() {
        // The power is configured by a single integer field named "stage", passed unchanged to the
        // constructor.
        return new PowerFactory<>(RuneboundGuardian.id("guardian_body"), new SerializableData().add("stage", SerializableDataTypes.INT),
                data -> (type, entity) -> new GuardianBodyPower(type, entity, data.getInt("stage")));
    }
}
