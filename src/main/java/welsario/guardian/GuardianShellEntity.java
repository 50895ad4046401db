/*
 * A mob whose state is split between tracked entries in field_6011 (stage, work, weathered, awake,
 * core presence, grabbing, equipment, flying, reserve) and plain fields such as energy, home and
 * the alert data. villageResident binds a shell to a pedestal. After that, method_5773 works out
 * the recharging and awake states from energy, distance to home, any capture and the alert window.
 * It then calls super, drains or restores energy in tickEnergy, and copies the plain fields into
 * the tracked entries through syncAppearance. method_5992 inserts a core, method_6078 drops
 * everything the shell carries, and method_5652 and method_5749 save and restore the state.
 */
package welsario.guardian;

import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

public final class GuardianShellEntity extends class_1314 {
  /**
   * Each key gets its starting value in method_5693 and is read or written through the accessors
   * below. RESERVE holds energy as a float so energyReserve can return it when field_9236 is set.
   */
  private static final class_2940<Integer> STAGE = class_2945.method_12791(GuardianShellEntity.class,
      class_2943.field_13327);
  private static final class_2940<Integer> WORK = class_2945.method_12791(GuardianShellEntity.class,
      class_2943.field_13327);
  private static final class_2940<Boolean> WEATHERED = class_2945.method_12791(GuardianShellEntity.class,
      class_2943.field_13323);
  private static final class_2940<Boolean> AWAKE = class_2945.method_12791(GuardianShellEntity.class,
      class_2943.field_13323);
  private static final class_2940<Boolean> CORE_PRESENT = class_2945.method_12791(GuardianShellEntity.class,
      class_2943.field_13323);
  private static final class_2940<Boolean> GRABBING = class_2945.method_12791(GuardianShellEntity.class,
      class_2943.field_13323);
  private static final class_2940<Integer> EQUIPMENT = class_2945.method_12791(GuardianShellEntity.class,
      class_2943.field_13327);
  private static final class_2940<Boolean> FLYING = class_2945.method_12791(GuardianShellEntity.class,
      class_2943.field_13323);
  private static final class_2940<Float> RESERVE = class_2945.method_12791(GuardianShellEntity.class,
      class_2943.field_13320);

  public UUID formerOwner;
  public class_2499 inventory = new class_2499();
  public class_2499 accessories = new class_2499();
  /**
   * An empty stack means no core. While it is empty, awake(true) stores false, flightMode refuses
   * to enable and alarm does nothing.
   */
  public class_1799 core = class_1799.field_8037;
  /**
   * For residents, energy is capped at 200.0 by GuardianEnergy.clamp. villageResident starts it at
   * 200.0.
   */
  public double energy;
  /**
   * WEATHERED turns true once this reaches 72000. villageResident sets it straight to 72000 or to
   * 0.
   */
  public int weatherTicks;
  private class_2338 home;
  private boolean sentry;
  private boolean placedStatue;
  private boolean depleted;
  private boolean recharging;
  /**
   * Counts consecutive calls in which the shell is sunlit away from the pedestal. It is capped at
   * 601 and reset to 0 otherwise.
   */
  private int sunlightTicks;
  /**
   * Null after loading, so the first awake tickEnergy call charges no distance.
   */
  private class_243 previousPosition;
  final GuardianMobNavigation routes;
  UUID offender;
  /**
   * A method_8510 value up to which the offender keeps the shell awake. alarm sets it to the
   * current value plus 1200.
   */
  long alertUntil;
  long recaptureAfter;
  /**
   * While non-null, alarm is refused and the awake rule in method_5773 keeps the shell awake.
   * Recharging, depletion, removal, death and losing the core all finish it.
   */
  GuardianCaptureEvent capture;

  public GuardianShellEntity(class_1299<? extends GuardianShellEntity> type, class_1937 world) {
    super(type, world);
    method_5971();
    method_5977(true);
    method_49477(1);
    method_5942().method_6354(true);
    // routes holds the ground and air navigators and the walking and flight controllers that
    // flightMode swaps between.
    routes = new GuardianMobNavigation(this);
  }

