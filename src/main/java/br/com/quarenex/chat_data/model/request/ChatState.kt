/*
 * Serializable snapshot of one chatbot state, with its messages, answer options, free-form data
 * and input settings such as mask and keyboard.
 */
package br.com.quarenex.chat_data.model.request

import br.com.quarenex.chat_data.model.MessageModel
import com.google.gson.internal.LinkedTreeMap
import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so any subset can be set; data is Gson's untyped
 * LinkedTreeMap.
 */
data class ChatState(
    var chatbotId: String? = null,
    var stateId: String? = null,
    var type: String? = null,
    var messages: MutableList<MessageModel>? = null,
    var options:MutableList<Answers>? = null,
    var data: LinkedTreeMap<*,*>? = null,
    var answer: String? = null,
    var stack: MutableList<Int>? = null,
    var mask: String? = null,
    var placeholder: String? = null,
    var keyboard: String? = null,
) : Serializable
