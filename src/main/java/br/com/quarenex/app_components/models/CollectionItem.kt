/*
 * Immutable value holder for one collection entry, with data-class equality, hashing and copy.
 */
package br.com.quarenex.app_components.models

/**
 * Every property defaults to null, so callers may pass any subset.
 */
data class CollectionItem(
    val backgroundColor: String? = null,
    val description: String? = null,
    val id: Int? = null,
    val imageUrl: String? = null,
    val key: String? = null,
    val locked: Boolean? = null,
    val route: String? = null,
    val subtitle: String? = null,
    val title: String? = null,
    val titleColor: String? = null
)
