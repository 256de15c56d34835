/*
 * Groups exercise items into one request, and tracker is "gfit" when the caller omits it.
 */
package br.com.quarenex.br.health_data.models

import java.io.Serializable

data class GoogleFitExerciseRequest(
    var exercises: List<GoogleFitExerciseItem>,
    var tracker: String = "gfit",
) : Serializable
