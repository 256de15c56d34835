/*
 * Immutable value holder for one detail entry.
 */
package br.com.quarenex.app_components.models

/**
 * There are no defaults, so every argument must be passed, even as null.
 */
data class DiscoverDetailItem(
    val description: String?,
    val imageUrl: String?,
    val key: String?,
    val checked: Boolean?,
    val locked: Boolean?,
    val route: String?,
    val title: String?
)
