/*
 * A hostile mob that carries trainer pieces, chases suitable class_3222 players and, after a
 * pounce that touches them, equips those pieces on them. The pieces list is mirrored as a bitmask
 * in synced tracker data, and phase (0 idle, 1 winding up, 2 in flight) is synced the same way.
 * Every change to either must go through syncPieces or the phase setter. A recovery counter,
 * ticked down on the server, decides when the next windup may start, and PounceGoal drives the
 * approach, windup, leap and landing.
 */
package welsario.entities.trainer;

import java.util.EnumSet;

import net.minecraft.class_1262;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1347;
import net.minecraft.class_1352;
import net.minecraft.class_1376;
import net.minecraft.class_1394;
import net.minecraft.class_1400;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5132;
import net.minecraft.class_5134;

import welsario.items.trainer.TrainerLoot;
import welsario.items.trainer.TrainingSetKind;

public final class EnchantedTrainingSetEntity extends class_1588 {
    private static final class_2940<Integer> PIECES = class_2945.method_12791(
            EnchantedTrainingSetEntity.class, class_2943.field_13327);

    private static final class_2940<Byte> PHASE = class_2945.method_12791(
            EnchantedTrainingSetEntity.class, class_2943.field_13319);

    /**
     * This runs after the superclass constructor, so kind() already sees the real entity type when
     * choosing which stacks to create.
     */
    private final class_2371<class_1799> pieces = kind().createStacks();
    private int recovery;

    public EnchantedTrainingSetEntity(class_1299<? extends EnchantedTrainingSetEntity> type, class_1937 level) {
        super(type, level);
        // Publishes the initial mask, since the tracker entry starts at the 0 set in method_5693.
        syncPieces();
        method_49477(1.0f);
        field_6194 = 3;
    }

    public static class_5132.class_5133 attributes() {
        return class_1588.method_26918()
                .method_26868(class_5134.field_23716, 20.0).method_26868(class_5134.field_23719, 0.27)
                .method_26868(class_5134.field_23717, 16.0).method_26868(class_5134.field_23724, 4.0);
    }

    @Override
    protected void method_5693() {
        super.method_5693();
        field_6011.method_12784(PIECES, 0);
        field_6011.method_12784(PHASE, (byte) 0);
    }

    @Override
    protected void method_5959() {
        field_6201.method_6277(0, new class_1347(this));
        field_6201.method_6277(1, new PounceGoal());
        field_6201.method_6277(5, new class_1394(this, 0.8));
        field_6201.method_6277(6, new class_1376(this));
        // Targets only class_3222 players in the same world for whom TrainerLoot.canEquipFromMob
        // accepts this kind and the current pieces.
        field_6185.method_6277(1, new class_1400<>(this, class_1657.class, 10, true, false,
                target -> target instanceof class_3222 player && suitable(player)));
    }

    public int pieces() { return field_6011.method_12789(PIECES); }

    public TrainingSetKind kind() {
        return method_5864() == EnchantedTrainingSet.DRAKE_TYPE ? TrainingSetKind.DRAKE : TrainingSetKind.QUAD;
    }

    public int phase() { return field_6011.method_12789(PHASE); }

    private void phase(int phase) { field_6011.method_12778(PHASE, (byte) phase); }

    private boolean suitable(class_3222 player) {
        return player.method_37908() == method_37908() && TrainerLoot.canEquipFromMob(player, kind(), pieces);
    }

    private void syncPieces() {
        int mask = 0;
        // Bit i is set when slot i holds a stack, so slots 0 and 2 filled give 0b101 = 5.
        for (int i = 0; i < pieces.size(); i++) if (!pieces.get(i).method_7960()) mask |= 1 << i;
        field_6011.method_12778(PIECES, mask);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Recovery counts down once per tick on the server only; the client never changes it.
        if (!method_37908().field_9236 && recovery > 0) --recovery;
    }

    @Override
    public void method_5652(class_2487 output) {
        super.method_5652(output);
        class_2487 equipment = new class_2487();
        class_1262.method_5426(equipment, pieces);
        output.method_10566("TrainingSet", equipment);
    }

    @Override
    public void method_5749(class_2487 input) {
        super.method_5749(input);
        // Type 10 is the NBT compound type; without such an entry, the pieces created for the kind
        // are kept.
        if (input.method_10573("TrainingSet", 10)) {
            pieces.clear();
            class_1262.method_5429(input.method_10562("TrainingSet"), pieces);
        }
        // Loading always leaves the mob idle, with 20 ticks of recovery before it may wind up.
        syncPieces();
        phase(0);
        recovery = 20;
    }

    @Override
    protected class_3414 method_6011(class_1282 source) { return class_3417.field_14959; }

    @Override
    protected class_3414 method_6002() { return class_3417.field_15118; }

