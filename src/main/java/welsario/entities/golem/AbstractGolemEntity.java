/*
 * Gives a mob one core socket and an energy reserve, with the server holding the real values and
 * clients reading mirrors. On the server the core stack and the energy field are authoritative,
 * and each change to them is followed by syncCore or syncEnergy, which copy a presence flag, the
 * reserve and the capacity into tracked data that the client branch of each getter reads. Cores
 * arrive through insertCore, usually from a player interaction, and leave through dropCore when
 * chiselled out or on death.
 */
package welsario.entities.golem;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2585;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianEnergy;
import welsario.items.golem.GolemCoreItem;

/** Living body carrying one removable core and an energy reserve. */
public abstract class AbstractGolemEntity extends class_1314 implements Golem {
   /**
    * Mirror of whether the core stack is non-empty; corePresent reads it only on the client.
    */
   private static final class_2940<Boolean> CORE_PRESENT = class_2945.method_12791(
      AbstractGolemEntity.class, class_2943.field_13323
   );
   private static final class_2940<Float> RESERVE = class_2945.method_12791(
      AbstractGolemEntity.class, class_2943.field_13320
   );
   private static final class_2940<Float> CAPACITY = class_2945.method_12791(
      AbstractGolemEntity.class, class_2943.field_13320
   );
   /**
    * Kept so that a save without a Core key can recreate the resident core on load.
    */
   private final boolean startsWithCore;
   /**
    * An empty stack means no socketed core; insertion and removal replace the reference instead of
    * changing the stack.
    */
   public class_1799 core = class_1799.field_8037;
   /** Server-side energy reserve, mirrored to clients through the data tracker. */
   protected double energy;

   protected AbstractGolemEntity(class_1299<? extends AbstractGolemEntity> type, class_1937 world, boolean startsWithCore) {
      super(type, world);
      this.startsWithCore = startsWithCore;
      // Only the server builds the resident core; clients learn of it through the tracked flag
      // that syncCore sets.
      if (startsWithCore && !world.field_9236) {
         this.core = this.newResidentCore();
         this.syncCore();
      }
   }

   @Override
   protected void method_5693() {
      super.method_5693();
      this.field_6011.method_12784(CORE_PRESENT, false);
      this.field_6011.method_12784(RESERVE, 0.0F);
      this.field_6011.method_12784(CAPACITY, 0.0F);
   }

   @Override
   public final boolean hasCoreSocket() {
      return true;
   }

   @Override
   public final boolean corePresent() {
      return this.method_37908().field_9236 ? this.field_6011.method_12789(CORE_PRESENT) : !this.core.method_7960();
   }

   @Override
   public final class_1799 installedCore() {
      return this.core;
   }

   protected final void syncCore() {
      this.field_6011.method_12778(CORE_PRESENT, !this.core.method_7960());
   }

   protected final class_1799 newResidentCore() {
      return GolemCoreItem.resident(this.method_5864(), this.method_5477());
   }

   protected abstract String residentRole();

   protected final void nameResident(boolean personalize) {
      // Needs a server world and a core that controls this entity type; otherwise the name is left
      // as it is.
      if (this.method_37908() instanceof class_3218 server && (server.method_8503().method_18854() && this.hasResidentAi())) {
         this.method_5665(GolemCoreItem.numberResident(this.core, server, this.method_6051(), this.residentRole(), personalize));
      }
   }

   /**
    * Re-derives the resident name after loading, keeping a literal custom name
    * that differs from the core's default resident name.
    */
   public void residentLoaded() {
      class_2561 loadedName = this.method_5797();
      // A name counts as custom only when its content is literal text and it differs from the
      // core's default resident name.
      boolean customName = loadedName != null && loadedName.method_10851() instanceof class_2585
         && !loadedName.equals(GolemCoreItem.residentName(this.core, this.method_5864()));
      this.nameResident(false);
      // nameResident may overwrite the name, so the custom one is put back afterwards.
      if (customName) this.method_5665(loadedName);
   }

   /** Whether the core socket can be reached from outside. */
   protected boolean socketAccessible() {
      return true;
   }

   /**
    * Whether this body can take a resident core; the socket may still be
    * reachable when it cannot.
    */
   protected boolean acceptsResidentCore() {
      return true;
   }

   /** True when the installed core controls this entity type. */
   public final boolean hasResidentAi() {
      return this.acceptsResidentCore() && GolemCoreItem.controls(this.core, this.method_5864());
   }

   protected class_1799 coreForDrop() {
      return this.core;
   }

   protected void onCoreRemoved(class_3222 player) {
   }

   protected void onResidentCoreInstalled() {
   }

   @Override
   public final boolean canChiselCore() {
      // Server-side only, on a living body with a reachable socket and a core in it.
      return !this.method_37908().field_9236 && this.method_5805() && this.socketAccessible() && this.corePresent();
   }

