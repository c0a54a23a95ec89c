package tv.tape.android.lib.live.model;

import java.util.concurrent.TimeUnit;

/**
 * Simple class for splitting a duration into days, hours, minutes and seconds.
 */
public class EventPeriod
{
    private long days;
    private long hours;
    private long minutes;
    private long seconds;
    private long durationMillis;

    public long getHours() {
        return hours;
    }

    public long getMinutes() {
        return minutes;
    }

    public long getSeconds() {
        return seconds;
    }

    /**
     * @param durationMillis - number of milliseconds.
     */
    public EventPeriod(long durationMillis) {
        // Negative durations are clamped to 0, so every part is at least zero.
        this.durationMillis = (durationMillis < 0) ? 0 : durationMillis;
        splitDuration(this.durationMillis);
    }

    /**
     * Clamps and re-splits the given duration into the parts.
     */
    public void setDurationMillis(long durationMillis) {
        durationMillis = (durationMillis < 0) ? 0 : durationMillis;
        splitDuration(durationMillis);
    }

    /**
     * Split the total number of milliseconds into fractions of time. Note: getHours, getMinutes and
     * getSeconds only make sense to get the fractional part otherwise they would just return the
     * total number of hours or minutes.
     *                 1h          1m         1s
     *         |<------------>|<--------->|<------>|
     * -----------------------------------------------
     * 0   |---------------------------------------|---
     * 0h 00m 00s                      1h 00m 00s
     * 0   milliseconds
     *
     * @param durationMillis - number of milliseconds.
     */
    private void splitDuration(long durationMillis)
    {
        // Each part is the remainder within the next unit: 3,723,500 ms gives 1 h, 2 m, 3 s.
        seconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis) % TimeUnit.MINUTES.toSeconds(1);
        minutes = TimeUnit.MILLISECONDS.toMinutes(durationMillis) % TimeUnit.HOURS.toMinutes(1);
        hours = TimeUnit.MILLISECONDS.toHours(durationMillis) % TimeUnit.DAYS.toHours(1);
        // Days are not reduced: 90,000,000 ms gives 1 day and 1 hour.
        days = TimeUnit.MILLISECONDS.toDays(durationMillis);
    }
}
