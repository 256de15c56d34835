// A stand-in for Firebase Remote Config, because the remote service is not reached here: it
// serves the values of the app's own defaults xml (the one given to setDefaultsAsync), read at
// once, and fetches nothing.
package com.google.firebase.remoteconfig

import android.content.Context
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    private val values = HashMap<String, String>()

    var settings: FirebaseRemoteConfigSettings? = null
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) {
        this.settings = settings
    }

    /**
     * Reads a defaults xml of the form
     * <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>.
     */
    fun setDefaultsAsync(resourceId: Int) {
        val parser = applicationContext().resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        var value: String? = null
        try {
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text
                        "value" -> value = parser.text
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "entry" && key != null) values[key!!] = value ?: ""
                        if (parser.name == "entry") { key = null; value = null }
                        tag = null
                    }
                }
            }
        } finally {
            parser.close()
        }
    }

    /** Like the service, an unknown key gives an empty string. */
    fun getString(key: String): String = values[key] ?: ""

    companion object {
        private val shared by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = shared

        // The service gets its context from its own init provider; the stand-in asks the process.
        private fun applicationContext(): Context =
            Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication")
                .invoke(null) as Context
    }
}