   @Override
   public final boolean chiselCore(class_3222 player) {
      if (player.method_37908() != this.method_37908() || !this.canChiselCore()) return false;
      // Chiselled cores drop from half the body height; dropCore returns false when no item entity
      // was spawned, and the core then stays installed.
      if (!this.dropCore(this.method_17682() * 0.5F)) return false;
      this.onCoreRemoved(player);
      return true;
   }

   private boolean dropCore(float yOffset) {
      if (this.core.method_7960()) return false;
      class_1542 drop = this.method_5699(this.coreForDrop(), yOffset);
      if (drop == null) return false;
      this.core = class_1799.field_8037;
      this.syncCore();
      GuardianCores.observe(drop);
      return true;
   }

   @Override
   public boolean insertCore(class_1799 stack) {
      // Rejects the insert on clients, on dead bodies, when the socket is unreachable or full, or
      // when the body takes no resident core.
      if (this.method_37908().field_9236 || !this.method_5805() || !this.socketAccessible()
         || this.corePresent() || !this.acceptsResidentCore()) return false;
      if (!GolemCoreItem.controls(stack, this.method_5864())) return false;
      // Takes one item off the given stack: from a stack of three, one is installed and two
      // remain.
      this.core = stack.method_7971(1);
      // Naming follows the assignment because nameResident checks the new core; the tracked flag
      // and the subclass hook then see the installed core.
      this.nameResident(false);
      this.syncCore();
      this.onResidentCoreInstalled();
      return true;
   }

   @Override
   protected class_1269 method_5992(class_1657 player, class_1268 hand) {
      class_1799 stack = player.method_5998(hand);
      if (!this.corePresent() && this.socketAccessible() && GolemCoreItem.controls(stack, this.method_5864())) {
         // A body that refuses resident cores answers with a failing result instead of passing the
         // interaction on.
         if (!this.acceptsResidentCore()) return class_1269.field_5814;
         // The client reports success without changing anything; the insertion itself happens on
         // the server.
         if (this.method_37908().field_9236) return class_1269.field_5812;
         return this.insertCore(stack) ? class_1269.field_21466 : class_1269.field_5814;
      }
      return super.method_5992(player, hand);
   }

   @Override
   public void method_6078(class_1282 source) {
      if (!this.method_37908().field_9236) this.dropCore(0.0F);
      super.method_6078(source);
   }

   /** Maximum energy this body can hold. */
   protected abstract double reserveCapacity();

   @Override
   public final double energyCapacity() {
      return this.method_37908().field_9236 ? this.field_6011.method_12789(CAPACITY) : this.reserveCapacity();
   }

   @Override
   public final double energy() {
      return this.method_37908().field_9236 ? this.field_6011.method_12789(RESERVE) : this.energy;
   }

   protected final void syncEnergy() {
      this.field_6011.method_12778(CAPACITY, (float) this.reserveCapacity());
      this.field_6011.method_12778(RESERVE, (float) this.energy);
   }

   /** Sets the reserve, clamped to the capacity, and syncs it. */
   public final void restoreEnergy(double energy) {
      if (this.method_37908().field_9236) return;
      // Clients ignore the call; the value passes through GuardianEnergy.clamp with the current
      // capacity.
      this.energy = GuardianEnergy.clamp(energy, this.reserveCapacity());
      this.syncEnergy();
   }

   /** Adds energy up to the capacity; false when nothing was stored. */
   @Override
   public final boolean chargeEnergy(double amount) {
      // Non-finite, zero and negative amounts store nothing. With 90 of 100 stored, charging 25
      // clamps to 100 and returns true; a full reserve clamps back to 100, so next is not above
      // energy and the call returns false.
      if (this.method_37908().field_9236 || !Double.isFinite(amount) || amount <= 0.0D) return false;
      double next = GuardianEnergy.clamp(this.energy + amount, this.energyCapacity());
      if (next <= this.energy) return false;
      this.energy = next;
      this.syncEnergy();
      return true;
   }

   @Override
   public final void spendEnergy(double amount) {
      if (this.method_37908().field_9236 || !Double.isFinite(amount) || amount <= 0.0D) return;
      // The reserve floors at zero: spending 30 from 10 leaves 0.
      this.energy = Math.max(0.0D, this.energy - amount);
      this.syncEnergy();
   }

   @Override
   public void method_5652(class_2487 tag) {
      super.method_5652(tag);
      // Written even when the socket is empty, so a reload finds the key and keeps the socket
      // empty.
      tag.method_10566("Core", this.core.method_7953(new class_2487()));
   }

   @Override
   public void method_5749(class_2487 tag) {
      super.method_5749(tag);
      if (tag.method_10545("Core")) {
         this.core = class_1799.method_7915(tag.method_10562("Core"));
      } else {
         // Only saves that lack the key fall back to the constructor's choice: a fresh resident
         // core or none.
         this.core = this.startsWithCore ? this.newResidentCore() : class_1799.field_8037;
      }
      this.syncCore();
   }
}
