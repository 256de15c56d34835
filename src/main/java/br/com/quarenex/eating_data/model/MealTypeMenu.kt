/*
 * Groups a list of Action entries under one menu title.
 */
package br.com.quarenex.eating_data.model

data class MealTypeMenu(
    val actions: List<Action>,
    val title: String
)
