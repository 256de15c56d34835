/*
 * Holds the API base URL in memory and in private shared preferences, so it survives restarts.
 * Reads fall back from the in-memory value to the stored one, then to defaultBaseUrl. init must
 * run first: before it, prefs is null and writes are silently dropped.
 */
package br.com.quarenex.base_api

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

object Host {

    private var prefs: SharedPreferences? = null

    const val URL = "url_key"

    const val defaultBaseUrl = "https://api.service.example"

    private val urlCached : String?
        get() {
            return prefs?.getString(URL, null)
        }

    private var _url: String? = null
    private fun updateUrl(value: String?) {
        // Drops one trailing slash only, so "abc/" becomes "abc" but "abc//" becomes "abc/".
        _url = if (value != null && value.endsWith("/"))
            value.substringBeforeLast("/")
        else
            value

        _url?.let {
            updateUrlCache(it)
        }
    }

    @Synchronized
    private fun updateUrlCache(url: String) {
        prefs?.edit()?.putString(URL, url)?.apply()
    }

    var url: String
        set(value) {
            updateUrl(value)
        }
        get() {
            return (_url
                ?: urlCached)
                ?: defaultBaseUrl
        }

    fun init(context: Context) {
        prefs = context.getSharedPreferences("cdi-host", Context.MODE_PRIVATE)
        Debug.init(context)
    }

    @SuppressLint("ApplySharedPref")
    fun clear() {
        _url = null
        prefs?.edit()?.remove(URL)?.commit()
    }
}
