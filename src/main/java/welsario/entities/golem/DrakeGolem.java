/*
 * Registers the third guardian stage as a player form and wires its supporting pieces into
 * startup. The form and its group are built when the class first loads; register then adds the
 * pedestal, the body power factory, a stance profile and an operator command. The command path,
 * drake_golem then targets, material and condition, restyles each targeted player who is in this
 * form and has a body.
 */
package welsario.entities.golem;

import io.github.apace100.apoli.registry.ApoliRegistries;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1657;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.IForm;
import net.onixary.shapeShifterCurseFabric.player_form.IFormGroup;
import net.onixary.shapeShifterCurseFabric.player_form.NormalGroup;
import net.onixary.shapeShifterCurseFabric.player_form.RegPlayerForms;

import welsario.blocks.pedestal.DrakePedestal;
import welsario.entities.player.PlayerStance;

/** Registration for the third guardian stage, the drake golem. */
public final class DrakeGolem {
   /**
    * Registered during class initialisation, so the first use of DrakeGolem adds the form.
    */
   public static final IForm FORM = RegPlayerForms.registerPlayerForm(new DrakeGolemForm());
   public static final IFormGroup GROUP = RegPlayerForms.registerPlayerFormGroup(
      new NormalGroup(id("drake_golem")).registerForm(4, 1, FORM)
   );

   private DrakeGolem() {
   }

   public static class_2960 id(String path) {
      return new class_2960("ssc-extras", path);
   }

   public static boolean is(class_1657 player) {
      return FORM.isPlayerFormSoft(player);
   }

   public static void register() {
      DrakePedestal.register();
      var power = DrakeGolemBody.factory();
      // Adds the body power factory to Apoli's power registry under the factory's own serializer
      // id.
      class_2378.method_10230(ApoliRegistries.POWER_FACTORY, power.getSerializerId(), power);
      PlayerStance.registerForm(FORM.getFormID(), new PlayerStance.Profile() {
         // The form allows every stance except upright and always reports quadrupedal; a refresh
         // resizes the body when one exists.
         @Override public boolean supports(class_1657 player, PlayerStance.Stance stance) { return stance != PlayerStance.Stance.UPRIGHT; }
         @Override public PlayerStance.Stance current(class_1657 player) { return PlayerStance.Stance.QUADRUPEDAL; }
         @Override public void refresh(class_3222 player) {
            var body = DrakeGolemBody.get(player);
            if (body != null) body.resize();
         }
      });

      CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> {
         // Requires permission level 2.
         var root = class_2170.method_9247("drake_golem").requires(source -> source.method_9259(2));
         var players = class_2170.method_9244("targets", class_2186.method_9308());
         // Each loop variable is captured by its own lambdas, so every command branch keeps its
         // material and condition.
         for (boolean weathered : new boolean[] { false, true }) {
            var material = class_2170.method_9247(weathered ? "weathered" : "stone");
            for (String condition : new String[] { "active", "runes_off", "empty" }) {
               material.then(class_2170.method_9247(condition).executes(context -> {
                  int changed = 0;
                  for (class_3222 player : class_2186.method_9312(context, "targets")) {
                     var body = DrakeGolemBody.get(player);
                     if (is(player) && body != null) {
                        // active turns runes and core on, runes_off keeps the core with the runes
                        // off, and empty turns both off.
                        body.appearance(weathered, condition.equals("active"), !condition.equals("empty"));
                        changed++;
                     }
                  }
                  // Copied into an effectively final local so the feedback lambda can capture the
                  // number of changed players, which is also the command's result.
                  int count = changed;
                  context.getSource().method_9226(() -> class_2561.method_43469("commands.ssc-extras.drake_golem.appearance", count), false);
                  return count;
               }));
            }
            players.then(material);
         }
         dispatcher.register(root.then(players));
      });
   }
}
