/*
 * A section of TrainingCollectionItem entries; both the list and each element in it may be null.
 */
package br.com.quarenex.workoutdata.model

data class TrainingItem(
    val backgroundColor: String?,
    val id: Int?,
    val items: List<TrainingCollectionItem?>?,
    val text: String?,
    val title: String?,
    val titleColor: String?,
    val type: String?,
    val key: String?,
)
