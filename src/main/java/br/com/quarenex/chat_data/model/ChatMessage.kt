/*
 * Serializable chat entry whose type holds one of the companion codes, with optional exercise
 * fields.
 */
package br.com.quarenex.chat_data.model

import java.io.Serializable

data class ChatMessage(
    var type: Int,
    var message: String,
    var loadTimestamp: Long,
    var minutes: String,
    var points: String,
    var uri: String,
    var exerciseId: String,
    var seen: Long = 0,
    var timestamp: Long
): Serializable {

    /**
     * Fills minutes, points, uri and exerciseId with empty strings; seen must still be passed
     * here.
     */
    constructor(type: Int, message: String, loadTimestamp: Long, seen: Long, timestamp: Long) :
            this(type, message, loadTimestamp, "", "","", "", seen, timestamp)

    /**
     * Codes run from 0 to 5; type is a plain Int, so nothing rejects other values.
     */
    companion object {
        const val TYPE_NUMEE = 0
        const val TYPE_ANSWER = 1
        const val TYPE_EXERCISE = 2
        const val TYPE_BALLOON = 3
        const val TYPE_EXERCISE_LOADING = 4
        const val TYPE_EXERCISE_SUGGESTION = 5
    }
}
