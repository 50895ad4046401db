/*
 * A farm worker mob driven by synced resting, eyeless and collar flags plus a stored energy value.
 * On each server tick it drops resting if its home pedestal is gone, charges energy while resting
 * or spends it by distance moved, and halts when unpowered. A single goal hands control to
 * FarmLabor while a farm and home are set. FarmLabor steers through walkTo and stopWorkRoute, and
 * restOnPedestal parks the worker. Farm, home, resting and energy persist through NBT.
 */
package welsario.entities.golem;

import java.util.EnumSet;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1352;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.guardian.GuardianEnergy;
import welsario.events.farm.FarmLabor;
import welsario.events.farm.FarmProtection;
import welsario.structures.farm.FarmSite;

/** Farm worker construct that works its farm route, rests on its home
    pedestal and runs on Rune energy. */
public final class DrakeWorkerEntity extends AbstractGolemEntity
{
    /**
     * Three tracked booleans, registered with false defaults in method_5693, so clients see the
     * resting, eyeless and collar state. Their setters write them only on the server side.
     */
    private static final class_2940<Boolean> RESTING = class_2945.method_12791(DrakeWorkerEntity.class,
            class_2943.field_13323);
    private static final class_2940<Boolean> EYELESS = class_2945.method_12791(DrakeWorkerEntity.class,
            class_2943.field_13323);
    private static final class_2940<Boolean> COMMAND = class_2945.method_12791(DrakeWorkerEntity.class,
            class_2943.field_13323);

    private FarmSite farm;
    private class_2338 home;
    private class_243 previousPosition;

    public DrakeWorkerEntity(class_1299<? extends DrakeWorkerEntity> type, class_1937 world)
    {
        super(type, world, true);
        method_5971();
        method_49477(1.0F);
        method_5942().method_6354(true);
        // A new worker starts with 100 energy, matching reserveCapacity.
        restoreEnergy(100.0);
    }

    public static class_5132.class_5133 attributes()
    {
        return method_26828().method_26868(class_5134.field_23716, 30.0).
                method_26868(class_5134.field_23724, 15.0).method_26868(class_5134.field_23718, 1.0).
                method_26868(class_5134.field_23719, 0.23).method_26868(class_5134.field_23717, 256.0);
    }

    @Override
    protected void method_5693()
    {
        super.method_5693();
        field_6011.method_12784(RESTING, false);
        field_6011.method_12784(EYELESS, false);
        field_6011.method_12784(COMMAND, false);
    }

    public boolean resting()
    {
        return field_6011.method_12789(RESTING);
    }

    public boolean powered()
    {
        return corePresent() && energy() > 0.0;
    }

    public boolean eyeless()
    {
        return field_6011.method_12789(EYELESS);
    }

    public void eyeless(boolean eyeless)
    {
        if (!method_37908().field_9236) field_6011.method_12778(EYELESS, eyeless);
    }

    public boolean commandCollar()
    {
        return field_6011.method_12789(COMMAND);
    }

    public void commandCollar(boolean active)
    {
        if (!method_37908().field_9236) field_6011.method_12778(COMMAND, active);
    }

    @Override
    protected double reserveCapacity()
    {
        return 100.0;
    }

    @Override
    protected String residentRole()
    {
        return "entity.ssc-extras.drake_worker.designation";
    }

    /** Clears the resting state once a core is present and at least 2 energy is stored. */
    public void wakeFromPedestal()
    {
        if (!method_37908().field_9236 && corePresent() && energy >= GuardianEnergy.RESTART) field_6011.method_12778(RESTING, false);
    }

    public void stopWorkRoute()
    {
        // Clears the path, points the move control at the current position with speed 0 and zeroes
        // the forward speed, so no queued step carries the worker on after a route ends.
        method_5942().method_6340();
        method_5962().method_6239(method_23317(), method_23318(), method_23321(), 0.0);
        method_6125(0.0F);
    }

    /** With straight set the target is approached directly by the move
        control; otherwise a navigation path is requested every 10 ticks or
        when idle.  Nothing moves without a core, while resting or without
        energy. */
    public void walkTo(class_243 pos, boolean straight)
    {
        if (method_37908().field_9236 || !corePresent() || resting() || energy <= 0.0) return;
        if (straight)
        {
            method_5942().method_6340();
            method_5962().method_6239(pos.field_1352, pos.field_1351, pos.field_1350, 0.85);
        }
        else if (field_6012 % 10 == 0 || method_5942().method_6357())
        {
            method_5942().method_6337(pos.field_1352, pos.field_1351, pos.field_1350, 0.85);
        }
    }

