package br.com.quarenex.chat_data.model

import java.io.Serializable

/**
 * Holds only text; Serializable, as ChatState holds a list of these.
 */
class MessageModel(val text: String) : Serializable
