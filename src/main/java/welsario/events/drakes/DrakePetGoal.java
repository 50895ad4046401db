/*
 * Runs a goal in which an actor, either a DrakeVisitorEntity or a mob with DrakeStableNavigation,
 * picks a resident StableDrakeEntity of its stable or a player passing DrakeMounts.drake and pets
 * it. method_6264 throttles searches, gathers eligible targets within 24 blocks and keeps one with
 * a usable path. method_6269 depends on the drake and stable fields that search set. method_6268
 * either closes in or pats every 20 counted steps, and method_6270 reports the outcome to
 * DrakeAttention and schedules the next search.
 */
package welsario.events.drakes;

import java.util.ArrayList;
import java.util.EnumSet;

import net.minecraft.class_11;
import net.minecraft.class_1268;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_2398;
import net.minecraft.class_3218;

import welsario.compat.BondOfTheBeastCompat;
import welsario.entities.drakes.DrakeInstinct;
import welsario.entities.drakes.DrakeMounts;
import welsario.entities.drakes.DrakeStableNavigation;
import welsario.entities.drakes.DrakeVisitorEntity;
import welsario.entities.drakes.StableDrakeEntity;
import welsario.structures.drakes.DrakeStableLayout;
import welsario.structures.drakes.DrakeStablePiece;

public final class DrakePetGoal extends class_1352 {

    private final class_1308 actor;

    private DrakeStablePiece stable;

    private class_1309 drake;

    /**
     * nextSearch and started are compared against field_6012, petted counts method_6268 calls made
     * within reach, and duration caps that count.
     */
    private int nextSearch, started, petted, duration;

