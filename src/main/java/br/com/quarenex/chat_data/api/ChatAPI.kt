/*
 * Exposes the chat service interface, created from the Retrofit instance that the base class's
 * mount(true) returns.
 */
package br.com.quarenex.chat_data.api

import android.content.Context
import br.com.quarenex.base_api.BaseAPI
import br.com.quarenex.chat_data.service.ChatService
import javax.inject.Inject

class ChatAPI @Inject constructor(context: Context) : BaseAPI(context) {

    /**
     * Lazy, so mount(true) and create run once, on first use of service.
     */
    val service by lazy {
        val retrofit = mount(true)
        retrofit.create(ChatService::class.java)
    }
}
