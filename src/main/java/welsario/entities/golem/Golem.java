/*
 * A common view of anything that holds a core and Rune energy. of resolves an entity to itself, or
 * for a player in golem form to the RuneboundGuardian state. The static helpers answer false when
 * nothing resolves.
 */
package welsario.entities.golem;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

import welsario.entities.guardian.RuneboundGuardian;

/** Core and energy surface shared by golem entities and players in golem form. */
public interface Golem
{
    @Nullable
    static Golem of(@Nullable class_1297 entity)
    {
        if (entity instanceof Golem golem) return golem;
        // A stage of 0 or above counts as golem form, and anything below yields null.
        return entity instanceof class_1657 player && AbstractGolemForm.stage(player) >= 0 ?
                RuneboundGuardian.state(player) : null;
    }

    static boolean usesEnergy(class_1297 entity)
    {
        Golem golem = of(entity);
        return golem != null && golem.energyCapacity() > 0.0;
    }

    static boolean hasCoreSocket(class_1297 entity)
    {
        Golem golem = of(entity);
        return golem != null && golem.hasCoreSocket();
    }

    boolean hasCoreSocket();
    boolean corePresent();
    class_1799 installedCore();
    boolean canChiselCore();
    boolean chiselCore(class_3222 chiseler);
    boolean insertCore(class_1799 core);
    default boolean statue() { return false; }

    double energy();
    double energyCapacity();

    default double energyFraction()
    {
        double capacity = energyCapacity();
        // Zero capacity gives 0 rather than dividing. Otherwise the ratio is clamped, so 30 of 100
        // gives 0.3 and 120 of 100 gives 1.0.
        return capacity > 0.0 ? class_3532.method_15350(energy() / capacity, 0.0, 1.0) : 0.0;
    }

    boolean chargeEnergy(double amount);
    void spendEnergy(double amount);
}
