/*
 * Mutable, serializable workout container; every field is nullable and reassignable.
 */
package br.com.quarenex.workoutdata.model

import java.io.Serializable

/**
 * Serializing requires the assigned lists and their elements to be serializable.
 */
data class WorkoutResult(
    var id: String?,
    var description: String?,
    var headerItems: List<HeaderItemWorkout>?,
    var imageUrl: String?,
    var audioUrl: String?,
    var horizontal: Boolean?,
    var items: List<WorkoutItem>?,
    var itemsLabel: String?,
    var subtitle: String?,
    var title: String?,
    var route: String?
) : Serializable
