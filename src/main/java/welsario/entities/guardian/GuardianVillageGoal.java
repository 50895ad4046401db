/*
 * Drives a resident guardian's behaviour on every tick as a goal that claims three control flags.
 * It runs only while the guardian is resident, powered, using resident AI, not placed as a statue,
 * has a work value of zero and is not owned by a ritual event. Each tick counts down three
 * cooldowns and resolves the stored offender to a live target. It then takes one branch: tick an
 * active capture, chase and capture or strike the target, hold at the training pen's waiting
 * station, do farm maintenance, return to the pedestal, or wander. The capture, pursuit, offender
 * and route objects live on the guardian and are shared with other classes, so this goal resets
 * them when it stops or drops a target.
 */
package welsario.entities.guardian;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5532;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.farm.FarmProtection;
import welsario.events.guardian.AbstractGuardianRitual;
import welsario.events.guardian.GuardianCaptureEvent;
import welsario.structures.farm.FarmSite;

final class GuardianVillageGoal extends class_1352 {
   private final GuardianShellEntity guardian;
   private int attackCooldown;
   private int routeCooldown;
   private int captureCooldown;

   GuardianVillageGoal(GuardianShellEntity guardian) {
      this.guardian = guardian;
      // Claiming these three flags keeps other goals that need them from running alongside this
      // one.
      this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406, class_1352.class_4134.field_18407));
   }

   public boolean method_6264() {
      // A ritual event that owns this guardian's UUID in the outpost assignments blocks the goal,
      // and so does any nonzero work value.
      return this.guardian.resident() && this.guardian.powered() && this.guardian.hasResidentAi() && !this.guardian.placedStatue() && this.guardian.work() == 0 && !(DrakeOutpostOwnership.get(this.guardian.method_5682()).assignments().owner(this.guardian.method_5667()) instanceof AbstractGuardianRitual);
   }

   /**
    * Returning true makes the goal tick every game tick, so the cooldown values below count single
    * ticks (20 is one second).
    */
   public boolean method_38846() {
      return true;
   }

   /**
    * Stops maintenance, routes, the awake state and any running capture. The offender is cleared
    * here only for a guardian that has a farm.
    */
   public void method_6270() {
      this.guardian.farmMaintenance.stop();
      this.guardian.routes.stop(true);
      this.guardian.awake(false);
      if (this.guardian.capture != null) {
         this.guardian.capture.finish();
      }

      if (this.guardian.farm() != null && this.guardian.offender != null) {
         this.guardian.clearOffender(this.guardian.offender);
      }

   }

   public void method_6268() {
      class_3218 world = (class_3218)this.guardian.method_37908();
      if (this.attackCooldown > 0) {
         --this.attackCooldown;
      }

      if (this.routeCooldown > 0) {
         --this.routeCooldown;
      }

      if (this.captureCooldown > 0) {
         --this.captureCooldown;
      }

      // The offender is kept as a UUID and looked up in the world on each tick, so an unloaded or
      // non-living entity gives no target.
      class_1297 offender = this.guardian.offender == null ? null : world.method_14190(this.guardian.offender);
      class_1309 target = offender instanceof class_1309 living ? living : null;
      // The target is dropped while recharging, or when it is dead, spectating, creative or in
      // another world. A guardian without a farm also drops it once the alert time has passed or
      // when it is over 128 blocks (16384 squared) from the home block's centre.
      if (target != null && (this.guardian.recharging() || !target.method_5805() || target.method_7325() || target instanceof class_1657 && ((class_1657)target).method_7337() || target.method_37908() != world || this.guardian.farm() == null && world.method_8510() > this.guardian.alertUntil || this.guardian.farm() == null && target.method_5707(class_243.method_24953(this.guardian.home())) > 16384.0D)) {
         target = null;
      }

      // An active capture takes the whole tick, so no chase or patrol runs until it ends.
      if (this.guardian.capture != null) {
         this.guardian.farmMaintenance.stop();
         this.guardian.awake(true);
         this.guardian.capture.tick();
      } else {
         // A farm guardian also needs a pursuit that accepts the target, and a missing or refusing
         // pursuit drops it.
         if (target != null && this.guardian.farm() != null && (this.guardian.pursuit == null || !this.guardian.pursuit.update(target))) {
            target = null;
         }

         if (target != null) {
            this.guardian.farmMaintenance.stop();
            this.guardian.awake(true);
            class_3222 player = target instanceof class_3222 server ? server : null;
            // Any server player can be captured by a village guardian, while a farm guardian also
            // needs the farm protection rules to allow it.
            boolean captureSuitable = player != null && (this.guardian.farm() == null || FarmProtection.captureEligible(player, this.guardian.farm()));
            // The 20-tick capture cooldown is set even when start returns null, so a refused
            // capture is retried at most once per second.
            if (captureSuitable && world.method_8510() >= this.guardian.recaptureAfter && this.captureCooldown == 0 && (this.guardian.farm() == null || GuardianPursuit.inGrabRange(this.guardian, target))) {
               this.guardian.capture = GuardianCaptureEvent.start(this.guardian, player);
               this.captureCooldown = 20;
               if (this.guardian.capture != null) {
                  this.guardian.capture.tick();
                  return;
               }
            }

            // Without a pursuit the guardian heads straight for the target's position, and with
            // one it uses the pursuit's point. The look point is raised by the target's eye
            // height.
            class_243 destination = this.guardian.pursuit == null ? target.method_19538() : this.guardian.pursuit.destination();
            this.guardian.method_5988().method_6230(destination.field_1352, destination.field_1351 + (double)target.method_5751(), destination.field_1350, 30.0F, 30.0F);
            // The look updates on every tick, but path requests are limited to one every 10 ticks.
            if (this.routeCooldown == 0) {
               this.guardian.routes.pursue(destination);
               this.routeCooldown = 10;
            }

            // Melee is for any target of a village guardian, or a target that can't be captured on
            // a farm. It needs the recapture time reached, a range under 2.5 blocks (6.25
            // squared), line of sight and a clear 20-tick cooldown.
            if ((this.guardian.farm() == null || !captureSuitable) && world.method_8510() >= this.guardian.recaptureAfter && this.guardian.method_5858(target) < 6.25D && this.guardian.method_6057(target) && this.attackCooldown == 0) {
               this.guardian.method_6121(target);
               this.guardian.method_6104(class_1268.field_5808);
               this.attackCooldown = 20;
            }

         } else {
            // With no target, offender and pursuit are cleared so the next one starts fresh.
            this.guardian.offender = null;
            this.guardian.pursuit = null;
            if (this.guardian.closingPen && !this.guardian.recharging()) {
               // closeTrainingPen may clear closingPen itself. While it stays set, the guardian
               // holds at the waiting station and skips maintenance and patrol.
               this.guardian.closeTrainingPen();
               if (this.guardian.closingPen) {
                  this.guardian.awake(true);
                  FarmSite farm = this.guardian.farm();
                  class_243 station = farm.waitingApproach();
                  // A guardian whose z is below the centre of the second waiting gate waits 4
                  // blocks toward negative z instead. This needs at least two waiting gates.
                  if (this.guardian.method_23321() < (double)farm.waitingGates().get(1).method_10260() + 0.5D) {
                     station = station.method_1031(0.0D, 0.0D, -4.0D);
                  }

                  if (this.routeCooldown == 0) {
                     this.guardian.routes.moveTo(station, 0.9D, false);
                     this.routeCooldown = 10;
                  }

                  return;
               }
            }

            // A true result from maintenance means it did work this tick. Otherwise the guardian
            // either returns home or patrols.
            if (this.guardian.farmMaintenance.tick(this.guardian, this.guardian.farm())) {
               this.guardian.awake(true);
            } else {
               // The guardian goes home on sentry duty, in daytime or while recharging. It also
               // goes home when too far out: past the farm area grown by 8 blocks, or for a
               // village guardian more than 40 blocks (1600 squared) from home.
               boolean returnHome = this.guardian.sentry() || world.method_8530() || this.guardian.recharging() || (this.guardian.farm() != null ? !this.guardian.farm().area().method_1014(8.0D).method_1006(this.guardian.method_19538()) : this.guardian.method_5707(class_243.method_24953(this.guardian.home())) > 1600.0D);
               if (returnHome) {
                  class_243 destination = GuardianPedestal.position(this.guardian.home());
                  // Settling in directly needs an intact pedestal closer than 2.5 blocks and free
                  // space for the box at the destination. Otherwise the guardian repaths toward it
                  // at most every 40 ticks.
                  if (GuardianPedestal.intact(world, this.guardian.home()) && !(this.guardian.method_5707(destination) >= 6.25D) && world.method_8587(this.guardian, this.guardian.method_5829().method_997(destination.method_1020(this.guardian.method_19538())))) {
                     // Within 0.4 blocks (0.16 squared) it snaps onto the exact spot, stops
                     // routing and goes to sleep. Farther out it keeps moving with no route
                     // cooldown.
                     if (this.guardian.method_5707(destination) < 0.16D) {
                        this.guardian.method_33574(destination);
                        this.guardian.routes.stop(true);
                        this.guardian.awake(false);
                     } else {
                        this.guardian.awake(true);
                        this.guardian.routes.moveTo(destination, 0.8D, false);
                     }

                  } else {
                     this.guardian.awake(true);
                     if (this.routeCooldown == 0) {
                        this.guardian.routes.moveTo(destination, 0.8D, false);
                        this.routeCooldown = 40;
                     }

                  }
               } else {
                  this.guardian.awake(true);
                  // A new wander point is picked only when navigation is idle, and the next pick
                  // waits 60 to 159 random ticks.
                  if (this.guardian.method_5942().method_6357() && this.routeCooldown == 0) {
                     class_243 destination = this.guardian.farm() == null ? class_5532.method_31510(this.guardian, 12, 5) : this.guardian.farm().patrol(this.guardian.method_6051());
                     // Village wander points more than 40 blocks from home are thrown away, while
                     // farm patrol points are always used. The cooldown resets even when no point
                     // is used.
                     if (destination != null && (this.guardian.farm() != null || !(destination.method_1025(class_243.method_24953(this.guardian.home())) > 1600.0D))) {
                        this.guardian.routes.moveTo(destination, 0.65D, false);
                     }

                     this.routeCooldown = 60 + this.guardian.method_6051().method_43048(100);
                  }

               }
            }
         }
      }
   }
}
