/*
 * Runs a pedestal that holds one captured player through a fixed, tick-driven sequence of numbered
 * actions, saved in the block entity's tag so a reload resumes at the same step. Capture checks
 * eligibility and opens a Session; tick then keeps that Session alive, releases the player when
 * any hold condition fails, and advances action and actionTicks one step at a time. A Session
 * reserves the player and the pedestal through AssignedNpcEvent, keeps the PedestalFitting hold,
 * and brings a farm resident to the pedestal front. suspend drops only the Session, while release
 * also clears the captive and all progress.
 */
package welsario.blocks.pedestal;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

import welsario.entities.golem.DrakeGolem;
import welsario.entities.player.Announce;
import welsario.entities.player.IntLevel;
import welsario.entities.player.PlayerConsumption;
import welsario.entities.player.PlayerControl;
import welsario.entities.player.PlayerMind;
import welsario.entities.player.bodymorph.Claws;
import welsario.entities.player.bodymorph.MoldedDrake;
import welsario.entities.player.bodymorph.MorphTraining;
import welsario.events.AssignedNpcEvent;
import welsario.events.VillagerWork;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.farm.FarmConversions;
import welsario.events.farm.FarmText;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.collar.Collars;
import welsario.items.goggles.HypnoGoggles;
import welsario.items.morph.Clawthorn;
import welsario.items.morph.Stretchers;
import welsario.items.potions.SizePotion;
import welsario.items.trainer.TrainerLoot;
import welsario.items.trainer.TrainingSetKind;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

public final class CursedPedestalBlockEntity extends class_2586 {
   public static final class_2591<CursedPedestalBlockEntity> TYPE = FabricBlockEntityTypeBuilder.create(
         CursedPedestalBlockEntity::new, new class_2248[]{CursedDrakePedestal.BLOCK}
      )
      .build();
   /**
    * Action codes in sequence order; values below GOGGLES are fitting steps passed straight to
    * PedestalFitting.fit, and ENLARGE and SHRINK are only entered from the size-potion branch in
    * tick.
    */
   public static final int GOGGLES = 7;
   public static final int TUBE = 8;
   public static final int CLAWTHORN = 9;
   public static final int POTION = 10;
   public static final int TRAINING = 11;
   public static final int ENLARGE = 12;
   public static final int SHRINK = 13;
   public static final class_2960 CONTROL = DrakeGolem.id("cursed_pedestal");
   /**
    * Durations in ticks for each action; the travel values are subtracted from actionTicks before
    * chewing, so the chew call gets a negative count until that many ticks have passed.
    */
   public static final int FIT_TICKS = 60;
   public static final int TUBE_TICKS = 40;
   public static final int FEED_TICKS = 120;
   public static final int DOSE_TICKS = 100;
   public static final int FRUIT_TRAVEL_TICKS = 100;
   public static final int LIQUID_TRAVEL_TICKS = 80;
   /**
    * UUID of the held player; null means the pedestal is free, and capture refuses while it is
    * set.
    */
   private UUID captive;
   /**
    * Villager UUID ranked first when a farmer is chosen; for a volunteer it starts as the guide.
    */
   private UUID caretaker;
   /**
    * Set once the farmer has given its praise lines, and cleared when a different farmer takes
    * over, so the lines play once per caretaker.
    */
   private boolean praised;
   private boolean volunteerTrial;
   /**
    * Current action code; stays in 0..SHRINK, which the loader also enforces.
    */
   private int action;
   private int actionTicks;
   /**
    * Live reservations for the captive; not saved, so tick rebuilds it after a load or a suspend.
    */
   private CursedPedestalBlockEntity.Session session;

   public CursedPedestalBlockEntity(class_2338 pos, class_2680 state) {
      super(TYPE, pos, state);
   }

   public static void register() {
      class_2378.method_10230(class_7923.field_41181, DrakeGolem.id("cursed_drake_pedestal"), TYPE);
   }

   public UUID captive() {
      return this.captive;
   }

   public int action() {
      return this.action;
   }

   public int actionTicks() {
      return this.actionTicks;
   }

