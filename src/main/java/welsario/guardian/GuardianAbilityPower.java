/*
 * Apoli active power bound to the primary key when overdrive is set and to the secondary key
 * otherwise. It acts only for a living, non-spectator server player who is off cooldown and not
 * combat-locked. Vision toggles from stage 2; the overdrive variant does a claw swipe at stage 2
 * and toggles overdrive from stage 3 while energy is positive. Each toggle starts a five-tick
 * cooldown, reports on or off and syncs the guardian state.
 */
package welsario.guardian;

import io.github.apace100.apoli.power.Active;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.calio.data.SerializableData;
import io.github.apace100.calio.data.SerializableDataTypes;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class GuardianAbilityPower extends Power implements Active {
    private Active.Key key = new Active.Key();
    private final boolean overdrive;
    /**
     * World time in ticks before which use is ignored; it is held only in memory.
     */
    private long nextUse;

    public GuardianAbilityPower(PowerType<?> type, class_1309 entity, boolean overdrive) {
        super(type, entity);
        this.overdrive = overdrive;
        key.key = overdrive ? "key.origins.primary_active" : "key.origins.secondary_active";
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public void setKey(Key key) {
        this.key = key;
    }

    @Override
    public void onUse() {
        if (!(entity instanceof class_3222 player) || !isActive() || !player.method_5805()
                || player.method_7325() || player.method_37908().method_8510() < nextUse) return;
        GuardianState state = RuneboundGuardian.state(player);
        if (GuardianCombat.locked(player)) return;
        if (overdrive) {
            int stage = RuneboundGuardian.stage(player);
            if (stage < 2 || state.energy <= 0) return;
            // The swipe returns before the cooldown is set, so at stage 2 it is not limited by
            // nextUse here.
            if (stage == 2) {
                GuardianCombat.clawSwipe(player);
                return;
            }
            state.overdrive = !state.overdrive;
        } else {
            if (RuneboundGuardian.stage(player) < 2) return;
            state.vision = !state.vision;
        }
        nextUse = player.method_37908().method_8510() + 5;
        // The key is built from the toggled flag; for example, overdrive switched on gives
        // message.ssc-extras.guardian.overdrive_on, shown on the action bar.
        player.method_7353(class_2561.method_43471("message.ssc-extras.guardian."
                + (overdrive ? "overdrive_" : "vision_")
                + ((overdrive ? state.overdrive : state.vision) ? "on" : "off")), true);
        state.sync();
    }

    public static PowerFactory<GuardianAbilityPower> factory() {
        return new PowerFactory<>(RuneboundGuardian.id("guardian_ability"),
                new SerializableData().add("overdrive", SerializableDataTypes.BOOLEAN, false),
                data -> (type, entity) -> new GuardianAbilityPower(type, entity, data.getBoolean("overdrive")));
    }
}
