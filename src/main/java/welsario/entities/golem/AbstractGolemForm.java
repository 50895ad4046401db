package welsario.entities.golem;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.NormalForm;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.entities.player.SscForms;

/** Base for golem forms; subclasses override the defaults below. */
public abstract class AbstractGolemForm extends NormalForm {
   protected AbstractGolemForm(class_2960 id) { super(id); }

   /** -1 unless the form is a golem stage. */
   public int golemStage() { return -1; }

   /** Maximum energy reserve of the form. */
   public double reserveCapacity() { return 0.0D; }

   /** Whether the player stands on a pedestal. */
   public boolean onPedestal(class_1657 player) { return false; }

   /** Whether the player may recharge at the current position. */
   public boolean canRechargeHere(class_3222 player) { return this.onPedestal(player); }

   /** Whether the player is resting; defaults to the statue state. */
   public boolean resting(class_1657 player) { return this.statue(player); }

   /** Whether sunlight drains this form's energy. */
   public boolean sunlightDrainsEnergy() { return true; }

   /** Whether the form may power on. */
   public boolean canPowerOn(class_1657 player) { return true; }

   /** Whether the form offers the statue toggle. */
   public boolean supportsStatueControl() { return false; }

   /**
    * Because resting defaults to this, non-statue forms never count as resting.
    */
   public boolean statue(class_1657 player) { return false; }

   public boolean toggleStatue(class_3222 player) { return false; }

   /** Records the yaw the statue faces. */
   public void turnStatue(class_1657 player, float yaw) { }

   /**
    * Returns null when the master form is not a golem form.
    */
   public static AbstractGolemForm get(class_1657 player) {
      var form = SscForms.master(FormUtils.getPlayerForm(player));
      return form instanceof AbstractGolemForm golem ? golem : null;
   }

   /**
    * Players not in a golem form get -1, the same as the golemStage default.
    */
   public static int stage(class_1657 player) {
      var golem = get(player);
      return golem == null ? -1 : golem.golemStage();
   }
}
