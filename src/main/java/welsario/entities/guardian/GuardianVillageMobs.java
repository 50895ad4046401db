/*
 * Ties guardian behaviour to game-wide events and to harm done to villagers. register installs
 * three hooks. A player's block break is reported as a farm offence unless it is an authorized
 * harvest, and as a witnessed crime when the block is village housing. A client struggle packet is
 * sent to the player's capture event or farm command on the server thread. An entity unload
 * finishes that entity's capture and reports some hostile removals to the monster wave. harmed and
 * witnessed turn offences into alarms on nearby village guardians, and housing decides which
 * broken blocks count as village homes.
 */
package welsario.entities.guardian;

import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1588;
import net.minecraft.class_1646;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2389;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3449;
import net.minecraft.class_3481;
import net.minecraft.class_3763;
import net.minecraft.class_4153;
import net.minecraft.class_4262;
import net.minecraft.class_6625;
import net.minecraft.class_7045;
import net.minecraft.class_7477;

import welsario.blocks.pedestal.GuardianPedestal;
import welsario.events.NpcEvent;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.events.farm.FarmCommands;
import welsario.events.farm.FarmLabor;
import welsario.events.farm.FarmProtection;
import welsario.events.guardian.GuardianCaptureEvent;

public final class GuardianVillageMobs {
   /**
    * Channel id of the struggle packet that clients send.
    */
   public static final class_2960 STRUGGLE = RuneboundGuardian.id("guardian_capture_struggle");

   private GuardianVillageMobs() {
   }

