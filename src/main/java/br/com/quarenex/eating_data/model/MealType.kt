/*
 * A text string paired with a value string for one meal type.
 */
package br.com.quarenex.eating_data.model

data class MealType(
    val text: String,
    val value: String
)
