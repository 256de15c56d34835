/*
 * Turns an object into a map of text/plain request bodies, one per top-level field of its Gson
 * JSON form.
 */
package br.com.quarenex.base_api.extensions

import com.google.gson.Gson
import com.google.gson.JsonElement

import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

fun Any.dataObjectToPartMap(): HashMap<String, RequestBody> {
    val gson = Gson()

    // The receiver must serialize to a JSON object. Fields Gson leaves out, such as nulls by
    // default, get no part.
    return gson.fromJson(gson.toJson(this), JsonElement::class.java).asJsonObject!!.keySet().let { fields ->

        val map = HashMap<String, RequestBody>()
        fields.forEach { field ->
            gson.fromJson(gson.toJson(this), JsonElement::class.java).asJsonObject!!.get(field)!!.let { value ->
                map[field] = value.toStringWithoutQuotes().toRequestBody(
                        "text/plain".toMediaTypeOrNull()
                )
            }
        }
        map
    }
}

fun Any.toStringWithoutQuotes(): String = this.toString().replaceFirst("\"", "").let {
    if (it.last() == '"') it.subSequence(0, it.lastIndex).toString() else it
}
