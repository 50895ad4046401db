/*
 * Holds the drake golem's per-player body state as an Apoli power: appearance flags, statue mode,
 * pedestal rest and sealed sight. Energy lives in the shared golem reserve reached through
 * Golem.of; this power only carries an old saved value until migrateEnergy moves it into the
 * guardian state. Statue toggling and pedestal rest both pass through canRest and end in
 * manualStatue, which syncs the power and refreshes the petrification lock.
 */
package welsario.entities.golem;

import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.factory.PowerFactory;
import io.github.apace100.calio.data.SerializableData;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_4050;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.guardian.GuardianCores;
import welsario.entities.guardian.GuardianSleep;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.petrification.Petrification;
import welsario.entities.player.Announce;
import welsario.entities.player.AuthoredFormDimensions;
import welsario.events.drakes.DrakeFeralization;
import welsario.events.farm.FarmProtection;
import welsario.items.statue.StatueCrates;

/** Drake golem body: appearance, statue and pedestal rest state. */
public final class DrakeGolemBody extends Power {
   public static final double ENERGY_CAPACITY = 100.0D;
   /** Body dimensions of the drake golem. */
   public static final float WIDTH = 1.14F;
   public static final float HEIGHT = 1.97F;
   public static final float EYE_HEIGHT = 1.67F;

   /**
    * Non-null only between loading a save without SharedEnergy and migrateEnergy; while set, toTag
    * writes it back instead of the shared reserve.
    */
   private Double legacyEnergy;
   /**
    * Farm-protection gate consulted before resting on a pedestal; DrakeGolemForm also checks it
    * before recharging.
    */
   final FarmProtection.ChargingAccess charging = new FarmProtection.ChargingAccess();
   private boolean weathered;
   private boolean runesOff;
   private boolean coreAbsent;
   private boolean manualStatue;
   private boolean pedestalRest;
   private boolean eyeless;

   public DrakeGolemBody(PowerType<?> type, class_1309 entity) {
      super(type, entity);
   }

   public static DrakeGolemBody get(class_1657 player) {
      return PowerHolderComponent.getPowers(player, DrakeGolemBody.class).stream().findFirst().orElse(null);
   }

   public boolean weathered() { return this.weathered; }
   public boolean eyeless() { return this.eyeless; }

   /** True for a living, non-spectating, eyeless drake golem that is not detached. */
   public static boolean sealedSight(class_1657 player) {
      if (player == null || !player.method_5805() || player.method_7325()) return false;
      var body = DrakeGolemBody.get(player);
      return body != null && body.eyeless() && !RuneboundGuardian.state(player).detached;
   }

   public void eyeless(boolean eyeless) {
      // Clients and repeated values are ignored, so sync runs only on a real change.
      if (this.entity.method_37908().field_9236 || this.eyeless == eyeless) return;
      this.eyeless = eyeless;
      this.sync();
   }

   public double energy() {
      Golem golem = Golem.of(this.entity);
      return golem == null ? 0.0D : golem.energy();
   }

   /** Charges the shared golem reserve of a server-side drake golem. */
   public boolean charge(double energy) {
      Golem golem = Golem.of(this.entity);
      // False on clients, for players not in the drake form, and when the reserve takes nothing.
      return this.entity instanceof class_3222 player && DrakeGolem.is(player)
         && golem != null && golem.chargeEnergy(energy);
   }

   /** Moves energy loaded from an old tag into the shared guardian state once. */
   public void migrateEnergy() {
      // Clearing the field after copying makes later calls do nothing until another legacy save is
      // loaded.
      if (this.legacyEnergy == null || !(this.entity instanceof class_3222 player)) return;
      GuardianState state = RuneboundGuardian.state(player);
      state.energy = this.legacyEnergy;
      this.legacyEnergy = null;
      state.sync();
   }

   private void sync() {
      PowerHolderComponent.syncPower(this.entity, this.getType());
   }

   public boolean canPowerOn() {
      return !this.manualStatue && !this.runesOff && !this.coreAbsent;
   }

