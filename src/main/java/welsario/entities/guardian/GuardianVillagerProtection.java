/*
 * Tracks, for each villager, how long each stage-3 player has protected it, and turns that time
 * into trade discounts. sample is called again and again with a nearby player and adds elapsed day
 * time to that player's Service, capped at 16 days. discount turns full days into 5 percent steps,
 * and prepareOffers applies that percentage to every offer. read and write store only the ticks
 * for each player UUID, in one NBT list.
 */
package welsario.entities.guardian;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1914;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;

public final class GuardianVillagerProtection {
   /**
    * Number of ticks in one game day.
    */
   public static final long DAY = 24000L;
   /**
    * Cap of 16 days (16 × 24000), which limits the discount to 80 percent.
    */
   private static final long MAX_TICKS = 384000L;
   /**
    * Keyed by player UUID.
    */
   private final Map<UUID, Service> guardians = new HashMap<>();

   /**
    * The villager must implement Access, or the cast fails.
    */
   public static GuardianVillagerProtection get(class_1646 villager) {
      return ((Access)villager).welsaRio$guardianProtection();
   }

   public void sample(class_1646 villager, class_3222 player) {
      // Samples only when both are alive in the same world within 64 blocks (4096 squared). The
      // player must also be at stage 3, not detached, and neither creative nor spectator.
      if (RuneboundGuardian.stage(player) == 3 && player.method_5805() && !player.method_7337() && !player.method_7325() && !RuneboundGuardian.state(player).detached && villager.method_5805() && villager.method_37908() == player.method_37908() && !(villager.method_5858(player) > 4096.0D)) {
         Service service = this.guardians.computeIfAbsent(player.method_5667(), (key) -> new Service());
         long now = villager.method_37908().method_8510();
         long dayTime = villager.method_37908().method_8532();
         // Only count time when the same player was sampled within the last second.
         if (service.player.get() == player && service.lastTick != Long.MIN_VALUE && now >= service.lastTick && now - service.lastTick <= 20L) {
            // A backward step in day time adds nothing, and the addition is limited so the ticks
            // never pass MAX_TICKS.
            long elapsed = Math.max(0L, dayTime - service.lastDayTime);
            service.ticks += Math.min(MAX_TICKS - service.ticks, elapsed);
         }

         service.lastTick = now;
         service.lastDayTime = dayTime;
         // A weak reference does not keep a player object reachable, and a new object for the same
         // UUID replaces the old one, which stops the next sample counting.
         if (service.player.get() != player) {
            service.player = new WeakReference<>(player);
         }

      }
   }

   public int discount(class_1657 player) {
      Service service = this.guardians.get(player.method_5667());
      // Five percent per full day of protection.
      return service != null && RuneboundGuardian.stage(player) == 3 && !RuneboundGuardian.state(player).detached ? (int)(service.ticks / DAY) * 5 : 0;
   }

   public void prepareOffers(class_1646 villager, class_1657 player) {
      if (!villager.method_37908().field_9236) {
         int percent = this.discount(player);
         if (percent != 0) {
            Iterator<class_1914> iterator = villager.method_8264().iterator();

            while(iterator.hasNext()) {
               class_1914 offer = iterator.next();
               // The adjustment is minus the count of the stack from method_8246 times percent,
               // divided by 100 and truncated. For example, 20 items at 15 percent gives -3.
               offer.method_8245(-offer.method_8246().method_7947() * percent / 100);
            }

         }
      }
   }

   public void read(class_2487 nbt) {
      this.guardians.clear();
      // Reads compound entries (type 10), skips entries without a Guardian UUID and clamps ticks
      // to between 0 and MAX_TICKS. Loaded services have no last sample, so time counts only from
      // the second sample after loading.
      class_2499 entries = nbt.method_10554("WelsaRioGuardianProtection", 10);

      for(int i = 0; i < entries.size(); ++i) {
         class_2487 entry = entries.method_10602(i);
         if (entry.method_25928("Guardian")) {
            Service service = new Service();
            service.ticks = Math.max(0L, Math.min(MAX_TICKS, entry.method_10537("Ticks")));
            this.guardians.put(entry.method_25926("Guardian"), service);
         }
      }

   }

   public void write(class_2487 nbt) {
      class_2499 entries = new class_2499();
      this.guardians.forEach((id, service) -> {
         // Services with zero ticks are not saved, so they are gone after a reload.
         if (service.ticks != 0L) {
            class_2487 entry = new class_2487();
            entry.method_25927("Guardian", id);
            entry.method_10544("Ticks", service.ticks);
            entries.add(entry);
         }

      });
      nbt.method_10566("WelsaRioGuardianProtection", entries);
   }

   /**
    * lastTick starts at Long.MIN_VALUE to mark that there is no earlier sample.
    */
   private static final class Service {
      long ticks;
      long lastTick = Long.MIN_VALUE;
      long lastDayTime;
      WeakReference<class_3222> player = new WeakReference<>((class_3222)null);
   }

   public interface Access {
      GuardianVillagerProtection welsaRio$guardianProtection();
   }
}