  @Override
  protected void method_5959() {
    field_6201.method_6277(0, new GuardianVillageGoal(this));
  }

  public static class_5132.class_5133 attributes() {
    return class_1314.method_26828()
        .method_26868(class_5134.field_23716, 26)
        .method_26868(class_5134.field_23724, 15)
        .method_26868(class_5134.field_23718, 1)
        .method_26868(class_5134.field_23719, 0.27)
        .method_26868(class_5134.field_23721, 6)
        .method_26868(class_5134.field_23717, 48)
        .method_26868(class_5134.field_23720, 0.3);
  }

  @Override
  protected void method_5693() {
    super.method_5693();
    // STAGE starts at 3, so a fresh shell with work 0 that is not awake counts as a statue.
    field_6011.method_12784(STAGE, 3);
    field_6011.method_12784(WORK, 0);
    field_6011.method_12784(WEATHERED, false);
    field_6011.method_12784(AWAKE, false);
    field_6011.method_12784(CORE_PRESENT, false);
    field_6011.method_12784(GRABBING, false);
    field_6011.method_12784(EQUIPMENT, 0);
    field_6011.method_12784(FLYING, false);
    field_6011.method_12784(RESERVE, 0F);
  }

  public int stage() {
    return field_6011.method_12789(STAGE);
  }

  public void stage(int value) {
    field_6011.method_12778(STAGE, value);
  }

  public int work() {
    return field_6011.method_12789(WORK);
  }

  public void work(int value) {
    field_6011.method_12778(WORK, value);
  }

  public boolean weathered() {
    return field_6011.method_12789(WEATHERED);
  }

  public boolean awake() {
    return field_6011.method_12789(AWAKE);
  }

  /**
   * The core check applies on every write. For example, awake(true) on a shell with an empty core
   * stores false.
   */
  void awake(boolean value) {
    field_6011.method_12778(AWAKE, value && !core.method_7960());
  }

  public boolean corePresent() {
    return field_6011.method_12789(CORE_PRESENT);
  }

  public boolean grabbing() {
    return field_6011.method_12789(GRABBING);
  }

  void grabbing(boolean value) {
    field_6011.method_12778(GRABBING, value);
  }

  public int equipment() {
    return field_6011.method_12789(EQUIPMENT);
  }

  public class_2338 home() {
    return home;
  }

  public boolean sentry() {
    return sentry;
  }

  public boolean resident() {
    return home != null;
  }

  public boolean flying() {
    return field_6011.method_12789(FLYING);
  }

  /**
   * When field_9236 is set, this returns the float that syncAppearance last copied into RESERVE.
   * Otherwise it returns the live energy.
   */
  public double energyReserve() {
    return method_37908().field_9236 ? field_6011.method_12789(RESERVE) : energy;
  }

  public boolean powered() {
    // depleted stays set until energy climbs back to 2. So energy at 1.0 after a depletion still
    // reports unpowered.
    return energy > 0 && !depleted;
  }

  boolean recharging() {
    return recharging;
  }

  @Override
  protected float method_49484() {
    return flying() ? method_6029() * 0.25F : super.method_49484();
  }

  /**
   * The request is ANDed with resident, powered and core present, so flightMode(true) on a shell
   * without a home stays grounded. Only an actual change stops the current navigation before the
   * swap. method_5875 and the field_6017 reset run on every call.
   */
  void flightMode(boolean enabled) {
    enabled &= resident() && powered() && !core.method_7960();
    if (enabled != flying()) {
      field_6189.method_6340();
      field_6189 = enabled ? routes.air : routes.ground;
      field_6207 = enabled ? routes.flight : routes.walking;
      field_6011.method_12778(FLYING, enabled);
    }
    method_5875(enabled);
    if (enabled) {
      field_6017 = 0;
    }
  }

  @Override
  public class_1799 method_31480() {
    // A shell without a home yields an empty stack. Residents get one of four GuardianSpawnEgg
    // stacks chosen by sentry and weathered.
    if (!resident()) {
      return class_1799.field_8037;
    }
    return (sentry ? (weathered() ? GuardianSpawnEgg.WEATHERED_SENTRY : GuardianSpawnEgg.SENTRY)
        : (weathered() ? GuardianSpawnEgg.WEATHERED_GUARDIAN : GuardianSpawnEgg.GUARDIAN)).method_7854();
  }

