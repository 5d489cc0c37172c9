/*
 * Pins down Util.getCountOfDays, which takes start and end times as strings of epoch milliseconds
 * and counts whole days between them. An empty start counts from now, a past end gives a negative
 * count, and part days are dropped. A daylight-saving change costs no day, and a non-numeric end
 * throws.
 */
package app.evdalin.update;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final long START = 1767268800000L; // 1 January 2026, noon UTC

    @Test
    public void countsWholeDays() {
        // The clock moves on between this read and Util's own, but three days ahead must still
        // give 3.
        assertEquals(3, Util.getCountOfDays("", String.valueOf(System.currentTimeMillis() + 3 * DAY)));
        assertEquals(10, Util.getCountOfDays(String.valueOf(START), String.valueOf(START + 10 * DAY)));
        assertEquals(-2, Util.getCountOfDays(String.valueOf(START), String.valueOf(START - 2 * DAY)));
        // START plus six hours is a quarter day, which counts as 0.
        assertEquals(0, Util.getCountOfDays(String.valueOf(START), String.valueOf(START + DAY / 4)));
    }

    @Test
    public void countsWholeDaysAcrossTheClockChange() {
        TimeZone zone = TimeZone.getDefault();
        // With London time, 1774699200000 to 1774872000000 is 48 elapsed hours, from 12:00 local
        // time to 13:00 local time across the 23-hour 29th, and must still give 2.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        try {
            // 28 to 30 March 2026, noon UTC; the clocks go forward on the 29th.
            assertEquals(2, Util.getCountOfDays("1774699200000", "1774872000000"));
        } finally {
            // Restores the zone so later tests keep their own default.
            TimeZone.setDefault(zone);
        }
    }

    // ConnectFragment's account listener catches this for an account without an expiry date.
    @Test(expected = NumberFormatException.class)
    public void unreadableEndDateThrows() {
        // The text "null" must throw NumberFormatException rather than give a count.
        Util.getCountOfDays("", "null");
    }
}
