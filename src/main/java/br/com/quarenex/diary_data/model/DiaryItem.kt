/*
 * One entry in a day's list; only type is non-null, so consumers must handle every other field
 * being missing.
 */
package br.com.quarenex.diary_data.model

data class DiaryItem(
    val backgroundColor: String?,
    val checked: Boolean?,
    val locked: Boolean?,
    val id: String?,
    val key: String?,
    val imageUrl: String?,
    val percentage: Float?,
    val progress: String?,
    val route: String?,
    val text: String?,
    val title: String?,
    val titleColor: String?,
    val textColor: String?,
    val type: String
)
