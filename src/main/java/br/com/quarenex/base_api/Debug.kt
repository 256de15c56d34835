/*
 * Keeps a debug chat animation flag in memory, backed by the private cdi-debug SharedPreferences
 * file; init must run first, or reads give true and writes stay only in memory.
 */
package br.com.quarenex.base_api

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

object Debug {
    private const val CHAT_ANIM = "chatAnim_key"

    private var prefs: SharedPreferences? = null

    /**
     * While null, each read goes back to prefs, where a missing key reads as true.
     */
    private var _chatAnim: Boolean? = null
        get() = field ?: getChatAnimCached()
    var chatAnim: Boolean
        get() = _chatAnim ?: true
        set(value) = updateChatAnim(value)

    fun init(context: Context) { prefs = context.getSharedPreferences("cdi-debug", Context.MODE_PRIVATE) }

    @SuppressLint("ApplySharedPref")
    fun clear() {
        _chatAnim = null
        // commit writes synchronously, so the key is gone when clear returns.
        prefs?.edit()?.remove(CHAT_ANIM)?.commit()
    }

    private fun updateChatAnim(anim: Boolean?) {
        anim?.let { updateChatAnimCache(it) }
        _chatAnim = anim
    }

    @Synchronized
    private fun updateChatAnimCache(anim: Boolean) {
        prefs?.edit()?.putBoolean(CHAT_ANIM, anim)?.apply()
    }

    private fun getChatAnimCached(): Boolean? {
        return prefs?.getBoolean(CHAT_ANIM, true)
    }
}
