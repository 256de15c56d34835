/*
 * One meal; description and nutrient list may be null, type is plain text.
 */
package br.com.quarenex.eating_data.model

data class Meal(
    val id: Int,
    val imageUrl: String,
    val name: String,
    val description: String?,
    val nutrients: List<PairEating>?,
    val type: String
)
