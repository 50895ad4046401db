/*
 * Decides what a guardian player may attack, use and mine at each stage from
 * RuneboundGuardian.stage, and how incoming damage and status effects change for them. Bare-hand
 * claw attacks go through sweep, which hits every valid target in a forward arc; the overdrive
 * swipe is fired by a client packet that register wires up, beside event callbacks that refuse
 * attacks and item, block or entity use. GuardianState, fetched per player, holds the energy,
 * swipe cooldown, magic timestamp and food remainder that these methods read and update. Most side
 * effects run only when the world's field_9236 flag is false.
 */
package welsario.guardian;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1786;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1811;
import net.minecraft.class_1819;
import net.minecraft.class_1820;
import net.minecraft.class_1831;
import net.minecraft.class_1835;
import net.minecraft.class_1844;
import net.minecraft.class_2246;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3922;
import net.minecraft.class_5134;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.class_8103;
import net.minecraft.class_8110;
import net.minecraft.class_8111;
import net.onixary.shapeShifterCurseFabric.items.RegCustomItem;
import net.onixary.shapeShifterCurseFabric.player_form.instinct.InstinctManager;
import net.onixary.shapeShifterCurseFabric.player_form.instinct.InstinctTicker;
import net.onixary.shapeShifterCurseFabric.status_effects.BaseTransformativeStatusEffect;

import welsario.petrification.Petrification;
import welsario.player.StoneBodies;

public final class GuardianCombat {
  /**
   * Packet channel id; register listens on it for overdrive swipes sent by the client.
   */
  public static final class_2960 CLAW_SWIPE = RuneboundGuardian.id("guardian_claw_swipe");
  /**
   * Damage-type tag that incoming treats as magic, so part of such damage is absorbed.
   */
  public static final class_6862<class_8110> MAGIC =
      class_6862.method_40092(class_7924.field_42534, RuneboundGuardian.id("guardian_magic"));

  /**
   * Item tag that counts a stack as a tool even when its item class is not one of those tested in
   * tool.
   */
  private static final class_6862<class_1792> NORMAL_TOOLS =
      class_6862.method_40092(class_7924.field_41197, RuneboundGuardian.id("guardian_normal_tools"));

  private GuardianCombat() {}

  /**
   * True if the stack has the NORMAL_TOOLS tag or its item is an instance of any of the seven
   * listed classes.
   */
  public static boolean tool(class_1799 stack) {
    return stack.method_31573(NORMAL_TOOLS)
        || stack.method_7909() instanceof class_1831
        || stack.method_7909() instanceof class_1811
        || stack.method_7909() instanceof class_1835
        || stack.method_7909() instanceof class_1819
        || stack.method_7909() instanceof class_1787
        || stack.method_7909() instanceof class_1820
        || stack.method_7909() instanceof class_1786;
  }

  /**
   * From stage 2 onward, any tool lacking the guardian TOOLS tag is refused; at stages 0 and 1
   * this is always false.
   */
  public static boolean blockedTool(class_1657 player, class_1799 stack) {
    return RuneboundGuardian.stage(player) >= 2
        && tool(stack)
        && !stack.method_31573(RuneboundGuardian.TOOLS);
  }

  /**
   * An empty selected stack always gives 1. Guardian-tagged tools give 1 from stage 1 and 0.5 at
   * stage 0; other tools give 0.5 only at stage 1. At stage 2 and up other tools return 1 here,
   * since blockedTool already refuses them.
   */
  public static double toolEfficiency(class_1657 player, class_1799 held) {
    if (player.method_31548().method_7391().method_7960()) return 1d;
    int stage = RuneboundGuardian.stage(player);
    if (held.method_31573(RuneboundGuardian.TOOLS)) return stage >= 1 ? 1d : 0.5d;
    return stage == 1 && tool(held) ? 0.5d : 1d;
  }

  /**
   * Any one of the three state flags is enough to lock the player out of attacking and using
   * items.
   */
  public static boolean locked(class_1657 player) {
    GuardianState state = RuneboundGuardian.state(player);
    return state.detached || state.ritualRestrained() || state.deactivated;
  }

