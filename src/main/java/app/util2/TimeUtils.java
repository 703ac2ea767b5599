package app.util2;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class TimeUtils {
    /**
     * Minutes are not capped at 59. For example, 125000 ms gives "02:05" and 3700000 ms gives
     * "61:40".
     */
    public static String formatDuration(long duration) {

        return String.format(
                Locale.ENGLISH,
                "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(duration)
                )
        );
    }

    /**
     * Returns the number of whole hours between two times in milliseconds.
     * @param time1 The first time in milliseconds. If it is 0, the current time is used.
     * @param time2 The second time in milliseconds.
     * @return The absolute difference between the two times in hours.
     */
    public static long hoursSince(long time1, long time2)
    {
        time1 = time1 == 0 ? System.currentTimeMillis() : time1;
        long difference = Math.abs(time2 - time1);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        // Integer division truncates, so 5399999 ms gives 1.
        return difference / hoursInMilli;
    }


    /**
     * Same rules as hoursSince: 0 for time1 means now, and the result is absolute, in whole
     * minutes. For example, 150000 ms apart gives 2.
     */
    public static long minutesSince(long time1, long time2)
    {
        time1 = time1 == 0 ? System.currentTimeMillis() : time1;
        long difference = Math.abs(time2 - time1);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        return difference / minutesInMilli;
    }





    public static long now() {
        return System.currentTimeMillis();
    }
}
