/*
 * Checks duration formatting and whole-unit elapsed times.
 */
package app.util2;

import static org.junit.Assert.*;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void durationIsMinutesAndSecondsUncapped() {
        assertEquals("02:05", TimeUtils.formatDuration(125000));
        // 3,700,000 ms is 61 min 40 s; minutes are not folded into hours.
        assertEquals("61:40", TimeUtils.formatDuration(3700000));
    }

    @Test
    public void elapsedTimeIsWholeAbsoluteAndZeroMeansNow() {
        // 5,399,999 ms is just under 1.5 hours and truncates to 1, in either argument order.
        assertEquals(1, TimeUtils.hoursSince(1000, 1000 + 5399999));
        assertEquals(1, TimeUtils.hoursSince(1000 + 5399999, 1000));
        assertEquals(2, TimeUtils.minutesSince(150001, 1));
        // A first argument of 0 stands for now.
        assertEquals(3, TimeUtils.hoursSince(0, TimeUtils.now() - 3 * 3600000L - 1000));
        assertEquals(2, TimeUtils.minutesSince(0, TimeUtils.now() - 150000));
    }
}