  public boolean statue() {
    return stage() == 3 && work() == 0 && !awake();
  }

  public boolean placedStatue() {
    return placedStatue;
  }

  /**
   * Applies only to a resident statue. The flag then forces awake to false in method_5773 until
   * alarm clears it.
   */
  public void holdPlacedStatue() {
    if (resident() && statue()) {
      placedStatue = true;
      routes.stop(true);
    }
  }

  /**
   * Sentries start with no core and other residents with an inactive core. Both start at full
   * energy and use the body set from GuardianEquipment. syncAppearance publishes the new state at
   * once.
   */
  public void villageResident(class_2338 pedestal, boolean statue, boolean weathered) {
    home = pedestal.method_10062();
    sentry = statue;
    weatherTicks = weathered ? 72000 : 0;
    energy = 200.0;
    accessories = GuardianEquipment.bodySet();
    core = statue ? class_1799.field_8037 : GuardianCores.INACTIVE_CORE.method_7854();
    method_5977(false);
    syncAppearance();
    method_5665(class_2561.method_43471(statue ? "entity.ssc-extras.guardian_sentry" : "entity.ssc-extras.village_guardian"));
  }

  private void syncAppearance() {
    field_6011.method_12778(WEATHERED, weatherTicks >= 72000);
    field_6011.method_12778(CORE_PRESENT, !core.method_7960());
    field_6011.method_12778(EQUIPMENT, GuardianEquipment.bodyVisuals(accessories));
    field_6011.method_12778(RESERVE, (float) energy);
  }

  public void alarm(class_3222 player) {
    // Every condition must hold. A core for which GuardianCores.id returns non-null, an active
    // capture, non-zero work or recharging each block the alert.
    if (resident() && powered() && !core.method_7960() && !recharging && method_5805()
        && work() == 0 && GuardianCores.id(core) == null && capture == null) {
      placedStatue = false;
      offender = player.method_5667();
      alertUntil = method_37908().method_8510() + 1200;
      awake(true);
    }
  }

  void releaseHome() {
    if (home != null && method_37908().method_8321(home) instanceof GuardianOffering offering) {
      offering.releaseResident(method_5667());
    }
  }

  @Override
  public boolean method_5810() {
    return false;
  }

  /**
   * Returns false whenever work is non-zero, whatever super would return.
   */
  @Override
  public boolean method_5757() {
    return work() == 0 && super.method_5757();
  }

  @Override
  public boolean method_5974(double distance) {
    return false;
  }

  @Override
  public void method_5773() {
    // Recharging works with hysteresis. It starts as soon as energy falls below returnReserve. It
    // ends only when the shell is within squared distance 0.1 of an intact pedestal with energy of
    // at least 100. Between those points it keeps its previous value.
    if (!method_37908().field_9236 && resident()) {
      if (core.method_7960()) {
        if (capture != null) {
          capture.finish();
        }
        if (flying()) {
          routes.stop(true);
        }
      }
      boolean atHome = method_5707(GuardianPedestal.position(home)) < 0.1
          && GuardianPedestal.intact(method_37908(), home);
      if (energy < returnReserve()) {
        recharging = true;
      } else if (atHome && energy >= 100) {
        recharging = false;
      }
      // A recharging shell drops its capture and its offender so that the awake rule below can let
      // it rest.
      if (recharging) {
        if (capture != null) {
          capture.finish();
        }
        offender = null;
      }
      // The shell is awake only when powered, not held as a placed statue and with a core whose id
      // is null. One of these must also hold: a capture, a live alert, being away from home, or,
      // for non-sentries, method_8530 being false while not recharging. So an idle sentry sleeps
      // on its pedestal, while a shell away from home stays awake to walk back.
      awake(powered() && !placedStatue && GuardianCores.id(core) == null
          && (capture != null
          || (offender != null && method_37908().method_8510() <= alertUntil
          && !recharging)
          || !atHome
          || (!sentry && !method_37908().method_8530() && !recharging)));
    }
    super.method_5773();
    if (!method_37908().field_9236 && resident() && method_5805()) {
      // Energy is updated after super, so the distance moved in this call counts toward the drain.
      tickEnergy();
    }
    if (!method_37908().field_9236 && !core.method_7960()) {
      GuardianCores.observe(core, this, "shell");
      class_3222 owner = GuardianCores.owner(method_5682(), core);
      if (owner != null) {
        GuardianCores.occupy(owner, this, core);
      }
    }
    if (!method_37908().field_9236) {
      syncAppearance();
    }
  }

