/*
 * One logged item; quantity is kept as text and nutrients may be null.
 */
package br.com.quarenex.eating_data.model

data class MealLogItem(
    val id: Int,
    val name: String,
    val nutrients: List<PairEating>?,
    val quantity: String,
    val type: String
)
