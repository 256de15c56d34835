package br.com.quarenex.chat_data.model

/**
 * Holds only text and, unlike Message, is not Serializable.
 */
class MessageModel(val text: String)