  /**
   * Claws need stage 2 or higher and an empty selected stack.
   */
  public static boolean bareClaws(class_1657 player) {
    return RuneboundGuardian.stage(player) >= 2 && player.method_31548().method_7391().method_7960();
  }

  /**
   * Overdrive claws need stage 3, the overdrive flag and bare claws, so holding anything turns
   * them off.
   */
  public static boolean overdriveClaws(class_1657 player) {
    return RuneboundGuardian.stage(player) == 3
        && RuneboundGuardian.state(player).overdrive
        && bareClaws(player);
  }

  // Swipe damage grows with the player's experience level.
  public static float swipeDamage(class_1657 player) {
    // A level of 10 gives 10 + 11 = 21 damage; level 0 gives the base 10.
    return 10f + player.field_7520 * 1.1f;
  }

  /**
   * Extra sweep after a normal hit, so `struck` is passed to skip the entity already hit; stage 3
   * reaches 3.5 blocks, other stages 3.
   */
  public static void clawSweep(class_1657 player, class_1297 struck, float damage) {
    if (player.method_37908().field_9236 || !bareClaws(player) || locked(player)) return;
    sweep(
        player,
        struck,
        damage,
        RuneboundGuardian.stage(player) == 3 ? 3.5d : 3d,
        0.45d,
        0.15d);
  }

  /**
   * Refused while locked, not alive, under method_7325 or method_6115, or with no energy left,
   * before any cooldown or energy is touched.
   */
  public static void clawSwipe(class_3222 player) {
    GuardianState state = RuneboundGuardian.state(player);
    if (!bareClaws(player)
        || locked(player)
        || !player.method_5805()
        || player.method_7325()
        || player.method_6115()
        || state.energy <= 0d) return;
    float damage = swipeDamage(player);
    if (overdriveClaws(player)) {
      // Overdrive swipes scale with attack cooldown instead of a fixed delay.
      float progress = player.method_7261(0.5F);
      // Progress 1 keeps full damage, 0.5 gives 0.2 + 0.25 × 0.8 = 0.4 of it, and 0 still keeps 20
      // percent; method_7350 then starts the cooldown again.
      damage *= 0.2F + progress * progress * 0.8F;
      player.method_7350();
    } else {
      long now = player.method_37908().method_8510();
      // Without overdrive there is a fixed 60-tick cooldown; an early return here spends no
      // energy.
      if (now < state.nextClawSwipe) return;
      state.nextClawSwipe = now + 60;
    }
    // The swipe has a wider reach (5) and stronger knockback and lift than clawSweep.
    sweep(player, null, damage, 5d, 1.8d, 0.65d);
    player.method_23667(class_1268.field_5808, true);
    player.method_51469()
        .method_8396(
            null,
            player.method_24515(),
            class_3417.field_14649,
            class_3419.field_15248,
            1f,
            0.8f);
    // Energy is spent and synced only after the swipe has gone through.
    state.spend(2d);
    state.sync();
  }

  private static void sweep(
      class_1657 player,
      class_1297 struck,
      float damage,
      double reach,
      double knockback,
      double lift) {
    // The facing vector is built from yaw alone with pitch 0, so the arc test is flat.
    class_243 forward = class_243.method_1030(0f, player.method_36454());
    // Candidates come from the player's box grown by reach sideways and by 1 up and down; the
    // reach and arc tests follow.
    for (class_1309 target :
        player
            .method_37908()
            .method_8390(
                class_1309.class,
                player.method_5829().method_1009(reach, 1d, reach),
                e -> e != player && e != struck && e.method_5805())) {
      class_243 delta = target.method_19538().method_1020(player.method_19538());
      // Only hit targets within reach and roughly in front of the player.
      if (delta.method_37268() > reach * reach || forward.method_1026(delta.method_1029()) < 0.15d) continue;
      // Targets are skipped if canAttack refuses them, if they are team-linked, out of line of
      // sight, in the village faction, a pet owned by the player, or a player who is in creative,
      // spectating or not attackable.
      if (!canAttack(player, target)
          || target.method_5722(player)
          || !player.method_6057(target)
          || target.method_5864().method_20210(GuardianEquipment.VILLAGE_FACTION)
          || target instanceof class_1321 pet && pet.method_6171(player)
          || target instanceof class_1657 other
              && (other.method_7337() || other.method_7325() || !player.method_7256(other)))
        continue;
      // Knockback and lift are applied only when the damage call returns true, so blocked hits
      // push nothing.
      if (target.method_5643(player.method_48923().method_48802(player), damage)) {
        target.method_6005(knockback, -delta.field_1352, -delta.field_1350);
        // Lift is scaled by 1 minus the target's attribute value; 0.5 with lift 0.65 gives 0.325,
        // and a value of 1 cancels it.
        target.method_5762(
            0d,
            lift * (1d - target.method_26825(class_5134.field_23718)),
            0d);
        target.field_6037 = true;
      }
    }
    // The particle is only sent from the server-side player instance, 1.5 blocks ahead at 55
    // percent of the player's height.
    if (player instanceof class_3222 server) {
      class_243 at = player.method_19538().method_1019(forward.method_1021(1.5d)).method_1031(0d, player.method_17682() * 0.55d, 0d);
      server
          .method_51469()
          .method_14199(
              class_2398.field_11227,
              at.field_1352,
              at.field_1351,
              at.field_1350,
              1,
              0d,
              0d,
              0d,
              0d);
    }
  }

