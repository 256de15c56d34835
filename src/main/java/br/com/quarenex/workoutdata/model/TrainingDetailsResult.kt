/*
 * Detail payload: title texts, image and a nullable list of WorkoutDetails, all fields optional.
 */
package br.com.quarenex.workoutdata.model

data class TrainingDetailsResult(
    val description: String?,
    val imageUrl: String?,
    val items: List<WorkoutDetails>?,
    val subtitle: String?,
    val title: String?
)
