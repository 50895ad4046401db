/*
 * Lets a feral player be driven by a real mob. The constructor builds the mob from the form at the
 * player's position, binds it to the player through the Bridge mixin accessors, and gives it extra
 * goals. Each think() call runs the mob's AI for the player and copies the mob's velocity and
 * gravity onto the player. movement() turns the mob's steering input into player input. stop()
 * restores the player's gravity flag, unbinds the mob and discards it.
 */
package welsario.events.drakes;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_1355;
import net.minecraft.class_1420;
import net.minecraft.class_1640;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_4019;
import net.minecraft.class_4140;
import net.minecraft.class_4141;
import net.minecraft.class_5134;

/** Mob AI for a feral player: a vanilla mob of the form's type thinks in the
 * player's place, and the player follows the mob's motion.  Roaming animals
 * get a foraging goal, familiars a goal to follow the nearest witch. */
public final class FeralMobBrain implements FeralBrain {
    private final class_3222 player;
    final class_1308 mob;
    /** The player's own no-gravity flag, restored when the brain stops. */
    private final boolean originalNoGravity;

    FeralMobBrain(class_3222 player, FeralForm form) {
        this.player = player;
        // Read before anything else touches gravity, so stop() and think() can restore the
        // player's own setting.
        this.originalNoGravity = player.method_5740();
        class_1297 entity = form.type().method_5883(player.method_51469());
        // If the form's type does not create a mob, a fixed fallback type is created instead, so
        // mob is never left unset.
        this.mob = entity instanceof class_1308 living ? living
                : (class_1308) class_1299.field_6051.method_5883(player.method_51469());
        mob.method_33574(player.method_19538());
        if (mob instanceof class_4019 fox) {
            // Foxes are initialised with the snow or plain variant the form asks for, then their
            // main hand is emptied.
            fox.method_5943(player.method_51469(), player.method_51469().method_8404(player.method_24515()),
                    class_3730.field_16462, new class_4019.class_4027(form.snowFox()
                    ? class_4019.class_4039.field_17997 : class_4019.class_4039.field_17996), null);
            fox.method_6122(class_1268.field_5808, class_1799.field_8037);
        }
        ((Bridge) mob).welsaRio$bindFeralPlayer(player, form.familiar());
        FeralForageGoal.encourageRoaming(mob);
        // The foraging goal (priority 4) goes only to path-aware mobs whose brain does not report
        // that memory in that state. The witch goal's priority 3 outranks it.
        if (mob instanceof class_1314 mobile
                && !mobile.method_18868().method_18876(class_4140.field_18445, class_4141.field_18458)) {
            ((Bridge) mob).welsaRio$feralGoals().method_6277(4, new FeralForageGoal(mob, player));
        }
        if (form.familiar() && mob instanceof class_1314 mobile) {
            ((Bridge) mob).welsaRio$feralGoals().method_6277(3, new FollowWitchGoal(mobile));
        }
        if (mob instanceof class_1420 bat) bat.method_6449(false); // start awake, not hanging
    }

    @Override public class_1937 world() { return mob.method_37908(); }

    @Override public void think() {
        // The order matters: the mob thinks first, then held food is eaten, and only then are
        // gravity and velocity copied, so the player gets this tick's motion.
        mob.method_16826(0);
        ((Bridge) mob).welsaRio$thinkForPlayer();
        FeralForageGoal.eatHeldFood(mob, player);
        // Bats always fly, so the player floats while in bat form even if neither the player nor
        // the mob has no-gravity set.
        player.method_5875(originalNoGravity || mob.method_5740() || mob instanceof class_1420);
        player.method_18799(mob.method_18798()); // the player moves as the mob does
    }

    @Override public class_243 movement() {
        double speed = mob.method_26825(class_5134.field_23719);
        // Guards the divisions below; a mob with no speed yields zero input.
        if (speed <= 0) return class_243.field_1353;
        // Each input is scaled by the speed and clamped to [-1, 1]. For example, speed 0.25 with
        // forward input 0.25 gives 1.0. A bat's forward input is always 0.
        return new class_243(
                class_3532.method_15350(mob.field_6212 / speed, -1, 1),
                class_3532.method_15350(mob.field_6227 / speed, -1, 1),
                mob instanceof class_1420 ? 0 : class_3532.method_15350(mob.field_6250 / speed, -1, 1));
    }

    @Override public void stop() {
        player.method_5875(originalNoGravity);
        mob.method_5942().method_6340();
        ((Bridge) mob).welsaRio$bindFeralPlayer(null, false);
        mob.method_31472();
    }

    /** What the accessor mixins expose to this class. */
    public interface Bridge {
        class_3222 welsaRio$feralPlayer();
        /**
         * Passing null and false, as stop() does, unbinds the mob from the player.
         */
        void welsaRio$bindFeralPlayer(class_3222 player, boolean familiar);
        void welsaRio$thinkForPlayer();
        class_1355 welsaRio$feralGoals();
    }

    /** A familiar trails the nearest living witch until it is close enough. */
    private final class FollowWitchGoal extends class_1352 {
        private final class_1314 fox;
        private class_1640 witch;
        private int nextSearch, nextPath;

        FollowWitchGoal(class_1314 fox) {
            this.fox = fox;
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        @Override public boolean method_6264() {
            // Searches run at most once every 20 ticks of the mob's age, and only within 24 blocks
            // of the player's box.
            if (mob.field_6012 < nextSearch) return false;
            nextSearch = mob.field_6012 + 20;
            witch = world().method_8390(class_1640.class,
                    player.method_5829().method_1014(24), candidate -> candidate.method_5805()).stream()
                    .min(Comparator.comparingDouble(player::method_5858)).orElse(null);
            // Squared distances: the goal starts beyond 3 blocks, keeps going between 2 and 32
            // blocks, and uses speed 1.3 beyond 8 blocks.
            return witch != null && player.method_5858(witch) > 9;
        }

        @Override public boolean method_6266() {
            return witch != null && witch.method_5805()
                    && player.method_5858(witch) > 4 && player.method_5858(witch) < 1024;
        }

        @Override public boolean method_38846() { return true; }

        @Override public void method_6268() {
            fox.method_5988().method_35111(witch);
            // The mob looks at the witch every tick but asks for a new path only every 10 ticks.
            if (mob.field_6012 >= nextPath) {
                nextPath = mob.field_6012 + 10;
                fox.method_5942().method_6335(witch, player.method_5858(witch) > 64 ? 1.3 : 1.0);
            }
        }

        @Override public void method_6270() {
            // The witch is cleared so the next start must search again.
            witch = null;
            fox.method_5942().method_6340();
        }
    }
}
