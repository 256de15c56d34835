package br.com.quarenex.community.view_model

import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import io.reactivex.Flowable

/**
 * The group socket's events: connection changes and received frames arrive on both streams.
 */
interface GroupTestService {
    @Receive
    fun openConnection(): Flowable<WebSocket.Event>

    @Receive
    fun observeMessages(): Flowable<WebSocket.Event>
}
