/*
 * Keeps the logged user's auth token, profile and subscriber flag in memory and mirrors each of
 * them to private shared preferences. Every public property reads the in-memory value first and
 * otherwise falls back to preferences, while its setter writes both. init must run before any
 * other use: until then the reads return null and writes stay in memory only. The profile is
 * stored as Gson JSON, and clear wipes all three values together.
 */
package br.com.quarenex.auth

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import br.com.quarenex.auth.model.Profile
import com.google.gson.Gson

/**
 * The Authentication controller.
 */
object Auth {

    const val AUTH = "auth_key"
    const val PROFILE = "prof_key"
    const val SUBSCRIBER = "subscriber_key"

    /**
     * Stays null until init runs. Every preference access uses a safe call, so calls made before
     * init skip storage without an error.
     */
    private var prefs: SharedPreferences? = null

    private var context: Context? = null
    private var _auth: String? = null
    private var _profile: Profile? = null
    private var _subscriber: Boolean? = null

    fun init(context: Context) {
        this.context = context.apply {
            prefs = getSharedPreferences("cdi-prfs", Context.MODE_PRIVATE)
        }
    }

    /**
     * Get subscriber state.
     */
    private fun subscriberGet(): Boolean? {
        // A value read from preferences is not stored back in _subscriber, so each read goes to
        // preferences until a setter runs. getBoolean defaults to false, so after init this never
        // returns null.
        return _subscriber ?: getSubscriberCached()
    }

    /**
     * Update subscriber state.
     */
    private fun updateSubscriber(subscriber: Boolean?) {
        // Setting null only clears memory and leaves the stored flag in place, so the getter then
        // returns the previously stored value until clear removes the key.
        if (subscriber != null) updateSubscriberCache(subscriber)
        _subscriber = subscriber
    }

    /**
     * Get cached subscriber state.
     */
    private fun getSubscriberCached(): Boolean? {
        return prefs?.getBoolean(SUBSCRIBER, false)
    }

    /**
     * Update cached subscriber state.
     */
    @Synchronized
    private fun updateSubscriberCache(subscriberState: Boolean) {
        _subscriber = subscriberState
        prefs?.apply { edit().putBoolean(SUBSCRIBER, subscriberState).apply() }
    }

    /**
     * Get auth token instance.
     */
    private fun authGet(): String? {
        return _auth ?: getAuthTkCached()
    }

    /**
     * Update auth token instance.
     */
    private fun updateAuth(auth: String?) {
        // Unlike profile and subscriber, a null token also removes the stored one, so auth reads
        // null afterwards.
        if (auth != null) updateAuthCache(auth) else prefs?.apply { edit().remove(AUTH).apply() }
        _auth = auth
    }

    /**
     * Get cached auth token.
     */
    private fun getAuthTkCached(): String? {
        return prefs?.getString(AUTH, null)
    }

    /**
     * Update cached auth token.
     */
    @Synchronized
    private fun updateAuthCache(authTk: String) {
        _auth = authTk
        prefs?.apply { edit().putString(AUTH, authTk).apply() }
    }

    /**
     * Get profile instance.
     */
    private fun profileGet(): Profile? {
        return _profile ?: getProfileCached()
    }

    /**
     * Update profile instance.
     */
    private fun updateProfile(profile: Profile?) {
        if (profile != null) updateProfileCache(profile)
        _profile = profile
    }

    /**
     * Get cached profile.
     */
    private fun getProfileCached(): Profile? {
        val profJson = prefs?.getString(PROFILE, null)

        // A missing or empty JSON string gives null without calling Gson. Because the parsed
        // result is not kept, each such read parses the JSON again.
        return _profile ?: if (profJson.isNullOrEmpty()) null else
            Gson().fromJson(profJson, Profile::class.java)
    }

    /**
     * Update cached profile.
     */
    @Synchronized
    private fun updateProfileCache(profile: Profile) {
        _profile = profile

        val prof = Gson().toJson(profile)

        prefs?.apply { edit().putString(PROFILE, prof).apply() }
    }


    /**
     * Clear logged user data.
     */
    @SuppressLint("ApplySharedPref")
    fun clear() {
        auth = null
        profile = null
        subscriber = null

        // commit writes synchronously, so a read of logged right after this already sees the keys
        // removed.
        prefs?.apply { edit().remove(PROFILE).remove(AUTH).remove(SUBSCRIBER).commit() }
    }

    /**
     * Saves user subscriber state (sync).
     */
    var subscriber: Boolean?
        get() = subscriberGet()
        set(value) {
            updateSubscriber(value)
        }

    /**
     * Holds user auth token (sync)
     */
    var auth: String?
        get() = authGet()
        set(value) {
            updateAuth(value)
        }

    /**
     * Holds user profile (sync)
     */
    var profile: Profile?
        get() = profileGet()
        set(value) {
            updateProfile(value)
        }

    /**
     * Check if user is logged in.
     */
    val logged: Boolean
        get() {
            // A token equal to this fixed literal clears all stored data. After that, auth reads
            // as null and the check below returns false.
            if (auth == "XPTOXYZ123") clear()
            return !auth.isNullOrEmpty()
        }


}
