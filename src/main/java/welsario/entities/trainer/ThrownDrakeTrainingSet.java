/*
 * Turns a thrown training-set item into a placed drake where it lands, or drops the item back if
 * placing fails. On a server-side hit, the impact point is shifted so the drake clears the struck
 * block face or stands beside a struck entity. The adjusted position then goes to
 * PackagedDrakeTrainingSet.release, and the projectile is discarded either way.
 */
package welsario.entities.trainer;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import welsario.blocks.trainer.PackagedDrakeTrainingSet;

public final class ThrownDrakeTrainingSet extends class_3857 {
   public ThrownDrakeTrainingSet(class_1299<? extends ThrownDrakeTrainingSet> type, class_1937 world) {
      super(type, world);
   }

   public ThrownDrakeTrainingSet(class_1937 world, class_1309 owner) {
      super(PackagedDrakeTrainingSet.PROJECTILE, owner, world);
   }

   protected class_1792 method_16942() {
      return PackagedDrakeTrainingSet.ITEM;
   }

   protected void method_7488(class_239 hit) {
      // Misses and an already removed projectile do nothing, so one throw never places twice.
      if(this.method_31481() || hit.method_17783() == class_239.class_240.field_1333) {
         return;
      }

      super.method_7488(hit);
      // Placement only happens on a server world, while the base handling above still runs on both
      // sides.
      if(!(this.method_37908() instanceof class_3218 world)) {
         return;
      }

      class_243 position = hit.method_17784();
      if(hit instanceof class_3965 block) {
         class_2350 side = block.method_17780();
         // Half the drake's width plus a small margin: a width of 1.0 gives 0.52 blocks away from
         // the face.
         double clearance = EnchantedTrainingSet.DRAKE_TYPE.method_17685() / 2.0F + 0.02;
         // Ceilings lower the point by the full drake height so it hangs below, floors lift it
         // slightly, and side faces add no vertical offset.
         position = position.method_1031(side.method_10148() * clearance, side.method_10164() > 0 ? 0.01
               : side.method_10164() < 0 ? -EnchantedTrainingSet.DRAKE_TYPE.method_17686() - 0.01 : 0.0, side
               .method_10165() * clearance);
      } else if(hit instanceof class_3966 entity) {
         class_1297 target = entity.method_17782();
         // Horizontal direction back toward the thrower, reversing the flight direction with the
         // vertical part dropped.
         class_243 approach = this.method_18798().method_18805(-1.0, 0.0, -1.0).method_1029();
         // A near-vertical throw leaves almost no horizontal part, so a fixed direction stands in.
         if(approach.method_1027() < 0.001) {
            approach = new class_243(0.0, 0.0, -1.0);
         }

         // Half of both widths plus 0.05 sets the drake just outside the target's box.
         position = target.method_19538()
               .method_1019(approach.method_1021((target.method_17681() + EnchantedTrainingSet.DRAKE_TYPE.method_17685()) / 2.0F + 0.05));
      }

      // A refused release gives back one item from the stack instead of losing it.
      if(!PackagedDrakeTrainingSet.release(world, position, this.method_36454(), this)) {
         this.method_5775(this.method_7495().method_46651(1));
      }
      this.method_31472();
   }
}