  /**
   * Estimates the energy needed to get home, assuming 0.1 blocks per tick. For example, 10 blocks
   * gives 100 ticks, and the reserve is 20 + 100 × (activity cost + sunlight cost). The sunlight
   * cost is taken at its 601-tick cap when sunlit.
   */
  private double returnReserve() {
    double ticks = method_19538().method_1022(GuardianPedestal.position(home)) / 0.1;
    double sunlight = GuardianBodyPower.sunlit(this)
        ? GuardianEnergy.sunlight(200.0, 601)
        : 0;
    return 20 + ticks * (GuardianEnergy.activity(3, 0.1, false, true) + sunlight);
  }

  /**
   * On an intact pedestal while not awake, energy gains 0.025 per call, so climbing from 0 to 100
   * takes 4000 calls.
   */
  private void tickEnergy() {
    boolean pedestal = GuardianPedestal.intact(method_37908(), home)
        && method_5707(GuardianPedestal.position(home)) < 0.1;
    if (pedestal && !awake()) {
      energy += 0.025;
    } else if (awake()) {
      // Movement counts only when the squared distance is under 16, i.e. less than 4 blocks.
      // Larger jumps cost nothing.
      double distance = previousPosition != null && method_5707(previousPosition) < 16
          ? method_19538().method_1022(previousPosition)
          : 0;
      energy -= GuardianEnergy.activity(3, distance, false, flying());
    }
    sunlightTicks = !pedestal && GuardianBodyPower.sunlit(this)
        ? Math.min(sunlightTicks + 1, 601)
        : 0;
    // The sunlight drain applies on every call, whether awake or asleep, and the result is clamped
    // to 200.0.
    energy = GuardianEnergy.clamp(energy - GuardianEnergy.sunlight(200.0, sunlightTicks),
        200.0);
    // Depletion fires once when energy reaches 0. It finishes any capture, stops the routes,
    // forces sleep and clears the offender.
    if (energy <= 0 && !depleted) {
      depleted = true;
      if (capture != null) {
        capture.finish();
      }
      routes.stop(true);
      awake(false);
      offender = null;
    } else if (depleted && energy >= 2) {
      depleted = false;
    }
    previousPosition = method_19538();
    if (flying()) {
      field_6017 = 0;
    }
  }

  @Override
  protected class_1269 method_5992(class_1657 player, class_1268 hand) {
    class_1799 held = player.method_5998(hand);
    // Only a shell with no core and work 0 accepts a CORE item. If the server-side validity check
    // fails, it returns field_5814 and the held item is left untouched.
    if (held.method_31574(GuardianCores.CORE) && core.method_7960() && work() == 0) {
      if (!method_37908().field_9236) {
        if (!GuardianCores.valid(method_5682(), held)) {
          return class_1269.field_5814;
        }
        // One item is copied into the shell, then exactly one is removed from the player's stack.
        core = held.method_46651(1);
        held.method_7934(1);
        GuardianCores.observe(core, this, "shell");
        class_3222 owner = GuardianCores.owner(method_5682(), core);
        if (owner != null) {
          GuardianCores.occupy(owner, this, core);
        }
      }
      return class_1269.method_29236(method_37908().field_9236);
    }
    return super.method_5992(player, hand);
  }

