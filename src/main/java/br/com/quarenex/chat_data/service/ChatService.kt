/*
 * Declares a Retrofit interface whose three calls all POST to the same chat path and each return
 * one LoginMessageResponse as an RxJava Single.
 */
package br.com.quarenex.chat_data.service

import br.com.quarenex.chat_data.model.request.ChatState
import br.com.quarenex.chat_data.model.request.LoginMessageResponse

import io.reactivex.Single

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.POST

interface ChatService {
    @POST("/chatbots.chat")
    fun getChat(@Body initialStateRequest: HashMap<String, String> = HashMap()): Single<LoginMessageResponse>

    @POST("/chatbots.chat")
    fun postChat(@Body data: ChatState?): Single<LoginMessageResponse>

    @POST("/chatbots.chat")
    fun postOnboarding(@Body data: ChatState?): Single<LoginMessageResponse>
}
