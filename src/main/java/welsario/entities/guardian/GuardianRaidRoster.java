/*
 * Picks one of six night-wave compositions from a 0–99 roll and decides which monster fills each
 * spawn group of a non-illager wave. roll chooses the roster, groups turns a spawn budget into a
 * group count, and fighter names the Fighter for each group index. Fighter.create then builds that
 * mob at a block, adding a skeleton or baby-zombie rider for the jockey kinds. It returns null
 * whenever any entity in the stack cannot be created or mounted.
 */
package welsario.entities.guardian;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1428;
import net.minecraft.class_1642;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3730;
import net.minecraft.class_5819;

/**
 * A guardian night wave: either the vanilla illager raid, or one of five smaller
 * monster compositions.
 */
public enum GuardianRaidRoster {
    ILLAGERS,
    CLASSIC,
    MIXED,
    CREEPERS,
    SPIDER_JOCKEYS,
    BABY_ZOMBIES;

    private static final Fighter[] CLASSIC_MOBS = {
            Fighter.ZOMBIE,
            Fighter.SKELETON,
            Fighter.CREEPER,
            Fighter.SPIDER
    };
    private static final Fighter[] VARIANTS = {
            Fighter.HUSK,
            Fighter.STRAY,
            Fighter.BABY,
            Fighter.CHICKEN_JOCKEY,
            Fighter.SPIDER_JOCKEY
    };

    /**
     * Map a percentile into the 45/40/12/1/1/1 distribution. Ranges are
     * half-open, so 0-44 is illagers, 85-96 is mixed, and 99 is baby zombies.
     */
    public static GuardianRaidRoster roll(int percentile) {
        // Only 0–99 is accepted, so the default branch below is reached only by 99.
        if (percentile < 0 || percentile >= 100) {
            throw new IllegalArgumentException("Invalid guardian raid roster roll");
        }
        if (percentile < 45) {
            return ILLAGERS;
        }
        if (percentile < 85) {
            return CLASSIC;
        }
        if (percentile < 97) {
            return MIXED;
        }
        return switch (percentile) {
            case 97 -> CREEPERS;
            case 98 -> SPIDER_JOCKEYS;
            default -> BABY_ZOMBIES;
        };
    }

    int groups(int budget) {
        // Spider jockeys take half the budget, rounded up: a budget of 5 gives 3 groups and a
        // budget of 1 gives 1. Every other roster gets one group per budget unit.
        return this == SPIDER_JOCKEYS ? (budget + 1) / 2 : budget;
    }

    Fighter fighter(int group, int offset, int variants, class_5819 random) {
        return switch (this) {
            // Illager waves never come through here, and callers must not ask for a fighter for
            // one.
            case ILLAGERS -> throw new IllegalStateException("Illager waves use native raid members");
            // The offset rotates the starting mob: offset 2 gives CREEPER for group 0, SPIDER for
            // group 1, then ZOMBIE.
            case CLASSIC -> CLASSIC_MOBS[(group + offset) % CLASSIC_MOBS.length];
            // The first `variants` groups draw a random variant and later groups rotate through
            // the classic mobs. With variants 2, groups 0 and 1 are random and group 2 is classic.
            case MIXED -> group < variants ? VARIANTS[random.method_43048(VARIANTS.length)]
                    : CLASSIC_MOBS[(group + offset) % CLASSIC_MOBS.length];
            case CREEPERS -> Fighter.CREEPER;
            case SPIDER_JOCKEYS -> Fighter.SPIDER_JOCKEY;
            // At least one chicken jockey is produced even when variants is 0. With variants 3,
            // groups 0–2 are chicken jockeys and the rest are babies.
            case BABY_ZOMBIES -> group < Math.max(1, variants)
                    ? Fighter.CHICKEN_JOCKEY : Fighter.BABY;
        };
    }

    enum Fighter {
        ZOMBIE(class_1299.field_6051),
        SKELETON(class_1299.field_6137),
        CREEPER(class_1299.field_6046),
        SPIDER(class_1299.field_6079),
        HUSK(class_1299.field_6071),
        STRAY(class_1299.field_6098),
        /**
         * BABY shares the zombie type; only the baby flag passed in create sets it apart.
         */
        BABY(class_1299.field_6051),
        CHICKEN_JOCKEY(class_1299.field_6132),
        /**
         * Shares the spider type; create adds the skeleton rider.
         */
        SPIDER_JOCKEY(class_1299.field_6079);

        private final class_1299<? extends class_1308> base;

        Fighter(class_1299<? extends class_1308> base) {
            this.base = base;
        }

        class_1308 create(class_3218 level, class_2338 position) {
            class_1308 mob = initialize(base, level, position, this == BABY);
            if (mob == null) {
                return null;
            }
            if (this == SPIDER) {
                mob.method_5772();
            }
            // The skeleton is built at the same block and mounted. If it cannot be created or
            // mounted, the whole fighter is dropped by returning null.
            if (this == SPIDER_JOCKEY && !mob.method_5782()) {
                class_1308 rider = initialize(class_1299.field_6137, level, position, false);
                if (rider == null || !rider.method_5804(mob)) {
                    return null;
                }
            } else if (this == CHICKEN_JOCKEY) {
                ((class_1428) mob).method_6473(true);
                // The rider is a zombie created with the baby flag set.
                class_1308 rider = initialize(class_1299.field_6051, level, position, true);
                if (rider == null || !rider.method_5804(mob)) {
                    return null;
                }
            }
            return mob;
        }

        private static class_1308 initialize(class_1299<? extends class_1308> type, class_3218 level,
                                      class_2338 position, boolean baby) {
            class_1308 mob = type.method_5883(level);
            if (mob == null) {
                return null;
            }
            // Places the mob at the block's horizontal center, one block up, facing a random yaw
            // with zero pitch.
            mob.method_5808(position.method_10263() + 0.5D, position.method_10264() + 1.0D, position.method_10260() + 0.5D,
                    level.field_9229.method_43057() * 360.0F, 0.0F);
            // Only class_1642 mobs get spawn data, which carries the baby flag; every other type
            // gets null.
            mob.method_5943(level, level.method_8404(position),
                    class_3730.field_16467, mob instanceof class_1642
                            ? new class_1642.class_1644(baby, false) : null, null);
            mob.method_24830(true);
            return mob;
        }
    }
}
