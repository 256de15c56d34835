/*
 * Immutable record of one day's fields, listed in JourneyResult's days.
 */
package br.com.quarenex.journey_data.model

data class Day(
    val assetUrl: String,
    val date: String,
    val day: String,
    val id: Int,
    val percentage: Float,
    val progress: String,
    val state: String
)
