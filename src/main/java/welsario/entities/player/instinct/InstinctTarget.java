/*
 * Lets an object carry instinct data: a blocked-gain total that grows, a target identifier, an
 * attempted rate, and a take-style read of a legacy NBT list.
 */
package welsario.entities.player.instinct;

import net.minecraft.class_2499;
import net.minecraft.class_2960;

public interface InstinctTarget {
    double welsaRio$getBlockedGain();

    void welsaRio$addBlockedGain(double amount);

    class_2960 welsaRio$getTarget();

    void welsaRio$setTarget(class_2960 target);

    float welsaRio$getAttemptedRate();

    void welsaRio$setAttemptedRate(float rate);

    class_2499 welsaRio$takeLegacyImmediateEffects();
}
