/*
 * Pairs a recommendation title with a float percentage and progress text.
 */
package br.com.quarenex.eating_data.model

data class Recommendation(
    val percentage: Float,
    val progress: String,
    val title: String
)