  /**
   * Checked for direct attacks, from register, and for each sweep target. From stage 1, class_1646
   * targets are always refused.
   */
  public static boolean canAttack(class_1657 player, class_1297 target) {
    return !locked(player)
        && !blockedTool(player, player.method_6047())
        && !GuardianEquipment.protects(player, target)
        && !(target instanceof class_1646 && RuneboundGuardian.stage(player) >= 1);
  }

  /**
   * Construct players may not use stacks for which method_19267 holds, except a POWERFUL_INHIBITOR
   * at stage 3.
   */
  public static boolean canUse(class_1657 player, class_1799 stack) {
    boolean permanentInhibitor =
        RuneboundGuardian.stage(player) == 3
            && stack.method_31574(RegCustomItem.POWERFUL_INHIBITOR);
    return !locked(player)
        && !blockedTool(player, stack)
        && (!RuneboundGuardian.construct(player)
            || !stack.method_19267()
            || permanentInhibitor);
  }

  /**
   * True only for construct players holding a stack with the guardian STONES tag.
   */
  public static boolean stone(class_1657 player, class_1799 stack) {
    return RuneboundGuardian.construct(player) && stack.method_31573(RuneboundGuardian.STONES);
  }

  // Bare claws act as an unbreakable tool matching the block and the guardian's stage.
  public static class_1799 clawTool(class_1657 player, class_2680 state) {
    // Returns the empty stack below stage 1, under method_7325, or when anything is held.
    int stage = RuneboundGuardian.stage(player);
    if (stage < 1 || player.method_7325() || !player.method_31548().method_7391().method_7960())
      return class_1799.field_8037;
    class_1792 tool;
    // Tags are tested in this order and the first match wins; each branch picks one item per stage
    // 1, 2 or 3.
    if (state.method_26164(class_3481.field_33715)) {
      tool =
          stage == 1 ? class_1802.field_8387 : stage == 2 ? class_1802.field_8403 : class_1802.field_8377;
    } else if (state.method_26164(class_3481.field_33713)) {
      tool =
          stage == 1
              ? class_1802.field_8062
              : stage == 2 ? class_1802.field_8475 : class_1802.field_8556;
    } else if (state.method_26164(class_3481.field_33716)) {
      tool =
          stage == 1
              ? class_1802.field_8776
              : stage == 2 ? class_1802.field_8699 : class_1802.field_8250;
    } else if (state.method_26164(class_3481.field_33714)) {
      tool =
          stage == 1 ? class_1802.field_8431 : stage == 2 ? class_1802.field_8609 : class_1802.field_8527;
    } else if (state.method_27852(class_2246.field_10343)) {
      tool = stage == 1 ? class_1802.field_8528 : stage == 2 ? class_1802.field_8371 : class_1802.field_8802;
    } else return class_1799.field_8037;
    // A new stack is made on every call, with the Unbreakable NBT flag set.
    class_1799 result = new class_1799(tool);
    result.method_7948().method_10556("Unbreakable", true);
    return result;
  }

