/*
 * One entry of a TrainingItem's items list; every field, even locked, is nullable, so null differs
 * from false.
 */
package br.com.quarenex.workoutdata.model

data class TrainingCollectionItem(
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
