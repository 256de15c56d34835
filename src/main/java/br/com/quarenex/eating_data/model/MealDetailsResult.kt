/*
 * One meal on a given day, with its logged items and types; none nullable.
 */
package br.com.quarenex.eating_data.model

data class MealDetailsResult(
    val day: Day,
    val items: List<MealLogItem>,
    val meal: Meal,
    val types: List<MealType>
)
