/*
 * Converts between Date and String with SimpleDateFormat patterns and builds relative "ago" labels
 * from string resources. Both moments variants test for today first, then yesterday, then fall
 * back to a formatted date. Inside today they use hoursDiff, then minutesDiff, each measured
 * against the current clock. Parsing a string falls back to the current time when it fails.
 */
package im.arena.commons

import android.content.Context
import android.text.format.DateUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

const val PATTERN_YYYY = "yyyy"
const val PATTERN_DD = "dd"
const val PATTERN_HH_MM = "HH:mm"
const val PATTERN_MM = "mm"
const val PATTERN_SS = "ss"
const val PATTERN_HH = "HH"
const val PATTERN_MMM = "MMM"

/**
 * Millisecond units used by the diff helpers; HOUR_MILLIS works out to 3,600,000.
 */
const val SECOND_MILLIS = 1000L
const val MINUTE_MILLIS = 60 * SECOND_MILLIS
const val HOUR_MILLIS = 60 * MINUTE_MILLIS

/**
 * The trailing 'Z' is quoted, so it is plain text and not a zone; to read UTC, pass a timeZone
 * when parsing.
 */
const val PATTERN_YYYY_MM_DD_T_HH_MM_SS_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'"

const val PATTERN_YYYY_MM_DD_T_HH_MM_Z = "yyyy-MM-dd'T'HH:mm'Z'"

const val PATTERN_MM_DD_YYYY_HH_MM = "MM/dd/yyyy HH:mm"

const val PATTERN_MM_DD_YYYY = "MM/dd/yyyy"

const val PATTERN_MMM_DD_YYYY = "MMMM dd, yyyy"

/**
 * Creates a new formatter on each call, so no formatter state is shared between calls. The
 * device's default time zone applies.
 */
fun Date.formatByPattern(
    pattern: String,
    locale: Locale = Locale.getDefault()
): String = try {
    val formatter = SimpleDateFormat(pattern, locale)
    formatter.format(this)
} catch (exception: ParseException) {
    ""
}

/**
 * For today, a date 2h40m ago gives hourDiff 2 and the hour-ago string. A date 40 minutes ago
 * gives hourDiff 0 and minute 40. Under one minute gives the seconds-ago string. Older dates fill
 * the seven-days string with the capitalized month, the day and the time.
 */
fun Date.moments(
    context: Context,
    firstFormat: String = PATTERN_MMM,
    secondFormat: String = PATTERN_DD,
    thirdFormat: String = PATTERN_HH_MM
) = when {
    isToday(this) -> {
        val hourDiff = hoursDiff(this)
        if (hourDiff == 0) {
            val minute = minutesDiff(this)
            if (minute > 0) {
                context.getString(R.string.commons_text_view_minute_ago, minute)
            } else {
                context.getString(R.string.commons_text_view_seconds_ago)
            }
        } else {
            context.getString(R.string.commons_text_view_hour_ago, hourDiff)
        }
    }
    isYesterday(this) -> {
        context.getString(R.string.commons_text_view_yesterday)
    }
    else -> {
        context.getString(
            R.string.commons_text_view_seven_days_before,
            formatByPattern(firstFormat).capitalize(),
            formatByPattern(secondFormat),
            formatByPattern(thirdFormat)
        )
    }
}

/**
 * Today and yesterday are handled as in the overload above; any older date is rendered whole with
 * the single given pattern.
 */
fun Date.moments(
    context: Context,
    format: String = PATTERN_YYYY_MM_DD_T_HH_MM_Z
) = when {
    isToday(this) -> {
        val hourDiff = hoursDiff(this)
        if (hourDiff == 0) {
            val minute = minutesDiff(this)
            if (minute > 0) {
                context.getString(R.string.commons_text_view_minute_ago, minute)
            } else {
                context.getString(R.string.commons_text_view_seconds_ago)
            }
        } else {
            context.getString(R.string.commons_text_view_hour_ago, hourDiff)
        }
    }
    isYesterday(this) -> {
        context.getString(R.string.commons_text_view_yesterday)
    }
    else -> {
        formatByPattern(format)
    }
}

/**
 * A parse failure or a null parse result both return the current time, so a caller cannot tell
 * them apart from "now". A null timeZone leaves the formatter on the device default.
 */
fun String.formatByPattern(
    pattern: String,
    timeZone: TimeZone? = null,
    locale: Locale = Locale.getDefault()
): Date = try {
    val formatter = SimpleDateFormat(pattern, locale)
    timeZone?.let {
        formatter.timeZone = it
    }
    formatter.parse(this) ?: Date()
} catch (exception: ParseException) {
    Date()
}

fun isToday(date: Date): Boolean {
    return DateUtils.isToday(date.time)
}

fun isYesterday(date: Date): Boolean {
    // Moving the date forward one day makes any moment of yesterday fall within today.
    return DateUtils.isToday(date.time + DateUtils.DAY_IN_MILLIS)
}

/**
 * The difference is truncated toward zero, so 2.9 hours gives 2; dates in the future give negative
 * values.
 */
fun hoursDiff(date: Date): Int {
    return (Date().time.toDouble() / HOUR_MILLIS - date.time.toDouble() / HOUR_MILLIS).toInt()
}

fun minutesDiff(date: Date): Int {
    return (Date().time.toDouble() / MINUTE_MILLIS - date.time.toDouble() / MINUTE_MILLIS).toInt()
}
