/*
 * Names one event with its string key-value parameters, marked java.io.Serializable.
 */
package br.com.quarenex.events

import java.io.Serializable

class EventRequest(
    val event: String,
    val params: Map<String, String>
) : Serializable