   /**
    * Every listed refusal must pass, then each item still missing from the fitting must be empty
    * or obtainable through TrainerLoot for the drake set.
    */
   public static boolean eligible(class_3222 player) {
      if (player.method_7337()
         || !Collars.canAutoEquip(player)
         || !Stretchers.originalBody(player)
         || MoldedDrake.complete(player)
         || !PlayerControl.available(player)
         || PlayerControl.active(player)
         || !HypnoGoggles.CURSED.canForceFit(player)) {
         return false;
      } else {
         List<class_1799> missing = PedestalFitting.missing(player);
         return missing.stream().allMatch(class_1799::method_7960)
            || TrainerLoot.canEquipFromMob(player, TrainingSetKind.DRAKE, missing);
      }
   }

   public boolean capture(class_3222 player) {
      return this.capture(player, null);
   }

   /**
    * A volunteer capture needs a guide and PlayerMind enabled; the guide becomes the caretaker and
    * marks the capture as a volunteer trial.
    */
   public boolean captureVolunteer(class_3222 player, UUID guide) {
      return guide != null && PlayerMind.enabled(player) && this.capture(player, guide);
   }

   /**
    * The session is started before any field changes, so a failed start leaves the pedestal
    * untouched; finish is still called to undo whatever start had already reserved.
    */
   private boolean capture(class_3222 player, UUID guide) {
      if (this.field_11863 instanceof class_3218
         && this.captive == null
         && eligible(player)
         && DrakePedestal.restPosition(player, this.field_11867) != null) {
         CursedPedestalBlockEntity.Session next = new CursedPedestalBlockEntity.Session(player);
         if (!next.start()) {
            next.finish();
            return false;
         } else {
            this.captive = player.method_5667();
            this.caretaker = guide;
            this.volunteerTrial = guide != null;
            this.action = this.actionTicks = 0;
            this.session = next;
            this.method_5431();
            hint(player, "capture");
            this.sound(class_3417.field_15131, 0.65F);
            return true;
         }
      } else {
         return false;
      }
   }

