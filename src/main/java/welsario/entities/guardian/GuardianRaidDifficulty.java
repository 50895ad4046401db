/*
 * Raid difficulty tiers, each holding a per-wave table of attacker counts in five columns. roll
 * picks a tier from night-based percentage weights, and count, attackers and variants read the
 * table for a 1-based wave number.
 */
package welsario.entities.guardian;

import java.util.Arrays;

import net.minecraft.class_1299;

public enum GuardianRaidDifficulty {

    /**
     * Each row is one wave and each column one mob type, as mapped in count; the number of rows is
     * the wave count.
     */
    EASY(new int[][]{
            {4, 0, 0, 0, 0},
            {5, 1, 0, 0, 0},
    }),
    MEDIUM(new int[][]{
            {5, 1, 0, 0, 0},
            {6, 2, 1, 0, 0},
            {6, 2, 1, 1, 0},
    }),
    HARD(new int[][]{
            {6, 2, 1, 0, 0},
            {7, 3, 1, 0, 0},
            {8, 3, 1, 1, 0},
            {8, 4, 1, 1, 1},
    }),
    VERY_HARD(new int[][]{
            {8, 3, 1, 0, 0},
            {8, 4, 2, 1, 0},
            {9, 4, 2, 1, 0},
            {10, 4, 2, 2, 1},
            {10, 5, 2, 2, 2},
    });

    /**
     * One row per night, each summing to 100, with weights in tier declaration order; nights past
     * 8 reuse the last row.
     */
    private static final int[][] WEIGHTS = {
            {70, 30, 0, 0},
            {60, 40, 0, 0},
            {50, 40, 10, 0},
            {40, 40, 20, 0},
            {35, 35, 25, 5},
            {30, 30, 30, 10},
            {25, 25, 35, 15},
            {20, 20, 40, 20},
    };

    private final int[][] waves;

    GuardianRaidDifficulty(int[][] waves) {
        this.waves = waves;
    }

    public int waves() {
        return waves.length;
    }

    public boolean warns() {
        return this == HARD || this == VERY_HARD;
    }

    /**
     * HARD wave 3 sums 8 + 3 + 1 + 1 + 0 = 13.
     */
    public int attackers(int wave) {
        return Arrays.stream(waves[wave - 1]).sum();
    }

    public int variants(int wave) {
        // Integer division: VERY_HARD (ordinal 3) on wave 5 gives 3 + 2 = 5.
        return ordinal() + wave / 2;
    }

    public static GuardianRaidDifficulty roll(int night, int roll) {
        if (night < 1 || roll < 0 || roll >= 100) {
            throw new IllegalArgumentException("Invalid raid night/roll");
        }
        // Night 3 with roll 55 uses 50, 40, 10, 0: 55 - 50 = 5, then 5 - 40 = -35, so the result
        // is MEDIUM.
        int[] weights = WEIGHTS[Math.min(night, WEIGHTS.length) - 1];
        for (GuardianRaidDifficulty tier : values()) {
            roll -= weights[tier.ordinal()];
            if (roll < 0) {
                return tier;
            }
        }
        throw new IllegalStateException("Guardian raid weights must total 100");
    }

    public int count(class_1299<?> type, int wave) {
        // Unlisted types map to -1, and they yield 0, as do waves outside 1 to waves().
        int column = type == class_1299.field_6105 ? 0
                : type == class_1299.field_6117 ? 1
                : type == class_1299.field_6145 ? 2
                : type == class_1299.field_6134 ? 3
                : type == class_1299.field_6090 ? 4 : -1;
        return column >= 0 && wave >= 1 && wave <= waves.length ? waves[wave - 1][column] : 0;
    }
}
