/*
 * Holds the drake golem's appearance flags and manual statue toggle as an Apoli power, saving them
 * to NBT and syncing them after each change. The form counts as a statue when manual mode, runes
 * off or core absent is set, and both appearance and toggleStatue refresh the petrification lock
 * after changing flags. Adding the power or respawning applies the authored dimensions, and
 * removing it resets them.
 */
package welsario.golem;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.calio.data.SerializableData;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_4050;

import welsario.petrification.Petrification;
import welsario.player.AuthoredFormDimensions;
import welsario.statue.StatueCrates;

/**
 * Appearance and manual statue state for the authored drake golem form.
 */
public final class DrakeGolemBody extends Power {
    private boolean weathered;
    private boolean runesOff;
    private boolean coreAbsent;
    private boolean manualStatue;

    public DrakeGolemBody(PowerType<?> type, class_1309 entity) {
        super(type, entity);
    }

    /**
     * Returns the first DrakeGolemBody power on the player, or null when none is held.
     */
    public static DrakeGolemBody get(class_1657 player) {
        return PowerHolderComponent.getPowers(player, DrakeGolemBody.class).stream()
            .findFirst().orElse(null);
    }

    public boolean weathered() {
        return weathered;
    }

    public boolean statue() {
        // For example, after the empty command, coreAbsent keeps the form a statue even with
        // manual mode off.
        return manualStatue || runesOff || coreAbsent;
    }

    public boolean runesOn() {
        // False whenever statue() holds, and also while the entity is in pose field_18078.
        return !statue() && !entity.method_41328(class_4050.field_18078);
    }

    /** Toggles manual statue mode; entering it requires standing on the ground. */
    public boolean toggleStatue() {
        // Only server players can toggle; any other entity gets false and no change.
        if (!(entity instanceof class_3222 player)) {
            return false;
        }
        boolean coherentBody = player.method_5805() && !player.method_7325()
            && !player.method_6113() && !player.method_5765() && !player.method_5782()
            && !StatueCrates.packed(player);
        // The ground check applies only when entering: with manualStatue already true, leaving is
        // allowed in the air.
        if (!coherentBody || (!manualStatue && !player.method_24828())) {
            return false;
        }
        manualStatue = !manualStatue;
        player.method_6021();
        player.method_7346();
        Petrification.state(player).updateLock();
        PowerHolderComponent.syncPower(entity, getType());
        // The message reflects statue() after the flip, so turning manual mode off while runes are
        // off still reports statue_on.
        player.method_7353(class_2561.method_43471(
            "message.ssc-extras.golem." + (statue() ? "statue_on" : "statue_off")), true);
        return true;
    }

    public boolean corePresent() {
        return !coreAbsent;
    }

    public void appearance(boolean weathered, boolean runesOn, boolean corePresent) {
        // Returns without changing state when the world's field_9236 flag is set, so flags are
        // written and synced only where it is clear.
        if (entity.method_37908().field_9236) {
            return;
        }
        this.weathered = weathered;
        // A missing core forces runesOff, so coreAbsent always implies runesOff after this call.
        this.runesOff = !runesOn || !corePresent;
        this.coreAbsent = !corePresent;
        Petrification.state(entity).updateLock();
        PowerHolderComponent.syncPower(entity, getType());
    }

    public void resize() {
        AuthoredFormDimensions.apply(entity, 1.14F, 1.97F, 1.67F);
    }

    @Override
    public void onAdded() {
        resize();
    }

    @Override
    public void onRespawn() {
        resize();
    }

    @Override
    public void onRemoved() {
        AuthoredFormDimensions.reset(entity);
    }

    @Override
    public class_2520 toTag() {
        class_2487 tag = new class_2487();
        tag.method_10556("Weathered", weathered);
        tag.method_10556("RunesOff", runesOff);
        tag.method_10556("CoreAbsent", coreAbsent);
        tag.method_10556("StatueMode", manualStatue);
        return tag;
    }

    @Override
    public void fromTag(class_2520 value) {
        // Non-compound tags are ignored, leaving the current flags as they were.
        if (value instanceof class_2487 tag) {
            weathered = tag.method_10577("Weathered");
            runesOff = tag.method_10577("RunesOff");
            coreAbsent = tag.method_10577("CoreAbsent");
            manualStatue = tag.method_10577("StatueMode");
        }
    }

    public static PowerFactory<DrakeGolemBody> factory() {
        // Empty SerializableData means the power takes no fields; DrakeGolem.register puts this
        // factory in the registry.
        return new PowerFactory<>(DrakeGolem.id("drake_golem_body"),
            new SerializableData(), data -> DrakeGolemBody::new);
    }
}
