/*
 * Holds one item of a meditation collection as received, and every field is nullable, so callers
 * must handle absent values.
 */
package br.com.quarenex.meditation_data.model

data class MeditationCollectionItem(
    val backgroundColor: String?,
    val description: String?,
    val id: Int?,
    val imageUrl: String?,
    val key: String?,
    val locked: Boolean?,
    val route: String?,
    val subtitle: String?,
    val title: String?,
    val titleColor: String?
)
