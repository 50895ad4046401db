/*
 * Defines the drake golem as golem stage three, a feral-bodied form flagged CatalystImmune whose
 * reserve holds the body's 100 and which sunlight does not drain. Its statue, power-on and toggle
 * answers read the player's DrakeGolemBody and give false when none is attached.
 */
package welsario.entities.golem;

import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.PlayerFormBodyType;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.guardian.GuardianState;
import welsario.entities.guardian.RuneboundGuardian;
import welsario.entities.player.SscForms;
import welsario.entities.player.StoneGolemForm;

public final class DrakeGolemForm extends StoneGolemForm {
   public DrakeGolemForm() {
      super(DrakeGolem.id("drake_golem_3"));
      SscForms.configureStage(this, 3);
      this.bodyType(PlayerFormBodyType.FERAL);
      this.appendFlag(new FormUtils.FlagData[] { FormUtils.CatalystImmune });
   }

   @Override public int golemStage() { return 3; }
   @Override public double reserveCapacity() { return DrakeGolemBody.ENERGY_CAPACITY; }
   @Override public boolean sunlightDrainsEnergy() { return false; }
   @Override public boolean onPedestal(class_1657 player) { return DrakePedestal.standing(player); }
   @Override public boolean canRechargeHere(class_3222 player) {
      // Recharging needs the player on the ground over a pedestal and the body's farm-protection
      // gate to allow that pedestal.
      var base = player.method_24828() ? DrakePedestal.beneath(player) : null;
      var body = DrakeGolemBody.get(player);
      return base != null && body != null && body.charging.allow(player, base);
   }
   @Override public boolean canPowerOn(class_1657 player) {
      var body = DrakeGolemBody.get(player);
      return body != null && body.canPowerOn();
   }
   @Override public boolean statue(class_1657 player) {
      var body = DrakeGolemBody.get(player);
      return body != null && body.statue();
   }
   @Override public boolean supportsStatueControl() { return true; }
   @Override public boolean toggleStatue(class_3222 player) {
      var body = DrakeGolemBody.get(player);
      return body != null && body.toggleStatue();
   }

   @Override
   public void turnStatue(class_1657 player, float yaw) {
      GuardianState state = RuneboundGuardian.state(player);
      // The statue's facing is kept in the shared guardian state and synced, not in this form.
      state.frozenYaw = yaw;
      state.sync();
   }
}
