/*
 * Clamps numbers to optional bounds and formats durations. One helper gives a localized
 * most-significant-unit label from seconds; the others give zero-padded clock strings from
 * milliseconds.
 */
package br.com.quarenex.app_components.extensions

import android.content.Context
import br.com.quarenex.app_components.R
import java.util.concurrent.TimeUnit

fun Float.delimit(lower: Float? = null, upper: Float? = null): Float {
    // Null bounds are ignored; only a lower bound greater than a given upper bound throws.
    if (upper != null && lower != null && lower > upper) throw RuntimeException("The upper parameter needs to be greater than the lower parameter")
    var result = this
    // Upper is checked before lower; for example, 12 with lower 0 and upper 10 gives 10.
    if (upper != null && result > upper) {
        result = upper
    } else if (lower != null && result < lower) {
        result = lower
    }
    return result
}

fun Int.delimit(lower: Int? = null, upper: Int? = null): Int {
    if (upper != null && lower != null && lower > upper) throw RuntimeException("The upper parameter needs to be greater than the lower parameter")
    var result = this
    if (upper != null && result > upper) {
        result = upper
    } else if (lower != null && result < lower) {
        result = lower
    }
    return result
}

fun Long.formatSecondsToMostSignificant(context: Context?): String {
    return if (context == null) {
        this.toString()
    } else {
        // Integer division truncates: 150 seconds gives the minutes mask with 2, 7200 gives the
        // hours mask with 2, and 3600 through 7199 all give the single-hour mask.
        when {
            this == 1L -> context.getString(R.string.second_mask)
            this in 2..59 -> context.getString(R.string.seconds_mask, this)
            this == 60L -> context.getString(R.string.minute_mask)
            this in 61..3599 -> context.getString(R.string.minutes_mask, this / 60)
            3600 <= this && 7199 >= this -> context.getString(R.string.hour_mask)
            this > 7199 -> context.getString(R.string.hours_mask, this / 3600)
            else -> context.getString(R.string.seconds_mask, 0)
        }
    }
}

fun Long?.getDurationBreakdown(): String {
    // Null or negative input yields zeros rather than a negative clock.
    if (this == null || this < 0) return "00:00:00"

    // Example: 3725000 ms gives 1 hour, leaving 125000 ms, which gives 2 minutes, leaving 5000 ms,
    // which gives 5 seconds, so the result is "01:02:05"; hours are not capped, so they can exceed
    // two digits.
    val hours: Long = TimeUnit.MILLISECONDS.toHours(this)
    val remainingHoursToMs: Long = this - TimeUnit.HOURS.toMillis(hours)
    val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(remainingHoursToMs)
    val remainingMinutesToMs: Long = remainingHoursToMs - TimeUnit.MINUTES.toMillis(minutes)
    val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(remainingMinutesToMs)

    val hoursFormatted = String.format("%02d", hours)
    val minutesFormatted = String.format("%02d", minutes)
    val secondsFormatted = String.format("%02d", seconds)

    return "$hoursFormatted:$minutesFormatted:$secondsFormatted"
}

fun Long?.getDurationBreakdownMinutes(): String {
    if (this == null || this < 0) return "00:00"

    // Minutes do not wrap at 60: 3725000 ms gives 62 minutes and 5 seconds, so "62:05".
    val minutes: Long = TimeUnit.MILLISECONDS.toMinutes(this)
    val remainingMinutesToMs: Long = this - TimeUnit.MINUTES.toMillis(minutes)
    val seconds: Long = TimeUnit.MILLISECONDS.toSeconds(remainingMinutesToMs)

    val minutesFormatted = String.format("%02d", minutes)
    val secondsFormatted = String.format("%02d", seconds)

    return "$minutesFormatted:$secondsFormatted"
}