  /**
   * Stage below 0 means not a guardian. Sources with the field_42242 tag are never blocked, even
   * while detached.
   */
  public static boolean immune(class_1657 player, class_1282 source) {
    int stage = RuneboundGuardian.stage(player);
    if (stage < 0 || source.method_48789(class_8103.field_42242)) return false;
    if (RuneboundGuardian.state(player).detached) return true;
    // From stage 1, field_42339 damage is always blocked, and field_42335 damage only while the
    // block at the feet or the one below is a class_3922.
    if (stage >= 1
        && (source.method_49708(class_8111.field_42339)
            || source.method_49708(class_8111.field_42335)
                && (player.method_37908().method_8320(player.method_24515()).method_26204()
                        instanceof class_3922
                    || player
                        .method_37908()
                        .method_8320(player.method_24515().method_10074())
                        .method_26204()
                        instanceof class_3922)))
      return true;
    // Blocking this type also calls method_5646, but only while the player is outside the
    // field_15518 fluid.
    if (stage >= 2 && source.method_49708(class_8111.field_42338) && !player.method_5777(class_3486.field_15518)) {
      player.method_5646();
      return true;
    }
    // Stage 3 also blocks every source with the field_42246 tag.
    return stage == 3 && source.method_48789(class_8103.field_42246);
  }

  /**
   * Both arrays are indexed by stage, so stage must be 0 to 3 once the first check passes.
   */
  public static float incoming(class_1657 player, class_1282 source, float amount) {
    int stage = RuneboundGuardian.stage(player);
    if (stage < 0 || source.method_48789(class_8103.field_42242)) return amount;
    // This early return skips the stage multiplier: full damage when StoneBodies.physical holds,
    // 1.5 times otherwise.
    if (stage >= 2 && source.method_48789(class_8103.field_42250))
      return StoneBodies.physical(player) ? amount : amount * 1.5f;
    if (source.method_48789(MAGIC)) {
      // Part of magic damage is absorbed and converted into healing and food or energy.
      float absorbed = amount * new float[] {0.1f, 0.6f, 0.8f, 1f}[stage];
      amount -= absorbed;
      // Stage 0 only loses the absorbed share, with no healing or food. The server heals by the
      // absorbed amount.
      if (stage >= 1 && !player.method_37908().field_9236) {
        player.method_6025(absorbed);
        if (stage == 1) {
          GuardianState state = RuneboundGuardian.state(player);
          // Whole food points are given and the fraction is kept; a remainder of 0.4 plus 6
          // absorbed gives 6 food and keeps 0.4.
          state.foodRemainder += absorbed;
          int food = (int) state.foodRemainder;
          state.foodRemainder -= food;
          player.method_7344().method_7585(food, 0.25f);
        } else {
          // Stages 2 and 3 charge twice the absorbed amount, so 8 absorbed gives 16 charge.
          RuneboundGuardian.state(player).charge(absorbed * 2.0f);
        }
        magicInstinct(player);
      }
    }
    if (stage >= 2 && source.method_48789(class_8103.field_42247))
      amount *= stage == 2 ? 0.2f : 0.05f;
    return amount * new float[] {0.9f, 0.75f, 0.4f, 0.2f}[stage];
  }

  public static void magicInstinct(class_1657 player) {
    if (player.method_37908().field_9236 || InstinctTicker.isPausing) return;
    if (RuneboundGuardian.stage(player) < 1
        || RuneboundGuardian.stage(player) > 2
        || player.method_7337()
        || player.method_7325()) return;
    GuardianState state = RuneboundGuardian.state(player);
    long now = player.method_37908().method_8510();
    // Long.MIN_VALUE means never triggered. Otherwise at most one trigger per 20 ticks;
    // absorbEffect shares this timestamp.
    if (state.magicInstinctAt != Long.MIN_VALUE && now - state.magicInstinctAt < 20) return;
    state.magicInstinctAt = now;
    InstinctManager.applyImmediateEffect(player, "SSC_EXTRAS_GUARDIAN_MAGIC", 1f);
  }

