/*
 * Serializable chat message with author details, exercise data whose duration and points are ints,
 * and a timestamp.
 */
package br.com.quarenex.chat_data.model

import java.io.Serializable

data class Message(
    var id: String,
    var text: String,
    var style: String,

    var author: String,
    var authorImageUrl: String,
    var authorName: String,

    var exerciseId: String,
    var exercise: String,
    var duration: Int,
    var points: Int,
    var uri: String,

    var timestamp: Long
) : Serializable
