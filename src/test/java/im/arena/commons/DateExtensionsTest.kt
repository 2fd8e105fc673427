/*
 * Checks string-to-date parsing and the relative "moments" labels. For formatByPattern it checks a
 * fixed UTC result, a round trip in the default zone, and the fallback on bad input. moments is
 * tested against a pinned clock, with the default zone chosen so local time is exactly noon. That
 * makes the day boundaries and the printed time predictable.
 */
package im.arena.commons

import android.os.SystemClock
import java.time.ZoneOffset
import java.util.Date
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DateExtensionsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun formatByPattern() {
        val christmas = "12/25/2026".formatByPattern(PATTERN_MM_DD_YYYY, TimeZone.getTimeZone("UTC"))
        // 1798156800000 ms is 20812 whole days after the epoch, which is midnight UTC on 25
        // December 2026.
        assertEquals(1798156800000L, christmas.time)
        assertEquals("12/25/2026", "12/25/2026".formatByPattern(PATTERN_MM_DD_YYYY).formatByPattern(PATTERN_MM_DD_YYYY))
        // Unparseable text is expected to give roughly the current time, not null or an exception.
        assertTrue(System.currentTimeMillis() - "not a date".formatByPattern(PATTERN_MM_DD_YYYY).time < 1000)
    }

    @Test
    fun moments() {
        val now = System.currentTimeMillis()
        // Pins the Android clock to the same instant used for the expected values.
        SystemClock.setCurrentTimeMillis(now)
        // The offset is 720 minus the minutes since UTC midnight. For example, at 09:30 UTC it is
        // +150 minutes, so local time reads 12:00. The result always falls between -12h and +12h,
        // and a 24-hour gap then always lands on the previous calendar day.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((12 * 60 - now % (24 * HOUR_MILLIS) / MINUTE_MILLIS).toInt() * 60)))
        fun ago(millis: Long) = Date(now - millis)

        assertEquals("A few seconds ago", ago(10 * SECOND_MILLIS).moments(context))
        assertEquals("5 minutes ago", ago(5 * MINUTE_MILLIS + 10 * SECOND_MILLIS).moments(context))
        assertEquals("2 hours ago", ago(2 * HOUR_MILLIS + MINUTE_MILLIS).moments(context))
        // Exactly 24 hours before local noon is the day before, so this gives "Yesterday" rather
        // than an hour count.
        assertEquals("Yesterday", ago(24 * HOUR_MILLIS).moments(context))
        val older = ago(10 * 24 * HOUR_MILLIS)
        // With no patterns passed, dates older than yesterday fall back to the
        // PATTERN_YYYY_MM_DD_T_HH_MM_Z rendering.
        assertEquals(older.formatByPattern(PATTERN_YYYY_MM_DD_T_HH_MM_Z), older.moments(context))
        // With month, day and time patterns, the label reads "Month day at time" with the month
        // capitalised. The time is 12:00 because of the noon zone chosen above.
        assertEquals(
            "${older.formatByPattern(PATTERN_MMM).capitalize()} ${older.formatByPattern(PATTERN_DD)} at 12:00",
            older.moments(context, PATTERN_MMM, PATTERN_DD, PATTERN_HH_MM)
        )
    }
}