  /**
   * Only stacks with at least one potion effect count. Stage 3 heals 4 and charges 20; stage 2
   * heals 2 and charges 10; stage 1 heals 2 and gives food.
   */
  public static void potion(class_1657 player, class_1799 stack) {
    int stage = RuneboundGuardian.stage(player);
    if (player.method_37908().field_9236
        || stage < 1
        || class_1844.method_8067(stack).isEmpty()) return;
    player.method_6025(stage == 3 ? 4f : 2f);
    if (stage == 1) player.method_7344().method_7585(3, 0.5f);
    else RuneboundGuardian.state(player).charge(stage == 3 ? 20d : 10d);
    magicInstinct(player);
  }

  /**
   * Transformative effects that fail method_5573 are returned unchanged, as are all effects below
   * stage 1.
   */
  public static class_1293 shorten(class_1657 player, class_1293 effect) {
    int stage = RuneboundGuardian.stage(player);
    if (stage < 1
        || !effect.method_5579().method_5573()
            && effect.method_5579() instanceof BaseTransformativeStatusEffect) return effect;
    if (!effect.method_5579().method_5573() && !effect.method_5579().method_5561()) {
      // An infinite effect is treated as 1200 ticks; at stage 2 that becomes 240. Math.max keeps
      // at least 1 tick, so duration 1 at stage 1 stays 1.
      int original = effect.method_48559() ? 1200 : effect.method_5584();
      return new class_1293(
          effect.method_5579(),
          Math.max(1, (int) Math.ceil(original * (stage == 1 ? 0.5 : 0.2))),
          effect.method_5578(),
          effect.method_5591(),
          effect.method_5581(),
          effect.method_5592());
    }
    return effect;
  }

  public static boolean absorbEffect(class_1657 player, class_1293 effect) {
    // Petrification is never absorbed, at any stage.
    if (effect.method_5579() == Petrification.EFFECT) return false;
    if (RuneboundGuardian.stage(player) != 3
        || effect.method_5579().method_5573()
        || effect.method_5579() instanceof BaseTransformativeStatusEffect) return false;
    // Returns true at stage 3 even on the client or during the 20-tick wait; only the charge of 2
    // and heal of 1 are limited.
    if (!player.method_37908().field_9236) {
      long now = player.method_37908().method_8510();
      GuardianState state = RuneboundGuardian.state(player);
      if (state.magicInstinctAt == Long.MIN_VALUE || now - state.magicInstinctAt >= 20) {
        state.charge(2d);
        player.method_6025(1f);
        state.magicInstinctAt = now;
      }
    }
    return true;
  }

  /**
   * Call once at setup; each callback sends a refused action to its failing result.
   */
  public static void register() {
    // The packet handler runs the swipe on the server thread through execute and re-checks
    // overdriveClaws there, so packets without overdrive do nothing.
    ServerPlayNetworking.registerGlobalReceiver(
        CLAW_SWIPE,
        (server, player, handler, buffer, sender) ->
            server.execute(() -> {
              if (overdriveClaws(player)) clawSwipe(player);
            }));
    AttackEntityCallback.EVENT.register(
        (player, world, hand, target, hit) ->
            canAttack(player, target) ? class_1269.field_5811 : class_1269.field_5814);
    // Block attacks check the stack in the hand used, while canAttack checks the method_6047
    // stack.
    AttackBlockCallback.EVENT.register(
        (player, world, hand, pos, direction) ->
            locked(player) || blockedTool(player, player.method_5998(hand))
                ? class_1269.field_5814
                : class_1269.field_5811);
    // Item use returns the held stack either way; canUse picks which result wraps it.
    UseItemCallback.EVENT.register(
        (player, world, hand) ->
            canUse(player, player.method_5998(hand))
                ? class_1271.method_22430(player.method_5998(hand))
                : class_1271.method_22431(player.method_5998(hand)));
    UseBlockCallback.EVENT.register(
        (player, world, hand, hit) ->
            canUse(player, player.method_5998(hand)) ? class_1269.field_5811 : class_1269.field_5814);
    UseEntityCallback.EVENT.register(
        (player, world, hand, target, hit) ->
            canUse(player, player.method_5998(hand)) ? class_1269.field_5811 : class_1269.field_5814);
  }
}
