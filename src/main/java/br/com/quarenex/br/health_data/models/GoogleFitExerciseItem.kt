/*
 * Describes one exercise by its id, with start and end times kept as strings.
 */
package br.com.quarenex.br.health_data.models

import java.io.Serializable

data class GoogleFitExerciseItem(
    var exerciseId: String,
    var startedAt: String,
    var endAt: String
) : Serializable
