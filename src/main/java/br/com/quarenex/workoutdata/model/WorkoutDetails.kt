/*
 * Immutable holder for a workout entry; every field may be null.
 */
package br.com.quarenex.workoutdata.model

data class WorkoutDetails(
    val description: String?,
    val imageUrl: String?,
    val key: String?,
    val locked: Boolean?,
    val route: String?,
    val title: String?,
    val checked: Boolean?
)
