/*
 * Pins the conversions between seek-bar positions and stored percentages, and between shake
 * sensitivity and its threshold.
 */
package com.zendevel.lock.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DimensionUtilsTest {

    @Test
    public void sizeAndIndexConvertBothWays() {
        // Size is 50 + 5 × index, so index 10 gives 100. The reverse truncates, so 67 gives (67 −
        // 50) / 5 = 3.4, read as 3.
        assertEquals(50, DimensionUtils.indexToValue(0));
        assertEquals(100, DimensionUtils.indexToValue(10));
        assertEquals(10, DimensionUtils.valueToIndex(100));
        assertEquals(3, DimensionUtils.valueToIndex(67));
    }

    @Test
    public void alphaAndLevelConvertBothWays() {
        // Alpha is 10 + 5 × level, so level 14 gives 80, and 100 gives level 18.
        assertEquals(10, DimensionUtils.levelToValue(0));
        assertEquals(80, DimensionUtils.levelToValue(14));
        assertEquals(14, DimensionUtils.valueToLevel(80));
        assertEquals(18, DimensionUtils.valueToLevel(100));
    }

    @Test
    public void shakeThresholdFallsWithSensitivity() {
        // The threshold falls by 1.6 per level: 20 at level 0, 12 at level 5, and 4 at level 10.
        assertEquals(20f, DimensionUtils.levelToSize(0), 0.001f);
        assertEquals(12f, DimensionUtils.levelToSize(5), 0.001f);
        assertEquals(4f, DimensionUtils.levelToSize(10), 0.001f);
    }
}
