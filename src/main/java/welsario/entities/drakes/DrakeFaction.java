package welsario.entities.drakes;

import java.util.EnumSet;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_1352;
import net.minecraft.class_1543;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import welsario.config.WelsaRioGameRules;
import welsario.entities.player.SscForms;
import welsario.events.drakes.DrakeOutpostOwnership;
import welsario.items.collar.AccessoryEquipment;
import welsario.items.drakes.DrakeEquipment;

/**
 * The pillagers' side towards drakes: drakes they own or have fitted as mounts are friends, drakes and
 * uncursed players missing a piece of mount gear are recruited (fitted with it) rather than shot, and
 * guards defend their drakes from attackers.
 */
public final class DrakeFaction {
    private DrakeFaction() {
    }

    /** Implemented on pillagers: the gear shown in hand, the player being fitted, and defending a drake. */
    public interface EquipmentDisplay {
        void welsaRio$showEquipment(class_1799 stack);

        class_1657 welsaRio$recruiting();

        void welsaRio$defend(class_1657 player, class_1309 attacker);
    }

    public static boolean fighting(class_1604 pillager) {
        class_1309 target = pillager.method_5968();
        return target != null && target.method_5805();
    }

    /** Players the pillagers may make mounts of: drakes and uncursed players, as the game rules allow. */
    private static boolean recruitable(class_1657 player) {
        if (!player.method_5805() || player.method_7337() || player.method_7325() || DrakeEquipment.slots() == null
                || player.method_37908().field_9236 || DrakeOutpostOwnership.claim(player) != null) return false;
        var rules = player.method_37908().method_8450();
        if (DrakeMounts.drake(player)) return rules.method_8355(WelsaRioGameRules.PILLAGER_RECRUIT_DRAKE);
        return SscForms.isOriginal(FormUtils.getPlayerForm(player))
                && rules.method_8355(WelsaRioGameRules.PILLAGER_RECRUIT_UNCURSED);
    }

    /** The mount gear a recruitable player still lacks (reins first, then saddle), or null. */
    public static class_1792 missingPiece(class_1657 player) {
        if (!recruitable(player)) return null;
        if (DrakeEquipment.equipped(player, DrakeEquipment.REINS).method_7960()) return DrakeEquipment.REINS;
        if (DrakeEquipment.saddle(player).method_7960()) return DrakeEquipment.SADDLE;
        return null;
    }

    /** Drakes owned by an outpost, and recruits wearing their full gear, are not targets. */
    public static boolean friendly(class_1657 player) {
        return DrakeOutpostOwnership.claim(player) != null || recruitable(player) && missingPiece(player) == null;
    }

    /** A feral drake's body spares the pillagers and stable drakes of the faction that keeps it. */
    public static boolean blocksAttack(class_3222 feralPlayer, class_1309 target) {
        return friendly(feralPlayer) && (target instanceof class_1543 || target instanceof StableDrakeEntity);
    }

    /** Walks up to a player missing a piece of mount gear, showing it, and fits it on the player. */
    public static final class EquipGoal extends class_1352 {
        private static final int RANGE = 16;
        private final class_1604 pillager;
        private class_1657 wearer;
        private int nextSearch, started;

        public EquipGoal(class_1604 pillager) {
            this.pillager = pillager;
            method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
        }

        public class_1657 wearer() {
            return wearer;
        }

        @Override
        public boolean method_6264() {
            if (pillager.field_6012 < nextSearch || fighting(pillager) || pillager.method_5765()) return false;
            nextSearch = pillager.field_6012 + 20;
            class_1657 nearest = null;
            for (class_1657 player : pillager.method_37908().method_18456()) {
                if (pillager.method_5858(player) <= RANGE * RANGE && missingPiece(player) != null
                        && pillager.method_5985().method_6369(player)
                        && (nearest == null || pillager.method_5858(player) < pillager.method_5858(nearest))) nearest = player;
            }
            wearer = nearest;
            return nearest != null;
        }