    /** Moves the construct onto its home pedestal, facing the pedestal's
        direction, and marks it resting.  Returns false when there is no rest
        position or no room there. */
    public boolean restOnPedestal()
    {
        if (method_37908().field_9236 || home == null) return false;
        class_243 rest = DrakePedestal.restPosition(this, home);
        if (rest == null) return false;
        // The current box is shifted by the offset to the rest point and tested for space before
        // teleporting, so a blocked pedestal leaves the worker where it is.
        class_238 pose = method_5829().method_18804(rest.method_1020(method_19538()));
        if (!method_37908().method_8587(this, pose)) return false;

        stopWorkRoute();
        method_33574(rest);
        method_18799(class_243.field_1353);
        field_6011.method_12778(RESTING, true);
        // The yaw comes from the pedestal's FACING property. Setting look, head and body yaw
        // together keeps any of them from holding an older heading.
        float yaw = method_37908().method_8320(home).method_11654(DrakePedestal.FACING).method_10144();
        method_36456(yaw);
        field_6241 = yaw;
        field_6283 = yaw;
        return true;
    }

    public FarmSite farm()
    {
        return farm;
    }

    public void setFarm(FarmSite site, class_2338 pedestal, class_2680 state)
    {
        farm = site;
        home = pedestal.method_10062();
        DrakePedestal.positionNewBody(this, home, state);
        nameResident(false);
    }

    @Override
    protected void onCoreRemoved(class_3222 chiseler)
    {
        method_5665(null);
        FarmLabor.interrupt(this);
        stopWorkRoute();
        // Chiselling the core out of a farm worker counts as an offence by the chiseler against
        // that farm.
        if (farm != null) FarmProtection.offence(chiseler, farm);
    }

    @Override
    protected void method_5959()
    {
        // There is only one goal, at priority 0, so Routine alone drives behaviour.
        field_6201.method_6277(0, new Routine());
    }

    @Override
    protected void method_5958()
    {
        super.method_5958();
        // Resting ends when there is no home, its chunk is not loaded or the pedestal is no longer
        // intact, so the energy step below spends instead of charging.
        if (resting() && (home == null || !method_37908().method_22340(home) ||
                !DrakePedestal.intact(method_37908(), home))) field_6011.method_12778(RESTING, false);
        double movement = previousPosition == null ? 0.0 : method_19538().method_1020(previousPosition).method_37267();
        if (resting()) chargeEnergy(GuardianEnergy.PEDESTAL_RECHARGE);
        else if (corePresent()) spendEnergy(GuardianEnergy.activity(3, movement <= 4.0 ? movement : 0.0, false, false));
        // Updated after measuring, so the next tick sees exactly one tick of movement.
        previousPosition = method_19538();
        // Checked after spending, so a worker drained on this tick stops at once.
        if (!powered()) stopWorkRoute();
    }

    @Override
    public boolean method_5974(double distance)
    {
        return false;
    }

    @Override
    public boolean method_5810()
    {
        return corePresent() && !resting();
    }

    @Override
    public boolean method_5643(class_1282 source, float amount)
    {
        boolean damaged = super.method_5643(source, amount);
        // Only damage actually applied, on a server world, to a worker with a farm reports the
        // attacker at the worker's block position.
        if (damaged && farm != null && method_37908() instanceof class_3218 world)
            FarmProtection.offence(world, source.method_5529(), method_24515());
        return damaged;
    }

    @Override
    public void method_5652(class_2487 nbt)
    {
        super.method_5652(nbt);
        // Positions are stored as packed longs, and an absent farm or home writes no key.
        if (farm != null) nbt.method_10544("FarmOrigin", farm.origin().method_10063());
        if (home != null) nbt.method_10544("FarmHome", home.method_10063());
        nbt.method_10556("FarmResting", resting());
        nbt.method_10549("RuneEnergy", energy);
    }

    @Override
    public void method_5749(class_2487 nbt)
    {
        super.method_5749(nbt);
        farm = nbt.method_10545("FarmOrigin") ? new FarmSite(class_2338.method_10092(nbt.method_10537("FarmOrigin"))) : null;
        home = nbt.method_10545("FarmHome") ? class_2338.method_10092(nbt.method_10537("FarmHome")) : null;
        field_6011.method_12778(RESTING, nbt.method_10577("FarmResting"));
        // Missing energy defaults to 100. previousPosition is cleared so the first tick after
        // loading counts no movement.
        restoreEnergy(nbt.method_10545("RuneEnergy") ? nbt.method_10574("RuneEnergy") : 100.0);
        previousPosition = null;
    }

    private final class Routine extends class_1352
    {
        Routine()
        {
            // Claims three control flags so that no other goal can run alongside it.
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406,
                    class_1352.class_4134.field_18407));
        }

        @Override
        public boolean method_6264()
        {
            // Needs resident AI, both a farm and a home, and no vehicle.
            return hasResidentAi() && farm != null && home != null && !method_5765();
        }

        @Override
        public boolean method_38846()
        {
            // Returning true makes FarmLabor tick on every game tick.
            return true;
        }

        @Override
        public void method_6270()
        {
            // On stopping, movement halts and the labour state is interrupted, the same as on core
            // removal.
            stopWorkRoute();
            FarmLabor.interrupt(DrakeWorkerEntity.this);
        }

        @Override
        public void method_6268()
        {
            FarmLabor.tick(DrakeWorkerEntity.this);
        }
    }
}
