/*
 * Adds guardian-raid creation and lookup to the raid manager. It works directly on the manager's
 * shadowed raid map and world, and builds each raid through GuardianRaids.Access so it is
 * configured before anything can see it in the map.
 */
package welsario.mixin;

import java.util.Comparator;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3765;
import net.minecraft.class_3767;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

import welsario.entities.guardian.GuardianRaidDifficulty;
import welsario.entities.guardian.GuardianRaidRoster;
import welsario.entities.guardian.GuardianRaids;

@Mixin(class_3767.class)
public abstract class GuardianRaidManagerMixin implements GuardianRaids.Manager {

    @Shadow
    @Final
    private Map<Integer, class_3765> field_16639;

    @Shadow
    @Final
    private class_3218 field_16641;

    /**
     * Never runs. Mixin binds calls to the target's own method, which supplies the id given to
     * each new raid.
     */
    @Shadow
    private int method_16534() {
        throw new AssertionError();
    }

    @Override
    public class_3765 guardianCreate(class_2338 center, GuardianRaidDifficulty difficulty, GuardianRaidRoster roster) {
        // The raid is configured before it goes into the map, and method_80 is called only after
        // the map has changed.
        class_3765 raid = new class_3765(method_16534(), field_16641, center);
        ((GuardianRaids.Access) raid).guardianConfigure(difficulty, roster);
        field_16639.put(raid.method_16494(), raid);
        ((class_3767) (Object) this).method_80();
        return raid;
    }

    @Override
    public class_3765 guardianFindLegacyRaid(GuardianRaids.Village village) {
        // Only raids with a guardian difficulty whose center lies inside the village count. Of
        // several matches, the one with the highest method_16494 wins; that is the value also used
        // as the map key. The result is null when nothing matches.
        return field_16639.values().stream()
                .filter(raid -> ((GuardianRaids.Access) raid).guardianDifficulty() != null
                        && village.contains(field_16641, raid.method_16495()))
                .max(Comparator.comparingInt(class_3765::method_16494))
                .orElse(null);
    }
}
