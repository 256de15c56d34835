/*
 * Top-level wrapper around a nullable list of TrainingItem sections, so callers must handle null.
 */
package br.com.quarenex.workoutdata.model

data class TrainingsResult(
    val items: List<TrainingItem>?
)
