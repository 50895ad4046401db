package welsario.events;

import net.minecraft.class_1297;
import net.minecraft.class_1604;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import welsario.events.drakes.DrakeLeashing;

/// A guide walks a player it holds on a leash to a destination, on behalf of a running event.
public final class LeashEscortEvent extends NpcEvent {
   private static final double SLACK = 2.5D;
   private final class_1604 guide;
   private final class_3222 player;
   private final class_243 destination;
   private final NpcEvent run;
   private int nextPath;

   private LeashEscortEvent(class_1604 guide, class_3222 player, class_243 destination, NpcEvent run) {
      this.guide = guide;
      this.player = player;
      this.destination = destination;
      this.run = run;
   }

   public static LeashEscortEvent start(class_1604 guide, class_3222 player, class_243 destination, NpcEvent run) {
      LeashEscortEvent escort = new LeashEscortEvent(guide, player, destination, run);
      if(!escort.valid()) {
         return null;
      }
      escort.resume();
      return escort;
   }

   public boolean valid() {
      return this.status() != Status.FINISHED && this.run.status() != Status.FINISHED
         && this.guide.method_5805() && !this.guide.method_31481()
         && this.player.method_5805() && !this.player.method_14239()
         && this.guide.method_37908() == this.player.method_37908()
         && DrakeLeashing.holder(this.player) == this.guide;
   }

   /// Moves the guide toward the target (null stands still) and lets the leash pull the player after it.
   public void move(class_243 target, double speed, boolean precise) {
      if(!this.valid()) {
         return;
      }
      if(target == null) {
         this.guide.method_5942().method_6340();
      } else if(precise) {
         this.guide.method_5942().method_6340();
         this.guide.method_5962().method_6239(target.field_1352, target.field_1351, target.field_1350, speed);
      } else if(this.guide.field_6012 >= this.nextPath) {
         this.nextPath = this.guide.field_6012 + 10;
         this.guide.method_5942().method_6337(target.field_1352, target.field_1351, target.field_1350, speed);
      }
      this.pull();
   }

   // The leash only tightens beyond its slack, and lets go of the player once it stands at the destination.
   private void pull() {
      if(this.player.method_5707(this.destination) <= 2.25D) {
         return;
      }
      class_1297 body = this.guide.method_5668();
      class_243 offset = body.method_19538().method_1020(this.player.method_19538());
      double distance = offset.method_1033();
      if(distance <= SLACK) {
         return;
      }
      class_243 pull = offset.method_1029().method_1021(Math.min(0.4D, (distance - SLACK) * 0.15D));
      this.player.method_5762(pull.field_1352, 0.0D, pull.field_1350);
      this.player.field_6037 = true;
   }

   @Override
   protected void release() {
      if(this.guide.method_5805()) {
         this.guide.method_5942().method_6340();
      }
   }
}
