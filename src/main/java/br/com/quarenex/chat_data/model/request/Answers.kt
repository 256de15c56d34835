/*
 * Serializable pair of an answer option's value and its display label.
 */
package br.com.quarenex.chat_data.model.request

import java.io.Serializable

data class Answers(
    var value: String,
    var label: String
) : Serializable
