/*
 * Serializable workout step; its type string decides rest periods.
 */
package br.com.quarenex.workoutdata.model

import java.io.Serializable

data class WorkoutItem(
	val description: String?,
	val duration: Int?,
	val imageUrl: String?,
	val key: String?,
	val mediaUrl: String?,
	val title: String?,
	val type: String?
) : Serializable {
    /**
     * Case-sensitive match; a null type yields false.
     */
    val isRest: Boolean get() {
        return type == "rest"
    }
}
