/*
 * Full payload for one diary day, returned inside CdiResource.success.
 */
package br.com.quarenex.diary_data.model

data class DiaryResult(
    val day: Day,
    val items: List<DiaryItem>,
    val journey: Journey,
    val more: More
)
