/*
 * Lets an NPC event claim participants in a shared EventAssignments registry and give them back.
 * An event binds to one registry on its first successful reserve and cannot switch later. release
 * runs the subclass hook first, then frees everything the event still holds.
 */
package welsario.events;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

public abstract class AssignedNpcEvent extends NpcEvent {
   private EventAssignments assignments;

   protected final boolean reserve(EventAssignments owners, Collection<UUID> participants) {
      // Once bound, passing a different registry is an error.
      if(this.assignments != null && this.assignments != owners) {
         throw new IllegalArgumentException("Event cannot change assignment owner");
      }

      // When the registry refuses, the event stays unbound.
      if(!owners.acquire(this, participants)) {
         return false;
      }
      this.assignments = owners;
      return true;
   }

   protected final boolean replaceParticipant(UUID previous, UUID replacement) {
      // Claiming the replacement before freeing the old one means a failed claim leaves the
      // original participant held.
      if(this.assignments == null || !this.reserve(this.assignments, List.of(replacement))) {
         return false;
      }

      // Swapping a participant with itself keeps the claim.
      if(!previous.equals(replacement)) {
         this.assignments.release(this, previous);
      }
      return true;
   }

   protected final boolean owns(UUID participant) {
      return this.assignments != null && this.assignments.owner(participant) == this;
   }

   protected final void releaseParticipant(UUID participant) {
      if(this.assignments != null) {
         this.assignments.release(this, participant);
      }
   }

   protected final void release() {
      try {
         this.releaseParticipants();
      } finally {
         if(this.assignments != null) {
            this.assignments.release(this);
         }
      }
   }

   /**
    * Empty by default; subclasses may release per-participant state here.
    */
   protected void releaseParticipants() {}
}