    public DrakePetGoal(class_1308 actor) {

        this.actor = actor;

        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));}

    private boolean idle() {

        // All of these checks must pass, so a pillager for which method_16482 holds or a leaving
        // visitor never starts or keeps petting.
        return actor.method_5805() && !actor.method_5987() && !actor.method_5765()
                && !actor.method_5782() && actor.field_6235 == 0 && actor.method_5968() == null
                && (!(actor instanceof class_1604 pillager) || !pillager.method_16482())
                && (!(actor instanceof DrakeVisitorEntity visitor) || !visitor.leaving());}

    private boolean eligible(class_1309 candidate) {

        // Any target must be inside the stable's roam range and free of battle assignment and
        // other attention before the player or resident rules below apply.
        if (!candidate.method_5805() || candidate.field_6235 > 0 || candidate.method_5782() || candidate.method_5765()
                || DrakeBattleGoal.assigned(candidate) || !DrakeAttention.available(candidate, actor)
                || !DrakeCaptureGoal.near(stable.method_14935(), candidate.method_19538(),
                DrakeStableLayout.roamRange(stable.method_14935()))) {return false;}

        if (candidate instanceof class_1657 player) {

            var claim = DrakeOutpostOwnership.claim(player);

            // A player is refused without a claim matching this actor's world and stable; during
            // recall time it must also stand inside its claimed stall.
            if (player.method_7337() || player.method_7325() || player.method_6113() || !DrakeMounts.drake(player)
                    || DrakeSoulbinding.ritualActive(player) || claim == null
                    || !claim.matches(actor.method_37908(), stable) || claim.tryingToEscape
                    || DrakeLeashing.holder(player) instanceof class_1309
                    || DrakeCaptureGoal.recallTime(actor.method_37908()) && !claim.stall().method_1006(player.method_19538())
                    || BondOfTheBeastCompat.hasOwner(player)) {return false;}
            
        } else if (!(candidate instanceof StableDrakeEntity resident) || !resident.belongsTo(stable)
                || resident.method_5968() != null) {return false;}

        // Non-visitors accept only targets for which method_14662 on the stable's method_14935 is
        // false; visitors skip this test.
        return actor instanceof DrakeVisitorEntity || !stable.method_14935().method_14662(candidate.method_24515());}

    @Override
    public boolean method_6264() {

        if (actor.field_6012 < nextSearch || !idle()) {return false;}

        // Setting the delay before the other checks means even a failed search waits 200 counts.
        nextSearch = actor.field_6012 + 200;

        stable = actor instanceof DrakeVisitorEntity visitor ? visitor.stable()
                : ((DrakeStableNavigation) actor.method_5942()).stable();

        // Non-visitors also proceed only when the draw of 6 returns 0, while visitors never take
        // this draw.
        if (stable == null || !(actor instanceof DrakeVisitorEntity) && actor.method_6051().method_43048(6) != 0) {return false;}

        var candidates = new ArrayList<class_1309>();

        candidates.addAll(actor.method_37908().method_8390(StableDrakeEntity.class,
                actor.method_5829().method_1014(24.0), this::eligible));

        for (var player : actor.method_37908().method_18456()) {
            // 576 is 24 squared, matching the 24-block box used for residents.
            if (actor.method_5858(player) <= 576.0 && eligible(player)) {candidates.add(player);}}

        while (!candidates.isEmpty()) {

            // Removing at a random index tries each candidate at most once, so the loop always
            // ends.
            var candidate = candidates.remove(actor.method_6051().method_43048(candidates.size()));

            if (!actor.method_5985().method_6369(candidate)) {continue;}

            var path = actor.method_5942().method_6349(candidate, 1);

            if (path != null && path.method_21655()) {

                drake = candidate;

                return true;}}

        return false;}

    @Override
    public void method_6269() {

        started = actor.field_6012;
        petted = 0;
        // Gives 100 to 160 petting steps; with 130, pats land at counts 0, 20 through 120, seven
        // in all.
        duration = 100 + actor.method_6051().method_43048(61);

        ((DrakeAttention.State) drake).welsaRio$petter(actor);
        actor.method_6021();}

    @Override
    public boolean method_6266() {

        // Stops after 400 counts even if petting never reached duration; 784 is 28 squared, a
        // little looser than the 24-block search.
        return drake != null && idle() && actor.field_6012 - started < 400 && petted < duration
                && drake.method_37908() == actor.method_37908() && eligible(drake)
                && actor.method_5858(drake) <= 784.0;}

    @Override
    public boolean method_38846() {

        return true;}

    @Override
    public void method_6268() {

        actor.method_5988().method_6226(drake, 30.0F, 30.0F);

        // Pet only when within reach and in sight; otherwise keep closing in on the target.
        double reach = (actor.method_17681() + drake.method_17681()) * 0.5 + 0.8;

        if (actor.method_5858(drake) > reach * reach || !actor.method_5985().method_6369(drake)) {
            ((DrakeAttention.State) drake).welsaRio$petUntil(0L);
            ((DrakeAttention.State) actor).welsaRio$petting(false);

            // Re-pathing only every 10 counts since start avoids rebuilding the path on each call.
            if ((actor.field_6012 - started) % 10 == 0) {actor.method_5942().method_6335(drake, 0.65);}

            return;}

        actor.method_5942().method_6340();
        ((DrakeAttention.State) actor).welsaRio$petting(true);

        // Halting a resident's navigation keeps it in reach while being patted.
        if (drake instanceof StableDrakeEntity resident) {resident.method_5942().method_6340();}

        if (petted % 20 == 0) {

            // Keeps the target's pet window open slightly past the next pat.
            ((DrakeAttention.State) drake).welsaRio$petUntil(actor.method_37908().method_8510() + 22L);

            actor.method_6104(class_1268.field_5810);

            ((class_3218) actor.method_37908()).method_14199(class_2398.field_11201, drake.method_23317(),
                    drake.method_23320() + 0.25, drake.method_23321(), 1, 0.2, 0.12, 0.2, 0.01);

            if (drake instanceof class_1657 player) {DrakeInstinct.pet(player);}}

        petted++;}

    @Override
    public void method_6270() {

        ((DrakeAttention.State) actor).welsaRio$petting(false);

        // DrakeAttention.finish learns whether at least one pat happened, even if the goal ended
        // early.
        if (drake != null) {DrakeAttention.finish(drake, actor, petted > 0);}

        if (petted > 0 && actor instanceof DrakeVisitorEntity visitor) {visitor.finishedPet();}

        drake = null;

        actor.method_5942().method_6340();
        // Visitors may search again after 40 counts, other actors only after 600.
        nextSearch = actor.field_6012 + (actor instanceof DrakeVisitorEntity ? 40 : 600);}}
