/*
 * Picks search points for several guards hunting around a target's last known position. Each
 * guard's Waypoint in the shared hunters map records its destination, when it may choose again,
 * when the destination expires and a sweep counter. Guards get evenly spaced starting angles by
 * their position in the map. Each new choice turns 60 degrees further and cycles the radius
 * through 8, 16, 24 and 32. A point is kept only if the supplied path function reaches it and it
 * lies away from other guards' points.
 */
package welsario.events;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_11;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class NpcSearch {
   public static final int RADIUS = 32;

   private NpcSearch() {}

   public static final class Waypoint {
      class_243 destination;
      long nextChoice;
      long expires;
      int sweep;

      public void clear() {
         this.destination = null;
         this.expires = 0;
         this.nextChoice = 0;
         this.sweep = 0;
      }
   }

   public static class_243 destination(class_1308 guard, class_243 lastKnown, Map<? extends class_1308, Waypoint> hunters, Function<class_2338, class_11> paths) {
      // The guard must already have a Waypoint in the map.
      Waypoint search = hunters.get(guard);
      long time = guard.method_37908().method_8510();
      class_1297 body = guard.method_5668();
      // The current point is kept until the 20-tick choice delay passes, or while it has not
      // expired and the body is more than 2 blocks from it.
      if(time < search.nextChoice || (search.destination != null && time < search.expires && body.method_5707(search.destination) > 4.0)) {
         return search.destination == null ? lastKnown : search.destination;
      }

      class_243 previous = search.destination;
      search.destination = null;
      search.nextChoice = time + 20;

      int sector = 0;
      for(class_1308 other : hunters.keySet()) {
         if(other == guard) {
            break;
         }

         sector++;
      }
      // With four hunters, the third guard and sweep 1, this gives π + π/3, and the radius is 16.
      double angle = Math.PI * 2.0 * sector / hunters.size() + search.sweep * Math.PI / 3.0;
      int radius = 8 + (search.sweep++ % 4) * 8;
      // Eight tries step 45 degrees around the circle.
      for(int attempt = 0; attempt < 8; attempt++) {
         double direction = angle + attempt * Math.PI / 4.0;
         class_2338 candidate = class_2338.method_49638(lastKnown.method_1031(Math.cos(direction) * radius, 0.0, Math.sin(direction) * radius));
         if(!guard.method_37908().method_22340(candidate)) {
            continue;
         }

         class_11 path = paths.apply(candidate);
         if(path == null || !path.method_21655() || path.method_38() == 0) {
            continue;
         }

         class_243 point = class_243.method_24955(path.method_31031(path.method_38() - 1));
         double dx = point.field_1352 - lastKnown.field_1352;
         double dz = point.field_1350 - lastKnown.field_1350;
         // A point is rejected if it is more than 33 blocks away horizontally or 8 vertically,
         // within 3 of the body, within 4 of the last point, or within 6 of any guard's
         // destination.
         if(dx * dx + dz * dz > 1089.0 || Math.abs(point.field_1351 - lastKnown.field_1351) > 8.0
               || body.method_5707(point) < 9.0
               || previous != null && previous.method_1025(point) < 16.0
               || hunters.values().stream().anyMatch(waypoint -> waypoint.destination != null && waypoint.destination.method_1025(point) < 36.0)) {
            continue;
         }

         search.destination = point;
         search.expires = time + 160;
         return point;
      }
      // When no try fits, the guard heads to the last known position and tries again after the
      // delay.
      return lastKnown;
   }
}
