/*
 * Bundles one day's data; meals, recommendations and summary may be null, types not.
 */
package br.com.quarenex.eating_data.model

data class DayResult(
    val day: Day,
    val meals: List<Meal>?,
    val recommendation: List<Recommendation>?,
    val summary: List<PairEating>?,
    val types: MealTypeMenu
)
