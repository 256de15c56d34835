/*
 * Converts values by round-tripping them through JSON with one shared Gson: to another type, to a
 * string-keyed map, or from such a map back to a typed object, returning null whenever Gson
 * throws. It also has a run-once helper on AtomicBoolean.
 */
package br.com.quarenex.app_components.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.atomic.AtomicBoolean

val gson = Gson()

/**
 * O is reified so that the anonymous TypeToken captures the real target type, generic arguments
 * included.
 */
inline fun <I, reified O> I.convert(): O? {
    val from = gson.toJson(this@convert)
    return try {
        val to = gson.fromJson<O>(from, object : TypeToken<O>() {}.type)
        to
    } catch (e: Exception) {
        null
    }
}

fun AtomicBoolean.doOnce(function: () -> Unit) {
    // getAndSet atomically returns the old value and sets true, so only the first caller to see
    // false runs function, even across threads.
    if (!getAndSet(true)) {
        function.invoke()
    }
}

fun <T> T.serializeToMap(): HashMap<String, Any>? {
    val json = gson.toJson(this)
    return try {
        gson.fromJson<HashMap<String, Any>>(json, object : TypeToken<HashMap<String, Any>>() {}.type)
    } catch (e: Exception) {
        null
    }
}

inline fun <reified T> HashMap<String, Any>.toDataClass(): T? {
    val json = gson.toJson(this)
    return try {
        gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        null
    }
}
