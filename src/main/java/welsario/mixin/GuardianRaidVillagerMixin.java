/*
 * Swaps the villager shelter task in both the pre-raid and the raid schedules for a wrapper.
 * Outside a guardian raid, the wrapper just runs the vanilla task. Inside one, a villager with a
 * valid home in this dimension is sent there, and any other villager runs a fallback hiding task.
 * Both replacement tasks are built once per schedule and reused on each trigger.
 */
package welsario.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1309;
import net.minecraft.class_1646;
import net.minecraft.class_3852;
import net.minecraft.class_4095;
import net.minecraft.class_4122;
import net.minecraft.class_4129;
import net.minecraft.class_4140;
import net.minecraft.class_4142;
import net.minecraft.class_4208;
import net.minecraft.class_4246;
import net.minecraft.class_7477;
import net.minecraft.class_7894;
import net.minecraft.class_7898;
import net.minecraft.class_7911;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import welsario.entities.guardian.GuardianRaids;

@Mixin(class_4129.class)
public abstract class GuardianRaidVillagerMixin {

    @ModifyExpressionValue(method = "createPreRaidTasks", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/ai/brain/task/Tasks;pickRandomly(Ljava/util/List;)Lnet/minecraft/entity/ai/brain/task/SingleTickTask;"))
    private static class_7894<class_1646> welsaRio$shelterDuringWarning(
            class_7894<class_1646> gathering, class_3852 profession, float speed
    ) {
        // Only speed is taken from the target's arguments; profession is not used.
        return welsaRio$shelter(gathering, speed);
    }

    @ModifyExpressionValue(method = "createRaidTasks", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/ai/brain/task/HideInHomeTask;create(IFI)Lnet/minecraft/entity/ai/brain/task/SingleTickTask;"))
    private static class_7894<class_1646> welsaRio$shelterDuringWave(
            class_7894<class_1309> hiding, class_3852 profession, float speed
    ) {
        // The vanilla task is typed for class_1309, but it is accepted as a super-bound task so
        // the shared helper can trigger it with a villager.
        return welsaRio$shelter(hiding, speed);
    }

    @Unique
    private static class_7894<class_1646> welsaRio$shelter(
            class_7894<? super class_1646> vanilla, float speed
    ) {
        // Runs at 1.4 times the schedule speed, e.g. 0.5 becomes 0.7; the fallback below uses the
        // same speed.
        class_7894<class_1646> goHome = class_4122.method_47102(class_4140.field_18438, speed * 1.4F, 1, 150, 1200);
        class_7894<class_1309> fallback = class_4246.method_46975(64, speed * 1.4F, 1);
        return class_7898.method_47224(context -> context.method_47240((class_7911) (world, entity, time) -> {
            class_1646 villager = (class_1646) entity;
            // Checked on every trigger, so villagers fall back to vanilla hiding as soon as no
            // guardian raid covers their position.
            if (!GuardianRaids.ongoingAt(world, villager.method_24515())) {
                return vanilla.trigger(world, villager, time);
            }

            // During a guardian raid, villagers with a valid home in this dimension head there; others use the fallback hiding task
            class_4095<class_1646> brain = villager.method_18868();
            class_4208 home = brain.method_46873(class_4140.field_18438).orElse(null);
            // The home must be in this world's dimension, and the point-of-interest storage must
            // still confirm class_7477.field_39291 at that spot; otherwise the fallback runs.
            if (home == null
                    || !home.method_19442().equals(world.method_27983())
                    || !world.method_19494().method_26339(class_7477.field_39291, home.method_19446())) {
                return fallback.trigger(world, villager, time);
            }

            // field_19008 is written only when it does not already hold this home.
            if (!brain.method_29519(class_4140.field_19008, home)) {
                brain.method_18878(class_4140.field_19008, home);
            }
            class_4142 current = brain.method_46873(class_4140.field_18445).orElse(null);
            // A current walk target within 150 of home that points somewhere else is cleared
            // before goHome runs. A villager farther away keeps its target.
            if (current != null
                    && villager.method_24515().method_19455(home.method_19446()) <= 150
                    && !current.method_19094().method_18989().equals(home.method_19446())) {
                brain.method_18875(class_4140.field_18445);
            }
            return goHome.trigger(world, villager, time);
        }));
    }
}
