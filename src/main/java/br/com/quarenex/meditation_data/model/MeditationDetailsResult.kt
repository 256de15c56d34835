/*
 * Pairs a nullable title, subtitle, description and image URL with a nullable list of
 * MeditationDetails.
 */
package br.com.quarenex.meditation_data.model

data class MeditationDetailsResult(
    val description: String?,
    val imageUrl: String?,
    val items: List<MeditationDetails>?,
    val subtitle: String?,
    val title: String?
)
