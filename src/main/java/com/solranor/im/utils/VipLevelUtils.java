package com.solranor.im.utils;

/**
 * VIP levels by member points (a member earns points with what it pays): level n starts at
 * POINTS[n], e.g. 350 points is level 3 (300..599).
 */
public class VipLevelUtils {
    private static final int[] POINTS = {0, 1, 100, 300, 600, 1000, 1500, 2100, 2800};

    private VipLevelUtils() {
    }

    public static int getVipLevel(int memberPoint) {
        int level = 0;
        while (level + 1 < POINTS.length && memberPoint >= POINTS[level + 1]) {
            level++;
        }
        return level;
    }

    public static int getLevel(int memberPoint) {
        return getVipLevel(memberPoint);
    }

    /** The points a level starts at; beyond the top level, the top level's. */
    public static int getPointsForLevel(int level) {
        return POINTS[Math.max(0, Math.min(level, POINTS.length - 1))];
    }

    /** The level a member's badge shows for its points: at least VIP1. */
    public static int toDisplayLevel(int memberPoint) {
        return Math.max(1, getVipLevel(memberPoint));
    }
}
