/*
 * Extension helpers that turn date strings, minute counts and URIs into display text or maps. Each
 * date formatter first runs the string through stringDateToDate, which tries a fixed list of
 * patterns in order and returns the first successful parse. When no pattern matches, the
 * formatters use the current time instead. Minute counts are split into hours and a remainder,
 * giving either compact or spelled-out labels. splitQuery collects a URI's query parameters into a
 * map that keeps their insertion order.
 */
package br.com.quarenex.app_components.extensions

import android.content.Context
import android.net.Uri
import androidx.annotation.StringRes
import br.com.quarenex.app_components.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone

fun String.dateStringToDDMonth(context: Context): String {
    // A string that cannot be parsed falls back to the current moment, so the result is never
    // empty.
    val date = this.stringDateToDate() ?: Date()
    val month = SimpleDateFormat("LLLL", Locale.getDefault()).format(date.time)
    val day = SimpleDateFormat("dd", Locale.getDefault()).format(date.time)

    // The string resource receives the day as its first format argument and the month as its
    // second.
    return context.resources.getString(R.string.date_day_month, day, month)
}

fun String.dateStringToDDMMYYYY(): String {
    val date = this.stringDateToDate() ?: Date()

    return SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date.time)
}

fun String.dateStringToDDMMM(): String {
    val date = this.stringDateToDate() ?: Date()

    return SimpleDateFormat("dd LLL", Locale.getDefault()).format(date.time)
}

fun String.dateStringToYYYYMMDD(): String {
    val date = this.stringDateToDate() ?: Date()

    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date.time)
}

fun String?.formatToStringDate(): String{
    return "3 de abril"
}

fun Int.formatMinutes(): String {
    // Example: 125 gives hs 2 and min 5, padded to "2h05m"; 120 gives min 0 and returns "2h".
    val hs = this / 60
    val min =  if (this >= 60){
        this % 60
    } else {
        this
    }

    return if (min <= 0) {
        "${hs}h"
    } else {
        val formatMin = String.format("%02d", min)
        "${hs}h${formatMin}m"
    }

}

fun Int.formatMinutesComplete(context: Context): String {
    val hour = context.resources.getString(R.string.hour)
    val hours = context.resources.getString(R.string.hours)
    val minute = context.resources.getString(R.string.minute)
    val minutes = context.resources.getString(R.string.minutes)
    val and = context.resources.getString(R.string.and)

    val hs = this / 60
    val min =  if (this >= 60){
        this % 60
    } else {
        this
    }

    // Example: 61 gives the singular hour and minute words joined by the and word; 0 leaves txt
    // empty and returns an empty string.
    var txt = if (hs != 0) {
        if (hs == 1) "$hs $hour" else "$hs $hours"
    }else{
        ""
    }
    if (hs > 0 && min > 0){
        txt += " $and "
    }
    return if (min != 0) {
        "$txt$min ${if (min == 1) minute else minutes}"
    } else {
        txt + ""
    }

}

fun Context.safeString(@StringRes stringRes: Int) : String{
    return this.resources.getString(stringRes)
}

fun splitQuery(url: Uri): Map<String, String> {
    val queryPairs: MutableMap<String, String> = LinkedHashMap()
    val paramsKeys: MutableSet<String> = LinkedHashSet()
    // If reading the parameter names fails, the stack trace is printed and the map stays empty
    // instead of the error propagating.
    try {
        paramsKeys.addAll(url.queryParameterNames)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    for (i in paramsKeys) {
        // A key that has no value maps to an empty string.
        val paramValue = url.getQueryParameter(i) ?: ""
        queryPairs[i] = paramValue
    }
    return queryPairs
}

fun splitQuery(urlString: String?): Map<String, String> {
    // Null or empty input returns an empty map without parsing a Uri.
    return if (urlString == null || urlString.isEmpty()) {
        LinkedHashMap()
    } else splitQuery(Uri.parse(urlString))
}

fun String.stringDateToDate(
    timeZone: TimeZone = TimeZone.getDefault(),
    locale: Locale = Locale.getDefault()
): Date? {
    val parseFormats = arrayOf(
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale),
        SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", locale),
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale),
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", locale),
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale),
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale),
        SimpleDateFormat("yyyy-MM-dd", locale),
        SimpleDateFormat("K:mm:ss a", locale),
        SimpleDateFormat("K:mm a", locale),
        SimpleDateFormat("MM/dd/yyyy", locale),
        SimpleDateFormat("MMMM d, yyyy h:mm a", locale),
        SimpleDateFormat("MMMM d, yyyy", locale),
        SimpleDateFormat("EEE MMM dd HH:mm:ss.SSSZ yyyy", locale),
        SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", locale),
        SimpleDateFormat("yyyyyy-MM-dd", locale),
        SimpleDateFormat("yyyy-'W'ww-E", locale),
        SimpleDateFormat("yyyy-'W'ww", locale),
        SimpleDateFormat("yyyy-DDD", locale),
        SimpleDateFormat("HH:mm:ss.SSS", locale),
        SimpleDateFormat("HH:mm:ss", locale),
        SimpleDateFormat("HH:mm", locale),
        SimpleDateFormat("HH", locale)
    )
    // Order matters because parse needs only a prefix of the text to match. A longer pattern must
    // therefore come before any shorter pattern it begins with. Otherwise a date-time string would
    // stop at the date-only pattern and lose its time.
    for (format in parseFormats) {
        try {
            // The zone is set before each attempt; patterns with Z or z take the offset from the
            // text instead.
            format.timeZone = timeZone
            return format.parse(this)
        } catch (ignored: ParseException) {
        }
    }
    // Null means that no pattern could parse the string.
    return null
}
