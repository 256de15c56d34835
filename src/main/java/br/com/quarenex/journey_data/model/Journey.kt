/*
 * Immutable record describing a journey, including its colors, locked flag and progress values, as
 * held by JourneyResult.
 */
package br.com.quarenex.journey_data.model

data class Journey(
    val backgroundColor: String,
    val description: String,
    val duration: String,
    val id: Int,
    val imageUrl: String,
    val locked: Boolean,
    val name: String,
    val percentage: Float,
    val progress: String,
    val titleColor: String
)
