/*
 * Immutable value holder that groups CollectionItem entries with display fields.
 */
package br.com.quarenex.app_components.models

data class DiscoverItem(
    val backgroundColor: String? = null,
    val id: Int? = null,
    val items: List<CollectionItem>? = null,
    val text: String? = null,
    val title: String? = null,
    val titleColor: String? = null,
    val type: String? = null
)
