/*
 * Serializable chat response for Gson: a success flag, a nullable profile, the messages, and a
 * state read from the JSON key next_message.
 */
package br.com.quarenex.chat_data.model

import br.com.quarenex.chat_data.model.request.ChatState
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChatRequest(
    var success: Boolean,
    var profile: Profile?,
    var messages: List<Message>,
    @SerializedName("next_message") var state: ChatState
): Serializable
