/*
 * Converts between epoch milliseconds, Date values and display or wire strings for chat, and
 * measures elapsed time between two instants. Each method builds its own formatter on every call,
 * either inline or through the iso8601SimpleDateFormat getter, so no SimpleDateFormat is held
 * across calls. Local-time methods use the device default time zone and locale, while the
 * community methods pin UTC with a literal 'Z'. getFormatedDateFromMillis and millisToSimpleTime
 * reach resources through CoreInjector.coreComponent, so that component must be ready before they
 * run.
 */
package br.com.quarenex.chat

import android.content.res.Resources
import android.util.Log
import androidx.core.os.ConfigurationCompat
import br.com.quarenex.core.di.CoreInjector
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {

    private fun getFormattedStr(date: Date, strFormat: String): String {
        return SimpleDateFormat(strFormat, Locale.getDefault()).format(date)
    }

    /**
     * A getter rather than a stored value, so each read makes a new formatter. The pattern joins
     * date and time with a space and has no offset, so text is read and written in the device
     * default time zone.
     */
    private val iso8601SimpleDateFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * Integer division truncates toward zero: 47 hours apart gives 1. If recentDate is earlier
     * than oldDate, the result is zero or negative.
     */
    fun calculateDaysPassed(recentDate: Date, oldDate: Date): Long {
        val timeBetween = recentDate.time - oldDate.time
        return timeBetween / 86400000
    }

    /**
     * Both arguments must be non-null, since !! throws NullPointerException on null.
     */
    fun calculateDaysPassed(recentDateMillis: Long?, oldDateMillis: Long?): Long {
        val timeBetween = recentDateMillis!! - oldDateMillis!!
        return timeBetween / 86400000
    }

    fun calculateHoursPassed(recentDate: Date, oldDate: Date): Long {
        val timeBetween = recentDate.time - oldDate.time
        return timeBetween / 3600000
    }

    /**
     * Truncates toward zero, so 119999 ms gives 1.
     */
    fun calculateMinutesPassed(recentDate: Date, oldDate: Date): Long {
        val timeBetween = recentDate.time - oldDate.time
        return timeBetween / (1000 * 60)
    }

    /**
     * A formatting failure is logged and returned as null, so callers must handle a null result.
     */
    fun formatToCommunityDate(date: Date): String? {
        val timeZone = TimeZone.getTimeZone("UTC")
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        format.timeZone = timeZone
        return try {
            format.format(date)
        } catch (e: Exception) {
            Log.e(e.message, e.toString())
            null
        }
    }

    fun formatToISO8601Date(date: Date): String {
        return iso8601SimpleDateFormat.format(date)
    }

    fun getAbbrMonthStr(date: Date): String {
        return getFormattedStr(date, "MMM")
    }

    fun getAbbrWeekDayStr(date: Date): String {
        // substring(0) returns the whole string. capitalize then uppercases only the first letter,
        // so "mon" becomes "Mon".
        return getFormattedStr(date, "EEE").substring(0).capitalize()
    }

    fun getDateStr(date: Date): String {
        return getFormattedStr(date, "dd/MM/yyyy")
    }

    /**
     * The result depends on the device time zone, since the same instant can fall on different
     * days in different zones.
     */
    fun getDayofTheYear(miliseconds: Long): Int {
        val cal = Calendar.getInstance()
        cal.timeInMillis = miliseconds
        return cal.get(Calendar.DAY_OF_YEAR)
    }

    fun getDayStr(date: Date): String {
        return getFormattedStr(date, "dd")
    }

    /**
     * Takes whole hours first, then whole minutes from the remainder, then seconds, dropping
     * leftover milliseconds. For example, 3725500 ms gives "01:02:05". Hours do not wrap at 24, so
     * 100 hours prints "100:00:00".
     */
    fun getDurationBreakdown(millis: Long): String {
        if (millis < 0) {
            return "00:00:00"
        }

        var millis = millis

        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        millis -= TimeUnit.HOURS.toMillis(hours)

        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
        millis -= TimeUnit.MINUTES.toMillis(minutes)

        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)

        val h = String.format("%02d", hours)
        val m = String.format("%02d", minutes)
        val s = String.format("%02d", seconds)

        return "$h:$m:$s"
    }

    /**
     * Minutes do not roll into hours, so 3725000 ms gives "62:05".
     */
    fun getDurationBreakdownMinutes(millis: Long): String {
        if (millis < 0) {
            return "00:00"
        }

        var millis = millis

        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)

        millis -= TimeUnit.MINUTES.toMillis(minutes)

        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)

        val m = String.format("%02d", minutes)
        val s = String.format("%02d", seconds)

        return "$m:$s"
    }

    // Today / yesterday, weekday plus date within the last week, otherwise the medium date.
    fun getFormatedDateFromMillis(milliseconds: Long): String {
        val requiredDateCal = Calendar.getInstance()
        var currentDateCal = Calendar.getInstance()

        var date = Date(System.currentTimeMillis())
        currentDateCal.time = date
        currentDateCal[Calendar.HOUR_OF_DAY] = 0
        currentDateCal[Calendar.MINUTE] = 0
        currentDateCal[Calendar.SECOND] = 0
        currentDateCal[Calendar.MILLISECOND] = 0
        val currentDateMillis = currentDateCal.timeInMillis

        date = Date(milliseconds)
        requiredDateCal.time = date
        requiredDateCal[Calendar.HOUR_OF_DAY] = 0
        requiredDateCal[Calendar.MINUTE] = 0
        requiredDateCal[Calendar.SECOND] = 0
        requiredDateCal[Calendar.MILLISECOND] = 0
        val requiredDateMillis = requiredDateCal.timeInMillis

        // Both calendars are cut to local midnight first, so delta counts calendar days rather
        // than 24-hour spans: 23:50 yesterday against 00:10 today gives 1. Rounded, as a day across
        // a daylight saving change lasts 23 or 25 hours.
        val delta =
            Math.round((currentDateMillis - requiredDateMillis) / 86400000.0).toInt()

        val mediumFormatter = DateFormat
            .getDateInstance(DateFormat.MEDIUM)

        // A future date makes delta negative and falls to the else branch, as does anything more
        // than seven days back. Three days ago prints the weekday abbreviation, a dash, then the
        // medium date.
        when (delta) {
            0 -> return CoreInjector.coreComponent.context.resources.getString(R.string.today)
            1 -> return CoreInjector.coreComponent.context.resources.getString(R.string.yesterday)
            2, 3, 4, 5, 6, 7 -> {
                return "${DateUtils.getAbbrWeekDayStr(
                    Date(
                        milliseconds
                    )
                )} - ${mediumFormatter.format(Date(milliseconds))}"
            }
            else -> return mediumFormatter.format(Date(milliseconds))
        }
    }

    fun getHourMinStr(date: Date): String {
        return getFormattedStr(date, "HH:mm")
    }

    fun getMonthStr(date: Date): String {
        return getFormattedStr(date, "MM")
    }

    /**
     * Returns the current moment. With getTodayInitial it spans from local midnight up to now.
     */
    fun getTodayFinal(): Long {
        val t = Calendar.getInstance()
        return t.timeInMillis
    }

    /**
     * Local midnight at the start of the current day, in the device time zone.
     */
    fun getTodayInitial(): Long {
        val t = Calendar.getInstance()
        t.set(Calendar.HOUR_OF_DAY, 0)
        t.set(Calendar.MINUTE, 0)
        t.set(Calendar.SECOND, 0)
        t.set(Calendar.MILLISECOND, 0)
        return t.timeInMillis
    }

    fun getYearStr(date: Date): String {
        return getFormattedStr(date, "yyyy")
    }

    /**
     * Uses the same space-separated local-time pattern as formatToISO8601Date.
     */
    fun millisToMySQLDate(milliseconds: Long): String {
        return iso8601SimpleDateFormat.format(Date(milliseconds))
    }

    /**
     * The locale comes from the application's configuration rather than Locale.getDefault as
     * elsewhere here, so the two can differ.
     */
    fun millisToSimpleTime(millis: Long): String {
        val resources: Resources = CoreInjector.coreComponent.getApplication().resources
        val dateFormat = DateFormat.getTimeInstance(
            DateFormat.SHORT,
            ConfigurationCompat.getLocales(resources.configuration)[0]
        )
        return dateFormat.format(Date(millis))
    }

    /**
     * Only ParseException is caught; it is logged and mapped to null.
     */
    fun parseISO8601ToDate(date: String): Date? {
        try {
            return iso8601SimpleDateFormat.parse(date)
        } catch (e: ParseException) {
            Log.e(e.message, e.toString())
            return null
        }
    }

    /**
     * Expects at least two colon-separated numeric parts, such as "14:30", which yields today at
     * 14:30:00.000 local time. Fewer parts throw ArrayIndexOutOfBoundsException, and non-numeric
     * parts throw NumberFormatException. A default Calendar is lenient, so "25:00" rolls over into
     * the next day.
     */
    fun parseTimeToCalendar(timeString: String): Calendar {
        val hour = Integer.valueOf(timeString.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[0])
        val min = Integer.valueOf(timeString.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()[1])

        val cal = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, min)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        return cal
    }

    /**
     * Reads the same UTC pattern that formatToCommunityDate writes. Only ParseException becomes
     * null.
     */
    fun parseToCommunityDate(date: String): Date? {
        val timeZone = TimeZone.getTimeZone("UTC")
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        format.timeZone = timeZone
        return try {
            format.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Parses like parseToCommunityDate but returns epoch milliseconds instead of a Date.
     */
    fun parseToMillis(date: String): Long? {
        val timeZone = TimeZone.getTimeZone("UTC")
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        format.timeZone = timeZone
        return try {
            format.parse(date).time
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }
}