  @Override
  public void method_6078(class_1282 source) {
    if (!method_37908().field_9236) {
      if (capture != null) {
        capture.finish();
      }
      releaseHome();
      // Inventory entries are whole item compounds, while accessory entries keep their item under
      // "Stack". Both lists and the core are cleared after dropping so nothing is dropped twice.
      for (int i = 0; i < inventory.size(); i++) {
        method_5775(class_1799.method_7915(inventory.method_10602(i)));
      }
      for (int i = 0; i < accessories.size(); i++) {
        method_5775(class_1799.method_7915(accessories.method_10602(i).method_10562("Stack")));
      }
      if (!core.method_7960()) {
        method_5775(core);
      }
      inventory.clear();
      accessories.clear();
      core = class_1799.field_8037;
    }
    super.method_6078(source);
  }

  @Override
  public void method_5650(class_1297.class_5529 reason) {
    if (!method_37908().field_9236 && capture != null) {
      capture.finish();
    }
    super.method_5650(reason);
  }

  @Override
  public void method_5652(class_2487 nbt) {
    super.method_5652(nbt);
    // FormerOwner, VillageHome and VillageOffender are written only when non-null. method_5749
    // falls back to null when they are absent.
    if (formerOwner != null) {
      nbt.method_25927("FormerOwner", formerOwner);
    }
    nbt.method_10566("BodyItems", inventory);
    nbt.method_10566("BodyAccessories", accessories);
    nbt.method_10566("Core", core.method_7953(new class_2487()));
    nbt.method_10569("GuardianStage", stage());
    nbt.method_10569("Work", work());
    nbt.method_10569("Weather", weatherTicks);
    nbt.method_10549("Energy", energy);
    if (home != null) {
      nbt.method_10544("VillageHome", home.method_10063());
    }
    nbt.method_10556("VillageSentry", sentry);
    nbt.method_10556("VillageAwake", awake());
    nbt.method_10556("VillagePlacedStatue", placedStatue);
    nbt.method_10556("VillageDepleted", depleted);
    nbt.method_10556("VillageRecharging", recharging);
    nbt.method_10569("VillageSunlightTicks", sunlightTicks);
    if (offender != null) {
      nbt.method_25927("VillageOffender", offender);
    }
    nbt.method_10544("VillageAlertUntil", alertUntil);
    nbt.method_10544("RecaptureAfter", recaptureAfter);
  }

  @Override
  public void method_5749(class_2487 nbt) {
    super.method_5749(nbt);
    formerOwner = nbt.method_25928("FormerOwner") ? nbt.method_25926("FormerOwner") : null;
    inventory = nbt.method_10554("BodyItems", 10);
    accessories = nbt.method_10554("BodyAccessories", 10);
    core = class_1799.method_7915(nbt.method_10562("Core"));
    stage(nbt.method_10545("GuardianStage") ? nbt.method_10550("GuardianStage") : 3);
    work(nbt.method_10550("Work"));
    weatherTicks = nbt.method_10550("Weather");
    energy = nbt.method_10574("Energy");
    // home must be read before the clamp and before the depleted and recharging lines, because
    // resident() depends on it. For example, a resident saved with energy 15 loads as recharging
    // even if the flag was false.
    home = nbt.method_10545("VillageHome") ? class_2338.method_10092(nbt.method_10537("VillageHome")) : null;
    if (resident()) {
      energy = GuardianEnergy.clamp(energy, 200.0);
    }
    depleted = nbt.method_10577("VillageDepleted") || (resident() && energy <= 0);
    recharging = nbt.method_10577("VillageRecharging") || (resident() && energy < 20);
    sunlightTicks = class_3532.method_15340(nbt.method_10550("VillageSunlightTicks"), 0, 601);
    previousPosition = null;
    // Resets navigation to the ground set and turns flight off.
    flightMode(false);
    sentry = nbt.method_10577("VillageSentry");
    offender = nbt.method_25928("VillageOffender") ? nbt.method_25926("VillageOffender") : null;
    // Non-residents never load as placed statues, and awake is read after the core so the core
    // check in awake applies.
    placedStatue = resident() && nbt.method_10577("VillagePlacedStatue");
    awake(!placedStatue && nbt.method_10577("VillageAwake"));
    alertUntil = nbt.method_10537("VillageAlertUntil");
    recaptureAfter = nbt.method_10537("RecaptureAfter");
    method_5977(!resident());
    syncAppearance();
  }
}
