/*
 * Converts between maps, JSON objects and Android Bundles, storing every value as its string form.
 */
package br.com.quarenex.base_api.extensions

import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap

import org.json.JSONObject

/**
 * Returns whether the key was present and removes it if so. The map must really be mutable, since
 * it is cast to MutableMap before remove.
 */
fun Map<*, *>?.checkIfContainsAndRemove(key: String) : Boolean {
    return if (this != null && this.containsKey(key)) {
        (this as MutableMap<Any?, Any?>).remove(key)
        true
    } else {
        false
    }
}

fun linkedTreeMapFromString(json: String) : LinkedTreeMap<*,*> {
    return try {
        // Any parse failure yields an empty map instead of an exception.
        Gson().fromJson(json, LinkedTreeMap::class.java)
    } catch (e : Exception) {
        LinkedTreeMap<Any?, Any?>()
    }
}

fun Map<*, *>?.toBundle() : Bundle {
    val bundle = Bundle()
    this?.let { map ->
        map.entries.forEach { entry ->
            bundle.putString(entry.key.toString(), entry.value.toString())
        }
    }
    return bundle
}

fun JSONObject?.toBundle() : Bundle {
    val bundle = Bundle()
    this?.let { json ->
        val iter: Iterator<String> = json.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            bundle.putString(key, json.get(key).toString())
        }
    }
    return bundle
}

fun JSONObject?.toMap() : Map<String, String> {
    val map = mutableMapOf<String, String>()
    this?.let { json ->
        val iter: Iterator<String> = json.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            map[key] = json.get(key).toString()
        }
    }

    return map
}
