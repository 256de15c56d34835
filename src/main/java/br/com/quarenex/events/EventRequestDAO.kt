/*
 * Wraps an EventRequest with a UUID, random unless one is passed in.
 */
package br.com.quarenex.events

import java.io.Serializable
import java.util.UUID

class EventRequestDAO(
    val request: EventRequest,
    val uid: UUID = UUID.randomUUID()
) : Serializable
