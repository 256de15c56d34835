/*
 * Header data for a single diary day; progress may be absent.
 */
package br.com.quarenex.diary_data.model

data class Day(
    val date: String,
    val day: String,
    val id: Int,
    val percentage: Float,
    val progress: String?
)
