package welsario.events;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/// Which event each entity, player or reserved place currently belongs to.
public final class EventAssignments {
   private final Map<UUID, NpcEvent> owners = new HashMap<>();

   public NpcEvent owner(UUID participant) {
      return this.owners.get(participant);
   }

   /// Takes all of the participants for the event, or none when another event holds one of them.
   public boolean acquire(NpcEvent event, Collection<UUID> participants) {
      if(event.status() == NpcEvent.Status.FINISHED) {
         return false;
      }
      for(UUID participant : participants) {
         NpcEvent owner = this.owners.get(participant);
         if(owner != null && owner != event) {
            return false;
         }
      }
      for(UUID participant : participants) {
         this.owners.put(participant, event);
      }
      return true;
   }

   public void release(NpcEvent event, UUID participant) {
      this.owners.remove(participant, event);
   }

   public void release(NpcEvent event) {
      this.owners.values().removeIf(owner -> owner == event);
   }
}
