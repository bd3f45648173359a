/*
 * Maps dp values in steps of 5 to indexes counted from 50 and to levels; for example, 60 dp is
 * index 2 and level 10.
 */
package com.zendevel.lock.utils;

public class DimensionUtils {
    //dp <--> index
    public static int valueToIndex(int valueDp) {
        return (valueDp - 50) / 5;
    }

    public static int indexToValue(int i) {
        return 50 + 5 * i;
    }

    //dp <--> level
    public static int valueToLevel(int valueDp) {
        return valueDp / 5 - 2;
    }

    public static int levelToValue(int level) {
        return 5 * (2 + level);
    }
    
    public static float levelToSize(int level) {
        return 4.0f + (10 - level) * 1.6f;
    }
}