   public boolean statue() {
      // Also a statue when the guardian state is deactivated, even with all three power-on flags
      // clear.
      return !this.canPowerOn() || (this.entity instanceof class_1657 player
         && RuneboundGuardian.state(player).deactivated);
   }

   /**
    * Statue mode alone is not rest; both flags must be set, and manualStatue keeps pedestalRest
    * only together with statue mode.
    */
   public boolean resting() { return this.manualStatue && this.pedestalRest; }

   public boolean runesOn() {
      return !this.statue() && !this.entity.method_41328(class_4050.field_18078);
   }

   private boolean canRest(class_3222 player) {
      // Sleeping is allowed only while already resting, so a resting body can still toggle;
      // riding, carrying passengers, being packed in a crate or being under feral control all
      // forbid it.
      return player.method_5805() && !player.method_7325() && (!player.method_6113() || this.resting())
         && !player.method_5765() && !player.method_5782() && !StatueCrates.packed(player)
         && !DrakeFeralization.controlled(player);
   }

   /**
    * Sets the statue and pedestal-rest flags, waking a sleeping body that
    * leaves pedestal rest, then syncs and refreshes the petrification lock.
    */
   private void manualStatue(class_3222 player, boolean statue, boolean rest) {
      // Leaving pedestal rest while asleep wakes the player before the flags change.
      if (this.pedestalRest && !rest && player.method_6113()) player.method_18400();
      this.manualStatue = statue;
      // Rest cannot outlive statue mode: turning the statue off clears it too.
      this.pedestalRest = statue && rest;
      // Stops item use and closes any open screen, then lets GuardianSleep react before the sync
      // and the lock refresh.
      player.method_6021();
      player.method_7346();
      GuardianSleep.tick(player);
      this.sync();
      Petrification.state(player).updateLock();
   }

   /** Toggles statue mode, resting on a pedestal beneath the player when there is one. */
   public boolean toggleStatue() {
      // Turning the statue on needs solid ground; turning it off works in the air.
      if (!(this.entity instanceof class_3222 player) || !this.canRest(player)
         || (!this.manualStatue && !player.method_24828())) return false;
      // When switching on above a pedestal, the result is the pedestal attempt's; a failed attempt
      // does not fall back to plain statue mode.
      if (!this.manualStatue && !this.statue()) {
         var base = DrakePedestal.beneath(player);
         if (base != null) return this.restOnPedestal(base);
      }
      this.manualStatue(player, !this.manualStatue, false);
      player.method_7353(class_2561.method_43471("message.ssc-extras.golem."
         + (this.statue() ? "statue_on" : "statue_off")), true);
      return true;
   }

   /** Rests the body on the pedestal at the given corner. */
   public boolean restOnPedestal(class_2338 base) {
      return this.restOnPedestal(base, false);
   }

   public boolean restOnPedestal(class_2338 base, boolean reportFailure) {
      if (!(this.entity instanceof class_3222 player)) return false;
      // No rest position unless in the drake form, able to rest and not already a statue;
      // DrakePedestal.restPosition can also give null, which reports as blocked.
      class_243 rest = DrakeGolem.is(player) && this.canRest(player) && !this.statue()
         ? DrakePedestal.restPosition(player, base) : null;
      if (rest == null) {
         if (reportFailure) player.method_7353(class_2561.method_43471("message.ssc-extras.drake_pedestal.blocked"), true);
         return false;
      }
      /* Farm protection decides whether the pedestal may be used here. */
      if (!this.charging.allow(player, base)) return false;

      // The player takes the yaw of the pedestal's facing, and the teleport moves them to the rest
      // point with that yaw and level pitch.
      float yaw = player.method_37908().method_8320(base).method_11654(DrakePedestal.FACING).method_10144();
      DrakePedestal.align(player, rest, yaw);
      player.field_13987.method_14363(rest.field_1352, rest.field_1351, rest.field_1350, yaw, 0.0F);
      player.method_5728(false);
      this.manualStatue(player, true, true);
      GuardianCores.rememberDrakePedestal(player, base);
      Announce.status(player, Announce.readable(class_2561.method_43471("message.ssc-extras.drake_pedestal.rest")));
      return true;
   }