        @Override
        public void method_6269() {
            started = pillager.field_6012;
            pillager.method_7110(false);
            pillager.method_5980(null);
        }

        @Override
        public boolean method_6266() {
            return wearer != null && wearer.method_5805() && wearer.method_37908() == pillager.method_37908()
                    && !fighting(pillager) && missingPiece(wearer) != null && pillager.field_6012 - started < 600
                    && pillager.method_5858(wearer) <= 4 * RANGE * RANGE;
        }

        @Override
        public void method_6268() {
            class_1792 piece = missingPiece(wearer);
            if (piece == null) return;
            ((EquipmentDisplay) pillager).welsaRio$showEquipment(new class_1799(piece));
            pillager.method_5988().method_6226(wearer, 30.0F, 30.0F);
            if (!DrakeRiding.inInteractionReach(pillager, wearer)) {
                if ((pillager.field_6012 - started) % 10 == 0) pillager.method_5942().method_6335(wearer, 0.8);
                return;
            }
            pillager.method_5942().method_6340();
            DrakeEquipment.Location location = piece == DrakeEquipment.SADDLE ? DrakeEquipment.Location.BACK
                    : DrakeEquipment.Location.HEAD;
            var fit = AccessoryEquipment.forceEquip(wearer, location.group(), location.slot(), new class_1799(piece),
                    worn -> worn.method_31574(piece) || piece == DrakeEquipment.SADDLE && worn.method_31574(class_1802.field_8175),
                    displaced -> wearer.method_7329(displaced, true, false));
            if (fit != null) {
                pillager.method_6104(class_1268.field_5808);
                DrakeDialogue.say(wearer, "recruit");
            } else {
                // No free slot for it: this player cannot be fitted.
                nextSearch = pillager.field_6012 + 1200;
                wearer = null;
            }
        }

        @Override
        public void method_6270() {
            ((EquipmentDisplay) pillager).welsaRio$showEquipment(class_1799.field_8037);
            pillager.method_5942().method_6340();
            wearer = null;
            nextSearch = Math.max(nextSearch, pillager.field_6012 + 100);
        }
    }

    /** Turns a guard on whoever attacks a drake of its faction nearby. */
    public static final class DefendGoal extends class_1352 {
        private static final int RANGE = 24;
        private final class_1604 pillager;
        private class_1309 attacker;
        private long offered;
        private int nextScan;

        public DefendGoal(class_1604 pillager) {
            this.pillager = pillager;
            method_6265(EnumSet.of(class_1352.class_4134.field_18408));
        }

        /** Asks the guard to defend {@code player} from {@code attacker}. */
        public void offer(class_1657 player, class_1309 attacker) {
            if (attacker == null || attacker == pillager || !attacker.method_5805() || attacker instanceof class_1543
                    || attacker instanceof StableDrakeEntity || !friendly(player)) return;
            this.attacker = attacker;
            this.offered = pillager.method_37908().method_8510();
        }

        @Override
        public boolean method_6264() {
            if (attacker == null && pillager.field_6012 >= nextScan) {
                nextScan = pillager.field_6012 + 10;
                for (class_1657 player : pillager.method_37908().method_18456()) {
                    if (pillager.method_5858(player) <= RANGE * RANGE && friendly(player)
                            && player.method_6065() != null) offer(player, player.method_6065());
                }
            }
            return attacker != null && attacker.method_5805() && pillager.method_37908().method_8510() - offered <= 20
                    && attacker.method_37908() == pillager.method_37908();
        }

        @Override
        public void method_6269() {
            pillager.method_5980(attacker);
        }

        @Override
        public boolean method_6266() {
            return attacker != null && attacker.method_5805() && pillager.method_5968() == attacker
                    && pillager.method_5858(attacker) <= 4 * RANGE * RANGE
                    && pillager.method_37908().method_8510() - offered <= 400;
        }

        @Override
        public void method_6270() {
            if (pillager.method_5968() == attacker) pillager.method_5980(null);
            attacker = null;
        }
    }
}