   public void tick() {
      // Runs only on a class_3218 world and only while a captive is recorded.
      if (this.field_11863 instanceof class_3218 server && this.captive != null) {
         class_3222 player = server.method_8503().method_3760().method_14602(this.captive);
         // A missing player only suspends, keeping captive and progress so the sequence resumes
         // when the player is found again.
         if (player == null || player.method_14239()) {
            this.suspend();
         } else if (!player.method_5805()
            || player.method_7337()
            || player.method_7325()
            || player.method_37908() != this.field_11863
            || !Stretchers.originalBody(player)
            || !DrakePedestal.intact(this.field_11863, this.field_11867)
            || this.volunteerTrial && !PlayerMind.enabled(player)
            || player.method_5707(DrakePedestal.position(this.field_11867, this.method_11010())) > 9.0) {
            this.release();
         } else {
            // The session is tied to one player object; if the lookup now yields a different one,
            // the old session is dropped and rebuilt for the new object below.
            if (this.session != null && this.session.player != player) {
               this.suspend();
            }

            if (this.session == null) {
               this.session = new CursedPedestalBlockEntity.Session(player);
               if (!this.session.start()) {
                  this.suspend();
                  return;
               }
            }

            // The fitting hold is renewed every tick with the current action and ticks; if it
            // fails, only the session is dropped and the next tick tries to rebuild it.
            if (!this.session.fitting.hold(this.field_11867, this.action, this.actionTicks, true)) {
               this.suspend();
            } else {
               // At or below DUMB intelligence the first cursed goggles found are removed and the
               // program-complete message is shown; the sequence itself continues.
               if (PlayerMind.enabled(player) && PlayerMind.baseInt(player).compareTo(IntLevel.DUMB) <= 0) {
                  List<class_1799> head = HypnoGoggles.stacks(player);

                  for (int i = 0; i < head.size(); i++) {
                     if (head.get(i).method_31574(HypnoGoggles.CURSED)
                        && AccessoryEquipment.clear(player, AccessoryEquipment.slots(), HypnoGoggles.group(), HypnoGoggles.slot(), i, removed -> {
                        })) {
                        Announce.formChangeIgnoreInt(player, class_2561.method_43471("message.ssc-extras.cursed_pedestal.program_complete"));
                        break;
                     }
                  }
               }

               this.session.attend();
               // No action time passes until the fitting reports extended; the farmer is still
               // attended first.
               if (this.session.fitting.extended()) {
                  // Once the molded body is complete from POTION onward, the sequence switches to
                  // adjusting height toward 1.97 and leaves the normal steps.
                  if (this.action >= POTION && MoldedDrake.complete(player)) {
                     // Waits while an earlier size change is still running, so doses do not
                     // overlap.
                     if (SizePotion.changing(player)) {
                        return;
                     }

                     SizePotion dose = SizePotion.towardHeight(player, 1.97F);
                     // A null dose means no more change is needed; the player is released and may
                     // start the farm chamber, except in a volunteer trial while cursed goggles
                     // are still worn, which stays held.
                     if (dose == null) {
                        if (!this.volunteerTrial
                           || HypnoGoggles.stacks(player).stream().noneMatch(stack -> stack.method_31574(HypnoGoggles.CURSED))) {
                           FarmSite farm = this.session.farm;
                           hint(player, "released");
                           this.release();
                           if (farm != null) {
                              FarmConversions.beginChamber(player, farm);
                           }
                        }

                        return;
                     }

                     // Switching between enlarge and shrink resets the timer and repeats the hint.
                     int next = dose == SizePotion.ENLARGING ? ENLARGE : SHRINK;
                     if (this.action != next) {
                        this.action = next;
                        this.actionTicks = 0;
                        hint(player, next == ENLARGE ? "enlarging" : "shrinking");
                     }

                     class_1799 bottle = dose.bottle();
                     this.actionTicks++;
                     // With LIQUID_TRAVEL_TICKS of 80, chewing gets 1 at tick 81 and 20 at tick
                     // 100, when the bottle is applied and the timer restarts.
                     PlayerConsumption.chew(player, bottle, this.actionTicks - LIQUID_TRAVEL_TICKS);
                     if (this.actionTicks >= DOSE_TICKS) {
                        bottle.method_7910(this.field_11863, player);
                        this.actionTicks = 0;
                     }

                     this.method_5431();
                  } else {
                     // Leaving the size branch, for example when the body is no longer complete,
                     // falls back to TRAINING rather than staying on a size action.
                     if (this.action == ENLARGE || this.action == SHRINK) {
                        this.action = TRAINING;
                        this.actionTicks = 0;
                     }

                     // A hint plays once, on the first tick of each step from GOGGLES through
                     // POTION.
                     if (this.actionTicks == 0 && this.action >= GOGGLES && this.action <= POTION) {
                        hint(player, this.action == GOGGLES ? "goggles" : this.action == TUBE ? "tube" : this.action == CLAWTHORN ? "clawthorn" : "potion");
                     }

                     this.actionTicks++;
                     this.method_5431();
                     // Fitting steps 0..6 each take FIT_TICKS; a failed fit ends the capture.
                     if (this.action < GOGGLES && this.actionTicks >= FIT_TICKS) {
                        if (!PedestalFitting.fit(player, this.action, player.method_31548()::method_7398)) {
                           this.release();
                           return;
                        }

                        this.sound(class_3417.field_14862, 1.0F);
                        this.advance();
                     } else if (this.action == GOGGLES && this.actionTicks >= FIT_TICKS) {
                        if (!HypnoGoggles.CURSED.forceFit(player)) {
                           this.release();
                           return;
                        }

                        this.sound(class_3417.field_14862, 0.8F);
                        this.advance();
                     } else if (this.action == TUBE && this.actionTicks >= TUBE_TICKS) {
                        this.sound(class_3417.field_15134, 0.7F);
                        this.advance();
                     } else if (this.action == CLAWTHORN || this.action == POTION) {
                        class_1799 serving = this.action == CLAWTHORN ? Clawthorn.ITEM.method_7854() : MorphTraining.potion(class_1802.field_8574);
                        int travel = this.action == CLAWTHORN ? FRUIT_TRAVEL_TICKS : LIQUID_TRAVEL_TICKS;
                        PlayerConsumption.chew(player, serving, this.actionTicks - travel);
                        if (this.actionTicks >= (this.action == CLAWTHORN ? FEED_TICKS : DOSE_TICKS)) {
                           if (this.action == CLAWTHORN) {
                              // Clawthorn grows claws when they can still grow; otherwise it is
                              // only eaten.
                              if (Claws.GROWING.canGrow(player)) {
                                 Clawthorn.ITEM.feedGrowth(player, player, serving);
                              } else {
                                 PlayerConsumption.eaten(player, player, serving);
                              }
                           } else {
                              serving.method_7910(this.field_11863, player);
                           }

                           this.advance();
                        }
                     } else if (this.action == TRAINING) {
                        if (this.actionTicks % 20 == 0) {
                           PlayerConsumption.chew(player, MorphTraining.potion(class_1802.field_8574), this.actionTicks);
                        }

                        if (this.actionTicks >= DOSE_TICKS) {
                           MorphTraining.potion(class_1802.field_8574).method_7910(this.field_11863, player);
                           this.actionTicks = 0;
                           this.method_5431();
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Moves to the next action code and restarts its timer; callers make sure the current step has
    * finished.
    */
   private void advance() {
      this.action++;
      this.actionTicks = 0;
      this.method_5431();
   }

   private void sound(class_3414 sound, float pitch) {
      this.field_11863.method_8396(null, this.field_11867, sound, class_3419.field_15245, 0.7F, pitch);
   }

   private static void hint(class_3222 player, String key) {
      Announce.formChange(player, class_2561.method_43471("message.ssc-extras.cursed_pedestal." + key));
   }

   /**
    * Frees the session's reservations but keeps captive and progress, so tick can start a new
    * session later.
    */
   private void suspend() {
      if (this.session != null) {
         this.session.finish();
      }

      this.session = null;
   }

   /**
    * Ends the capture: drops the session and resets every saved field, which lets capture accept a
    * new player.
    */
   public void release() {
      this.suspend();
      this.caretaker = this.captive = null;
      this.volunteerTrial = this.praised = false;
      this.actionTicks = this.action = 0;
      this.method_5431();
   }

   /**
    * Frees reservations before the superclass runs so a discarded pedestal does not keep its
    * player or farmer reserved.
    */
   public void method_11012() {
      this.suspend();
      super.method_11012();
   }

   protected void method_11007(class_2487 tag) {
      super.method_11007(tag);
      if (this.captive != null) {
         tag.method_25927("Captive", this.captive);
      }

      if (this.caretaker != null) {
         tag.method_25927("Caretaker", this.caretaker);
      }

      if (this.praised) {
         tag.method_10556("Praised", true);
      }

      if (this.volunteerTrial) {
         tag.method_10556("VolunteerTrial", true);
      }

      tag.method_10569("Action", this.action);
      tag.method_10569("ActionTicks", this.actionTicks);
   }

   /**
    * The old session is dropped first so its reservations are not left behind when the loaded
    * state replaces it.
    */
   public void method_11014(class_2487 tag) {
      this.suspend();
      super.method_11014(tag);
      this.captive = tag.method_25928("Captive") ? tag.method_25926("Captive") : null;
      this.caretaker = tag.method_25928("Caretaker") ? tag.method_25926("Caretaker") : null;
      this.praised = tag.method_10577("Praised");
      this.volunteerTrial = tag.method_10577("VolunteerTrial");
      // Clamps loaded values: an Action of 20 becomes 13 and -1 becomes 0; ActionTicks is capped
      // at 120, the longest step timer.
      this.action = Math.max(0, Math.min(SHRINK, tag.method_10550("Action")));
      this.actionTicks = Math.max(0, Math.min(120, tag.method_10550("ActionTicks")));
   }

   /**
    * Reservation holder for one capture: it reserves the captive and the pedestal, owns the
    * fitting hold, and claims at most one farm resident as farmer.
    */
   private final class Session extends AssignedNpcEvent {
      private final class_3222 player;
      private final PedestalFitting fitting;
      private final FarmSite farm;
      private class_1646 farmer;
      private long nextSearch;

      Session(class_3222 player) {
         this.player = player;
         this.fitting = new PedestalFitting(player, CursedPedestalBlockEntity.CONTROL, this);
         // The farm is looked up once; null means the pedestal is not inside a farm and attend
         // does nothing.
         this.farm = FarmSite.containing(player.method_51469(), CursedPedestalBlockEntity.this.field_11867);
      }

      /**
       * Reserves the player together with the pedestal's guardian reservation, then takes the
       * fitting hold; the caller must call finish if this returns false.
       */
      boolean start() {
         if (!this.reserve(
            DrakeOutpostOwnership.get(this.player.method_5682()).assignments(),
            List.of(this.player.method_5667(), GuardianPedestal.reservation(this.player.method_51469(), CursedPedestalBlockEntity.this.field_11867))
         )) {
            return false;
         } else if (!this.fitting
            .hold(CursedPedestalBlockEntity.this.field_11867, CursedPedestalBlockEntity.this.action, CursedPedestalBlockEntity.this.actionTicks, true)) {
            return false;
         } else {
            this.resume();
            return true;
         }
      }

      void attend() {
         if (this.farm != null) {
            // A farmer that is gone, dead or has a method_8257 target is released so another can
            // be chosen.
            if (this.farmer != null && (this.farmer.method_31481() || !this.farmer.method_5805() || this.farmer.method_8257() != null)) {
               this.releaseFarmer();
               this.farmer = null;
            }

            if (this.farmer == null) {
               // The search runs at most once every 20 world-time units, counted by method_8510.
               if (CursedPedestalBlockEntity.this.field_11863.method_8510() < this.nextSearch) {
                  return;
               }

               this.nextSearch = CursedPedestalBlockEntity.this.field_11863.method_8510() + 20L;
               List<class_1646> residents = FarmConversions.residents(this.player.method_51469(), this.farm);
               // The caretaker sorts first with key -1.0, below any method_5858 result, so a
               // caretaker at 50 sorts ahead of a villager at 4; the rest go nearest first.
               residents.sort(
                  Comparator.comparingDouble(
                     v -> v.method_5667().equals(CursedPedestalBlockEntity.this.caretaker) ? -1.0 : v.method_5858(this.player)
                  )
               );

               // The first candidate that can carry a prop and accepts the reservation becomes
               // farmer and caretaker; if none does, attend stops until the next search.
               for (class_1646 candidate : residents) {
                  if (VillagerWork.canCarryProp(candidate)
                     && this.reserve(
                        DrakeOutpostOwnership.get(this.player.method_5682()).assignments(), List.of(candidate.method_5667())
                     )) {
                     this.farmer = candidate;
                     if (!this.farmer.method_5667().equals(CursedPedestalBlockEntity.this.caretaker)) {
                        CursedPedestalBlockEntity.this.praised = false;
                     }

                     CursedPedestalBlockEntity.this.caretaker = this.farmer.method_5667();
                     CursedPedestalBlockEntity.this.method_5431();
                     break;
                  }
               }

               if (this.farmer == null) {
                  return;
               }
            }

            class_2350 facing = CursedPedestalBlockEntity.this.method_11010().method_11654(DrakePedestal.FACING);
            // Target point is 2.5 blocks out from the pedestal along its facing; gates, looking
            // and praise wait until walk reports arrival.
            class_243 front = DrakePedestal.position(CursedPedestalBlockEntity.this.field_11867, CursedPedestalBlockEntity.this.method_11010())
               .method_1031(facing.method_10148() * 2.5, 0.0, facing.method_10165() * 2.5);
            if (!VillagerWork.walk(this.farmer, front, 0.85, true)) {
               return;
            }

            for (class_2338 gate : FarmStalls.exitGates(this.player.method_51469(), CursedPedestalBlockEntity.this.field_11867)) {
               VillagerWork.openGate(this.farmer, gate);
            }

            this.farmer.method_5988().method_35111(this.player);
            // Praise plays once per caretaker, only when the farmer passes method_6057 toward the
            // player.
            if (!CursedPedestalBlockEntity.this.praised && this.farmer.method_6057(this.player)) {
               FarmText.chat(this.player, "pedestal_crouch");
               FarmText.chat(this.player, "pedestal_praise");
               FarmText.chat(this.player, "pedestal_tail_wag");
               CursedPedestalBlockEntity.this.praised = true;
               CursedPedestalBlockEntity.this.method_5431();
            }
         }
      }

      private void releaseFarmer() {
         // Only a farmer this session still owns is handed back, so a reservation taken by another
         // event is left alone.
         if (this.farmer != null && this.owns(this.farmer.method_5667())) {
            VillagerWork.releaseWorker(this.farmer);
            this.releaseParticipant(this.farmer.method_5667());
         }
      }

      @Override
      protected void releaseParticipants() {
         this.fitting.close();
         this.releaseFarmer();
      }
   }
}
