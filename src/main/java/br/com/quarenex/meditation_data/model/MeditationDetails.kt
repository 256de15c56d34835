/*
 * Holds one meditation's detail fields, including a checked flag, and every field may be null.
 */
package br.com.quarenex.meditation_data.model

data class MeditationDetails(
    val description: String?,
    val imageUrl: String?,
    val key: String?,
    val locked: Boolean?,
    val route: String?,
    val title: String?,
    val checked: Boolean?,
)