    @Override
    protected void method_6099(class_1282 source, int looting, boolean recentlyHit) {
        super.method_6099(source, looting, recentlyHit);
        // Every slot is emptied; each non-empty piece has a 25% chance to be dropped, and pieces
        // that are not dropped are gone.
        for (int i = 0; i < pieces.size(); i++) {
            class_1799 piece = pieces.set(i, class_1799.field_8037);
            if (!piece.method_7960() && field_5974.method_43057() < 0.25f) method_5775(piece);
        }
        syncPieces();
    }

    /** Equips the carried pieces on the player and despawns once none are left. */
    private void fit(class_3222 player) {
        boolean equipped = TrainerLoot.equipFromMob(player, kind(), pieces);
        // The mask must be refreshed before pieces() is checked below, because pieces() reads the
        // synced mask rather than the list.
        syncPieces();
        if (equipped) {
            player.method_7353(class_2561.method_43471(kind() == TrainingSetKind.DRAKE
                    ? "message.ssc-extras.trainer.drake_pounced" : "message.ssc-extras.trainer.pounced"), false);
            method_5783(class_3417.field_15131, 1.0f, 0.65f);
        }
        if (pieces() == 0) method_31472();
    }

    private final class PounceGoal extends class_1352 {
        private int windup;
        private int flight;
        private int repath;

        PounceGoal() {
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406,
                    class_1352.class_4134.field_18407));
        }

        @Override public boolean method_6264() {
            return method_5968() instanceof class_3222 player && suitable(player);
        }

        @Override public boolean method_6266() {
            // Keeps running while the target stays suitable and within 24 blocks, comparing
            // squared distance with 576.
            return method_6264() && method_5858(method_5968()) <= 24.0 * 24.0;
        }

        @Override public boolean method_38846() { return true; }

        @Override public void method_6269() { repath = 0; flight = 0; windup = 0; }

        @Override public void method_6270() {
            method_5942().method_6340();
            phase(0); flight = 0; windup = 0;
            // Stopping halts navigation, returns to phase 0 and gives at least 20 ticks of
            // recovery without shortening a longer one.
            recovery = Math.max(recovery, 20);
        }

        @Override public void method_6268() {
            if (!(method_5968() instanceof class_3222 player) || !suitable(player)) {
                method_6270();
                return;
            }
            method_5988().method_6226(player, 30.0f, 30.0f);
            // In flight, a hit needs the box grown by 0.12 to touch the player and the player to
            // be in sight. Otherwise the leap ends after 30 ticks, or on ground contact once more
            // than 3 ticks have passed. Either ending gives 30 ticks of recovery.
            if (phase() == 2) {
                ++flight;
                if (method_5829().method_1014(0.12).method_994(player.method_5829()) && method_6057(player)) {
                    fit(player);
                    phase(0); recovery = 30;
                } else if (flight > 30 || (flight > 3 && method_24828())) {
                    phase(0); recovery = 30;
                }
                return;
            }
            if (windup > 0) {
                method_5942().method_6340();
                // The windup is dropped, with 10 ticks of recovery, if sight is lost or the player
                // is more than 4 blocks away (squared distance 16).
                if (!method_6057(player) || method_5858(player) > 16.0) {
                    windup = 0; phase(0); recovery = 10;
                } else if (--windup == 0) {
                    // The leap aims horizontally at the player with speed 0.68. Vertical speed is
                    // 0.42 plus a tenth of the height difference, clamped to 0.35..0.6, so a
                    // player 2 blocks higher gives 0.62, clamped to 0.6, and a level player gives
                    // 0.42.
                    class_243 direction = player.method_19538().method_1020(method_19538())
                            .method_18805(1.0, 0.0, 1.0).method_1029();
                    method_18800(direction.field_1352 * 0.68,
                            class_3532.method_15350(0.42 + (player.method_23318() - method_23318()) * 0.1, 0.35, 0.6),
                            direction.field_1350 * 0.68);
                    method_24830(false);
                    field_6007 = true;
                    flight = 0; phase(2);
                    method_5783(class_3417.field_18054, 0.7f, 1.4f);
                }
                return;
            }
            // The mob keeps approaching while it is airborne, more than 3 blocks away, 1.5 or more
            // blocks apart in height, or out of sight, asking for a new path only every 10 ticks
            // at speed 1.15. Otherwise it stops and starts a 10-tick windup once recovery is 0.
            if (!method_24828() || method_5858(player) > 9.0 || Math.abs(player.method_23318() - method_23318()) >= 1.5
                    || !method_6057(player)) {
                if (--repath <= 0) { repath = 10; method_5942().method_6335(player, 1.15); }
            } else {
                method_5942().method_6340();
                if (recovery == 0) {
                    windup = 10;
                    phase(1);
                    method_5783(class_3417.field_24063, 0.65f, 1.2f);
                }
            }
        }
    }
}
