/*
 * All fields are nullable, so readers must handle absent colors, type, key and nested
 * MeditationCollectionItem list.
 */
package br.com.quarenex.meditation_data.model

data class MeditationItem(
    val backgroundColor: String?,
    val id: Int?,
    val items: List<MeditationCollectionItem>?,
    val text: String?,
    val title: String?,
    val titleColor: String?,
    val type: String?,
    val key: String?,
)