   /** True when the appearance has a core and the golem holds one. */
   public boolean corePresent() {
      Golem golem = Golem.of(this.entity);
      return !this.coreAbsent && golem != null && golem.corePresent();
   }

   /** Sets the weathered, rune and core appearance. */
   public void appearance(boolean weathered, boolean runesOn, boolean coreOn) {
      if (this.entity.method_37908().field_9236) return;
      this.weathered = weathered;
      // Without a core the runes are off too: empty sets runesOff and coreAbsent, while runes_off
      // sets only runesOff.
      this.runesOff = !runesOn || !coreOn;
      this.coreAbsent = !coreOn;
      Petrification.state(this.entity).updateLock();
      PowerHolderComponent.syncPower(this.entity, this.getType());
   }

   public void resize() {
      AuthoredFormDimensions.apply(this.entity, WIDTH, HEIGHT, EYE_HEIGHT);
   }

   @Override
   public void onAdded() {
      if (this.entity instanceof class_1657 player) GuardianCores.setSlotEnabled(player, true);
      this.resize();
   }

   /** Respawning ends pedestal rest. */
   @Override
   public void onRespawn() {
      // Respawn clears statue mode only together with pedestal rest; plain statue mode set without
      // a pedestal survives.
      if (this.pedestalRest) {
         this.pedestalRest = false;
         this.manualStatue = false;
      }
      this.onAdded();
   }

   @Override
   public void onRemoved() {
      if (this.pedestalRest && this.entity.method_6113()) this.entity.method_18400();
      AuthoredFormDimensions.reset(this.entity);
   }

   @Override
   public class_2520 toTag() {
      class_2487 tag = new class_2487();
      tag.method_10556("Weathered", this.weathered);
      // With migration pending, the legacy value and SharedEnergy false are written, so the value
      // stays pending across a save.
      tag.method_10549("RuneEnergy", this.legacyEnergy == null ? this.energy() : this.legacyEnergy);
      tag.method_10556("SharedEnergy", this.legacyEnergy == null);
      /* The tag means "truly resting", not merely statue mode enabled. */
      tag.method_10556("PedestalRest", this.resting());
      tag.method_10556("Eyeless", this.eyeless);
      tag.method_10556("RunesOff", this.runesOff);
      tag.method_10556("CoreAbsent", this.coreAbsent);
      tag.method_10556("StatueMode", this.manualStatue);
      return tag;
   }

   @Override
   public void fromTag(class_2520 tag) {
      if (tag instanceof class_2487 data) {
         // Missing or non-finite legacy energy becomes the full 100, and other values are clamped
         // to 0 through 100: a saved 150 loads as 100.
         double energy = data.method_10545("RuneEnergy") ? data.method_10574("RuneEnergy") : ENERGY_CAPACITY;
         /* Without SharedEnergy the saved value is legacy energy awaiting migration. */
         this.legacyEnergy = data.method_10577("SharedEnergy") ? null
            : Double.isFinite(energy) ? class_3532.method_15350(energy, 0.0D, ENERGY_CAPACITY) : ENERGY_CAPACITY;
         this.weathered = data.method_10577("Weathered");
         this.runesOff = data.method_10577("RunesOff");
         this.coreAbsent = data.method_10577("CoreAbsent");
         this.eyeless = data.method_10577("Eyeless");
         this.manualStatue = data.method_10577("StatueMode");
         /* Pedestal rest only counts while statue mode is on. */
         this.pedestalRest = this.manualStatue && data.method_10577("PedestalRest");
      }
   }

   public static PowerFactory<DrakeGolemBody> factory() {
      // Takes no configuration data; each power instance is built with the constructor.
      return new PowerFactory<>(DrakeGolem.id("drake_golem_body"), new SerializableData(),
         data -> DrakeGolemBody::new);
   }
}
