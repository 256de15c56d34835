/*
 * Loads JSON fixtures from the app's assets under mock/ and parses them into objects with Gson.
 * The fixture is chosen by the class's simple name, so mocking class User reads mock/User.json.
 */
package br.com.quarenex.base_api.extensions

import android.content.Context

import com.google.gson.Gson

import io.reactivex.Single

import java.io.IOException
import java.nio.charset.Charset

import kotlinx.coroutines.delay

fun loadJsonFromAsset(fileName: String, context: Context): String {
    try {
        val fileInputStream = context.assets.open("mock/$fileName.json")
        val buffer = ByteArray(fileInputStream.available())
        fileInputStream.read(buffer)
        fileInputStream.close()
        return String(buffer, Charset.defaultCharset())
    } catch (e: IOException) {
        e.printStackTrace()
        // A missing or unreadable fixture prints its stack trace and then ends as an unchecked
        // exception naming the file.
        throw RuntimeException("||========MOCK EXCEPTION========> The class $fileName has no json file to mock!")
    }
}

fun <T> Class<T>.mock(context: Context): Single<T> {
    val gson = Gson()

    // Parsing happens when mock is called, not when the Single is subscribed.
    return Single.just(gson.fromJson(loadJsonFromAsset(this.simpleName, context), this))
}

fun <T> Class<T>.mockObject(context: Context): T {
    val gson = Gson()

    return gson.fromJson(loadJsonFromAsset(this.simpleName, context), this)
}

suspend fun <T> Class<T>.mockObjectWithDelay(context: Context, milliseconds: Long): T {
    delay(milliseconds)
    val gson = Gson()

    return gson.fromJson(loadJsonFromAsset(this.simpleName, context), this)
}