   public static void register() {
      PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, entity) -> {
         if (player instanceof class_3222 server) {
            if (!FarmLabor.authorizedHarvest(server, pos, state)) {
               FarmProtection.offence(server.method_51469(), server, pos);
            }

            if (housing(server.method_51469(), pos, state)) {
               witnessed(server, class_243.method_24953(pos));
            }
         }

      });
      // The receiver is not run on the server thread, so the work is handed to server.execute
      // before it touches game state.
      ServerPlayNetworking.registerGlobalReceiver(STRUGGLE, (server, player, handler, buffer, sender) -> server.execute(() -> {
         NpcEvent event = DrakeOutpostOwnership.get(server).assignments().owner(player.method_5667());
         if (event instanceof GuardianCaptureEvent capture) {
            capture.struggle();
         } else {
            // A player not held by a capture event gets the farm command's struggle handling
            // instead.
            FarmCommands.struggle(player);
         }

      }));
      ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
         // Only these two removal reasons are passed to the monster wave, with a null second
         // argument.
         if (entity instanceof class_1588 mob && (mob.method_35049() == class_1297.class_5529.field_26999 || mob.method_35049() == class_1297.class_5529.field_27002)) {
            GuardianMonsterWave.removed(mob, null);
         }

         // The unloading entity may own an event in the outpost assignments. If that event is a
         // capture, it is finished so it does not outlast the entity.
         NpcEvent event = DrakeOutpostOwnership.get(world.method_8503()).assignments().owner(entity.method_5667());
         if (event instanceof GuardianCaptureEvent capture) {
            capture.finish();
         }

      });
   }

   /**
    * Any attacker is recorded as a farm offence at the villager's block. A player attacker counts
    * as a witnessed crime. A mob raises the alarm only if it is a guardian wave member with a
    * nonzero raid id, or a raider in a raid that has a guardian difficulty.
    */
   public static void harmed(class_1646 villager, class_1297 attacker) {
      if (villager.method_37908() instanceof class_3218 world) {
         FarmProtection.offence(world, attacker, villager.method_24515());
      }

      if (attacker instanceof class_3222 player) {
         witnessed(player, villager.method_19538());
      } else if (attacker instanceof class_1308 mob && (mob instanceof GuardianMonsterWave.Member member && member.guardianRaidId() != 0 || mob instanceof class_3763 raider && raider.method_16482() && ((GuardianRaids.Access)raider.method_16478()).guardianDifficulty() != null) && villager.method_37908() instanceof class_3218 world) {
         // Candidates come from a 64-block box. Each must have no farm and be able to respond, be
         // within 64 blocks (4096 squared) of the villager, and have a home within 128 blocks
         // (16384 squared) of it.
         List<GuardianShellEntity> guardians = world.method_8390(GuardianShellEntity.class, villager.method_5829().method_1014(64.0D), (guardian) -> guardian.farm() == null && guardian.canRespond() && villager.method_5858(guardian) <= 4096.0D && class_243.method_24953(guardian.home()).method_1025(villager.method_19538()) <= 16384.0D);
         Iterator<GuardianShellEntity> iterator = guardians.iterator();

         while(iterator.hasNext()) {
            GuardianShellEntity guardian = iterator.next();
            guardian.alarm(mob);
         }
      }

   }

   /**
    * Dead, creative and spectator players are ignored. Guardians are searched in the crime's block
    * grown by 8, and only resident, living guardians with no farm are alarmed. They must be within
    * 8 blocks (64 squared) of the crime, with a home within 128 blocks of it.
    */
   public static void witnessed(class_3222 player, class_243 crime) {
      if (player.method_5805() && !player.method_7337() && !player.method_7325()) {
         class_3218 world = player.method_51469();
         List<GuardianShellEntity> guardians = world.method_8390(GuardianShellEntity.class, (new class_238(class_2338.method_49638(crime))).method_1014(8.0D), (guardian) -> guardian.resident() && guardian.farm() == null && guardian.method_5805() && guardian.method_5707(crime) <= 64.0D && class_243.method_24953(guardian.home()).method_1025(crime) <= 16384.0D);
         Iterator<GuardianShellEntity> iterator = guardians.iterator();

         while(iterator.hasNext()) {
            GuardianShellEntity guardian = iterator.next();
            guardian.alarm(player);
         }

      }
   }

   /**
    * Breaking the pedestal always counts. Any other block must match one of the listed tags, block
    * classes or blocks, and must lie inside a village structure.
    */
   public static boolean housing(class_3218 world, class_2338 pos, class_2680 broken) {
      if (broken.method_27852(GuardianPedestal.BLOCK)) {
         return true;
      } else if (!broken.method_26164(class_3481.field_16443) && !broken.method_26164(class_3481.field_15495) && !broken.method_26164(class_3481.field_15471) && !broken.method_26164(class_3481.field_15475) && !broken.method_26164(class_3481.field_15459) && !broken.method_26164(class_3481.field_15469) && !broken.method_26164(class_3481.field_15504) && !broken.method_26164(class_3481.field_15465) && !broken.method_26164(class_3481.field_16584) && !broken.method_26164(class_3481.field_15487) && !broken.method_26164(class_3481.field_36265) && !broken.method_26164(class_3481.field_15467) && !(broken.method_26204() instanceof class_4262) && !(broken.method_26204() instanceof class_2389) && !broken.method_27852(class_2246.field_10445) && !broken.method_27852(class_2246.field_9979) && !broken.method_27852(class_2246.field_10361) && !broken.method_27852(class_2246.field_10467) && !broken.method_27852(class_2246.field_10292) && !broken.method_27852(class_2246.field_10104) && !broken.method_27852(class_2246.field_10491)) {
         return false;
      } else {
         // Finds the village structure start that holds pos, and a start that fails the check
         // below means the block is outside any village.
         class_3449 start = world.method_27056().method_41413(pos, class_7045.field_37045);
         if (!start.method_16657()) {
            return false;
         } else if (broken.method_26164(class_3481.field_16443)) {
            return true;
         } else {
            // A village piece counts as housing if it holds a home point of interest or is a house pool element.
            List<class_2338> homes = world.method_19494().method_19125((type) -> type.method_40225(class_7477.field_39291), pos, 16, class_4153.class_4155.field_18489).map((poi) -> poi.method_19141()).toList();
            // True when a piece whose box holds pos also holds a nearby home, or when that piece
            // came from a pool element whose location path contains /houses/.
            return start.method_14963().stream().filter((piece) -> piece.method_14935().method_14662(pos)).anyMatch((piece) -> homes.stream().anyMatch((home) -> piece.method_14935().method_14662(home)) || piece.method_14946(class_6625.method_38713(world)).method_10562("pool_element").method_10558("location").contains("/houses/"));
         }
      }
   }
}
