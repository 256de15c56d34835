/*
 * Immutable image, label and value triple; Serializable, so it can be written to object streams.
 */
package br.com.quarenex.workoutdata.model

import java.io.Serializable

data class HeaderItemWorkout(
    val imageUrl: String?,
    val label: String?,
    val value: String?
) : Serializable
